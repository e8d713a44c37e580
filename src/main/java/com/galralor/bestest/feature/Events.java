package com.galralor.bestest.feature;

import com.galralor.bestest.api.UserFollowWrapper;

/**
 * App-wide events shared by several screens.
 */
public class Events {

    /**
     * The wrapper's follow flag is already toggled and picks follow or unfollow.
     */
    public static class UserFollowRequestEvent {
        public final int position;
        public final UserFollowWrapper user;

        public UserFollowRequestEvent(int position, UserFollowWrapper user) {
            this.position = position;
            this.user = user;
        }
    }

    /**
     * Posted after a login or a logout.
     */
    public static class LoginStateChangedEvent {
    }
}
