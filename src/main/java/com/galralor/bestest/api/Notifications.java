/*
 * Combines a page of notifications with a page of pending challenge invites. hasMoreData reports
 * more when either list has more, so both lists must be present.
 */
package com.galralor.bestest.api;

public class Notifications extends PaginatedList {
    private PaginatedList<Notification> notifications;
    private PaginatedList<ChallengeInvite> pendingRequests;

    @Override
    public boolean hasMoreData() {
        return (notifications.hasMoreData() || pendingRequests.hasMoreData());
    }

    public PaginatedList<Notification> getNotifications() {
        return notifications;
    }

    public PaginatedList<ChallengeInvite> getPendingRequests() {
        return pendingRequests;
    }
}
