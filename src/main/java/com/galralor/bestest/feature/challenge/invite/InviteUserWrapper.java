/*
 * Pairs a User with a public, mutable invite flag that InviteMembersViewHolder toggles in place.
 * The one-argument constructor leaves the flag false. getId dereferences user, so it needs a
 * non-null user.
 */
package com.galralor.bestest.feature.challenge.invite;

import com.galralor.bestest.api.User;

import java.io.Serializable;

public class InviteUserWrapper implements Serializable {
    private User user;
    public boolean invite;

    public InviteUserWrapper(final User user) {
        this.user = user;
    }

    public InviteUserWrapper(final User user, final boolean invite) {
        this.user = user;
        this.invite = invite;
    }

    public Long getId() {
        return user.getId();
    }

    public User getUser() {
        return user;
    }

    public boolean isInvite() {
        return invite;
    }
}
