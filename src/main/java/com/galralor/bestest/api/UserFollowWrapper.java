/*
 * Pairs a User with a public follow flag copied from isFollowing when the wrapper is built or
 * updated. The flag can later be changed apart from the user.
 */
package com.galralor.bestest.api;

import java.io.Serializable;

public class UserFollowWrapper implements Serializable {

    private User user;
    public boolean follow;

    public UserFollowWrapper(User user) {
        this.user = user;
        // A null user throws NullPointerException here.
        this.follow = user.isFollowing();
    }

    public Long getId() {
        return user.getId();
    }

    public User getUser() {
        return user;
    }

    public void update(User user) {
        this.user = user;
        this.follow = user.isFollowing();
    }
}
