package com.galralor.bestest.analytics;

/**
 * Interface useful for tracking additional info in any page view.
 * E.g. sending categoryId, userId, genreId, etc.
 *
 */
public interface AnalyticsViewData {
    /**
     * Needed data in any page view.
     * @return any data that an activity or fragment wants to send.
     */
    String getViewData();
}
