/*
 * Request body for a friend contacts lookup. add wraps each contact id and its emails in a
 * FriendContact, and isEmpty reports whether any were added.
 */
package com.galralor.bestest.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendContactsLookup implements Serializable {
    private List<FriendContact> friends = new ArrayList<FriendContact>();

    public boolean isEmpty() {
        return friends.isEmpty();
    }

    public void add(Long id, List<FriendContactEmail> emails) {
        friends.add(new FriendContact(id, emails));
    }
}
