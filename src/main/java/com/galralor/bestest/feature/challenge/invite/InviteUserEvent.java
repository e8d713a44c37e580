/*
 * Carries a toggled invite together with the adapter position of its row. InviteMembersViewHolder
 * posts it on the bus when the tick is tapped.
 */
package com.galralor.bestest.feature.challenge.invite;

public class InviteUserEvent {
    private final int position;
    private final InviteUserWrapper invite;

    public InviteUserEvent(final int position, final InviteUserWrapper invite) {
        this.position = position;
        this.invite = invite;
    }

    public int getPosition() {
        return position;
    }

    public InviteUserWrapper getInvite() {
        return invite;
    }
}
