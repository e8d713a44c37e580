/*
 * Plain event payloads posted on the Otto bus by the friend screens. The request events carry no
 * data, the contact follow and invite events carry a list position together with the wrapper, and
 * the search event carries its criteria. Fields are final and package-visible, so subscribers in
 * this package read them directly.
 */
package com.galralor.bestest.feature.profile.friend;

/**
 * Friend data events.
 */
public class FriendEvents {

    public static class ContactRequestEvent {
    }

    public static class FacebookFriendsRequestEvent {
    }

    public static class ContactUserFollowEvent {
        final int position;
        final ContactUserWrapper user;

        public ContactUserFollowEvent(int position, ContactUserWrapper user) {
            this.position = position;
            this.user = user;
        }
    }

    public static class ContactUserInviteEvent {
        final int position;
        final ContactUserWrapper user;

        public ContactUserInviteEvent(int position, ContactUserWrapper user) {
            this.position = position;
            this.user = user;
        }
    }

    public static class ContactEmailRequestEvent {
    }

    public static class ContactSmsRequestEvent {
    }

    public static class SearchRequestEvent {
        /**
         * Null means the search box was cleared, which is what the search header posts for empty
         * text.
         */
        final String criteria;

        public SearchRequestEvent(String criteria) {
            this.criteria = criteria;
        }
    }

}
