/*
 * Collects email and recipient-name pairs into one serializable list, the body
 * UserService.inviteFriends sends.
 */
package com.galralor.bestest.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInviteList implements Serializable {

    /**
     * Starts empty so add works at once. Entries keep insertion order, and duplicates are not
     * filtered.
     */
    private List<UserInviteEmail> emails = new ArrayList<>();

    public void add(String email, String recipientName) {
        emails.add(new UserInviteEmail(email, recipientName));
    }


    public static class UserInviteEmail implements Serializable {

        final String email;
        final String recipientName;

        public UserInviteEmail(String email, String recipientName) {
            this.email = email;
            this.recipientName = recipientName;
        }
    }
}
