/*
 * Holds one entry in a challenge, along with the current user's vote on it and its like count. The
 * vote helpers read votedByMe, where null counts as not voted. toggleVote changes only that state,
 * leaving likesCount and votedByMeAt to the separate increment, decrement and timestamp methods.
 * update copies just this vote data from another copy of the join, and equality and hashing go by
 * id alone.
 */
package com.galralor.bestest.api;

import com.galralor.bestest.util.UrlUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * A join in a challenge. In other words, a single entry by a user. Includes the related
 * information about their vote.
 */
public class ChallengeJoin implements Serializable {
    private Long id;
    private Image image;
    private ChallengeVote.State votedByMe; // if null then user did not vote
    private Long votedByMeAt; // timestamp for when this join was voted by me
    private long likesCount;
    private User user;
    private Challenge challenge;
    private Long timestamp;
    private int rank;

    public Long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public Image getImage() {
        return image;
    }

    public void setVotedByMe(ChallengeVote.State state) {
        votedByMe = state;
    }

    public ChallengeVote.State getState() {
        return votedByMe;
    }

    public boolean isVotedByMe() {
        return votedByMe != null && votedByMe.isYES();
    }

    /**
     * Null and NO count as not voted, while SKIP and NEUTRAL make both this and isVotedByMe false.
     */
    public boolean isNotVotedByMe() {
        return votedByMe == null || votedByMe.isNO();
    }

    public boolean isSkipVotedByMe() {
        return votedByMe != null && votedByMe.isSKIP();
    }

    /**
     * YES becomes NO, and anything else (null, SKIP, NO or NEUTRAL) becomes YES. Returns true when
     * the join is now voted.
     */
    public boolean toggleVote() {
        votedByMe = (isVotedByMe() ? ChallengeVote.State.NO : ChallengeVote.State.YES);
        return isVotedByMe();
    }

    public Date getVotedByMeAt() {
        return new Date(votedByMeAt);
    }

    public void updateVotedByMeAt() {
        votedByMeAt = System.currentTimeMillis();
    }

    public long getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    public void incrLikesCount() {
        likesCount++;
    }

    public void decrLikesCount() {
        likesCount--;
    }

    /**
     * Copies only vote state, vote time and like count. Id, image, user, challenge, rank and
     * timestamp stay as they were.
     */
    public void update(ChallengeJoin otherJoin) {
        votedByMe = otherJoin.votedByMe;
        votedByMeAt = otherJoin.votedByMeAt;
        likesCount = otherJoin.likesCount;
    }

    public void update(Challenge challenge) {
        this.challenge = challenge;
    }

    public int getRank() {
        return rank;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    /**
     * Builds an already percent-encoded query string, so the result reads uid%3D…%26jid%3D… with
     * '=' and '&' encoded. The doubled percent signs are format escapes, and the utm values are
     * inserted as given.
     */
    public String buildReferrer(User user, String utmMedium, String utmSource) {
        return String.format("uid%%3D%s%%26jid%%3D%s%%26utm_medium%%3D%s%%26utm_source%%3D%s",
                User.toShortUrl(user),
                UrlUtils.toShortUrl(getId()),
                utmMedium, utmSource);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Two joins are equal when their ids match, consistent with hashCode, which also uses only id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChallengeJoin)) {
            return false;
        }

        ChallengeJoin rhs = (ChallengeJoin) o;
        return rhs.getId().equals(getId());
    }
}
