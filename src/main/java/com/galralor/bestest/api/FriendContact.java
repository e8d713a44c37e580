package com.galralor.bestest.api;

import java.io.Serializable;
import java.util.List;

/**
 * A contact with its emails, sent in a friend contacts lookup
 */
public class FriendContact implements Serializable {
    /**
     * No getters: the fields are only there to be sent in a lookup request.
     */
    private final Long id;
    private List<FriendContactEmail> emails;

    public FriendContact(Long id, List<FriendContactEmail> emails) {
        this.id = id;
        this.emails = emails;
    }
}
