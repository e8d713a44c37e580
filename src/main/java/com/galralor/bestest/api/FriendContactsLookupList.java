/*
 * Result of a friend contacts lookup, pairing contact ids with matched users.
 */
package com.galralor.bestest.api;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Result of a friend contacts lookup, mapping contact ids to users
 */
public class FriendContactsLookupList implements Serializable {
    private List<FriendContactLookupEntry> results;

    /**
     * A missing results list is treated as empty, so isEmpty and findById never see null.
     */
    public List<FriendContactLookupEntry> getResults() {
        return (results == null ? Collections.<FriendContactLookupEntry>emptyList() : results);
    }

    public boolean isEmpty() {
        return getResults().isEmpty();
    }

    /**
     * Scans the list in order and returns the user of the first entry whose id equals the given
     * one, or null when none matches.
     */
    public User findById(Long id) {
        for (FriendContactLookupEntry entry : getResults()) {
            if (entry.id.equals(id)) {
                return entry.user;
            }
        }

        return null;
    }

    /**
     * Plain public fields, read directly by findById.
     */
    public static class FriendContactLookupEntry implements Serializable {
        public Long id;
        public User user;
    }
}
