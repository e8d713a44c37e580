/*
 * Holds one entry in the user's notification feed: what happened, the challenge, join, other user
 * and image involved, and whether it has been read. The no-argument constructor starts a
 * notification as unread, while the invite constructor turns a challenge invite into the same
 * shape. markAsRead and update change state and action locally, and update also restamps the time.
 */
package com.galralor.bestest.api;

import java.io.Serializable;
import java.util.Date;

/**
 * A notification can be another user following you, a user following a challenge, someone voting on a
 * challenge item, etc.
 */
public class Notification implements Serializable {
    private Long id;
    private Action action;
    private Challenge challenge;
    private ChallengeJoin challengeJoin;
    private User otherUser;
    private Image image;
    private State state;
    private Long timestamp;

    /**
     * Starts unread and stamped with the current time, with all other fields left null.
     */
    public Notification() {
        this.state = State.UNREAD;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Builds an already-read invite notification that reuses the invite's id and timestamp;
     * challengeJoin and image stay null.
     */
    public Notification(final ChallengeInvite invite) {
        this.id = invite.getId();
        this.action = Action.INVITE_CHALLENGE_ITEM;
        this.challenge = invite.getChallenge();
        this.otherUser = invite.getUser();
        this.state = State.READ;
        this.timestamp = invite.getTimestamp();
    }

    public Long getId() {
        return id;
    }

    public Action getAction() {
        return action;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public ChallengeJoin getChallengeJoin() {
        return challengeJoin;
    }

    public User getOtherUser() {
        return otherUser;
    }

    public Image getImage() {
        return image;
    }

    public State getState() {
        return state;
    }

    /**
     * Wraps the millisecond timestamp in a new Date on each call, so changing the returned Date
     * does not affect this notification.
     */
    public Date getTimestamp() {
        return new Date(this.timestamp);
    }

    public void markAsRead() {
        this.state = State.READ;
    }

    /**
     * Replaces the action and resets the timestamp to now, leaving the read state untouched.
     */
    public void update(Action newAction) {
        this.action = newAction;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * INVITE_CHALLENGE_ITEM is the only action without an is helper.
     */
    public enum Action {
        FOLLOW_USER,
        FOLLOW_CHALLENGE,
        LIKE_CHALLENGE_ITEM,
        UPLOAD_CHALLENGE_ITEM,
        INVITE_CHALLENGE_ITEM,
        INVITE_CHALLENGE_ACCEPTED,
        INVITE_CHALLENGE_IGNORED,
        IMAGE_REJECTED;

        public boolean isFollowUser() {
            return FOLLOW_USER == this;
        }

        public boolean isFollowChallenge() {
            return FOLLOW_CHALLENGE == this;
        }

        public boolean isLikeChallengeItem() {
            return LIKE_CHALLENGE_ITEM == this;
        }

        public boolean isUploadChallengeItem() {
            return UPLOAD_CHALLENGE_ITEM == this;
        }

        public boolean isInviteChallengeAccepted() {
            return INVITE_CHALLENGE_ACCEPTED == this;
        }

        public boolean isInviteChallengeIgnored() {
            return INVITE_CHALLENGE_IGNORED == this;
        }

        public boolean isImageRejected() {
            return IMAGE_REJECTED == this;
        }
    }

    public enum State {
        UNREAD, READ;

        public boolean isRead() {
            return READ == this;
        }

        public boolean isUnread() {
            return UNREAD == this;
        }
    }
}
