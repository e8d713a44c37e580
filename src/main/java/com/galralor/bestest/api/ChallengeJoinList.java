/*
 * A page of challenge joins that also carries the challenge they belong to. No method here sets
 * that challenge, so it stays null when built through either constructor.
 */
package com.galralor.bestest.api;

import java.io.Serializable;
import java.util.List;

/**
 * A list of challenge joins
 */
public class ChallengeJoinList extends PaginatedList<ChallengeJoin> implements Serializable {
    private Challenge challenge;

    public ChallengeJoinList() {
    }

    public ChallengeJoinList(List<ChallengeJoin> results, int count, int totalCount, int page, int perPage) {
        super(results, count, totalCount, page, perPage);
    }

    public Challenge getChallenge() {
        return challenge;
    }
}
