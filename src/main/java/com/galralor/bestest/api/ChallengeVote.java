/*
 * Server response to a vote, holding its id and two counts. It also defines the State enum that
 * ChallengeJoin uses for the current user's vote on a join.
 */
package com.galralor.bestest.api;

import java.io.Serializable;

/**
 * A vote for a provided join in a challenge
 */
public class ChallengeVote implements Serializable {
    private Long id;
    private Long challengeJoinVotes;
    private Integer challengeVotesCount;

    public Long getId() {
        return id;
    }

    public Long getChallengeJoinVotes() {
        return challengeJoinVotes;
    }

    public Integer getChallengeVotesCount() {
        return challengeVotesCount;
    }

    /**
     * There are four states, but only YES, NO and SKIP have helpers. NEUTRAL is detected only by
     * comparing against the constant.
     */
    public enum State {
        YES, SKIP, NO, NEUTRAL;

        public boolean isYES() {
            return YES == this;
        }

        public boolean isNO() {
            return NO == this;
        }

        public boolean isSKIP() {
            return SKIP == this;
        }
    }
}
