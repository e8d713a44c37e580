/*
 * Feeds a RecyclerView from two lists kept in order: pending-request rows first, then notification
 * rows, so adapter position p maps to pendingRequests[p] or to notifications[p -
 * pendingRequests.size()]. addAll rebuilds the pending section from every page but clears the
 * notification section only on the first page. add inserts a single notification under its header,
 * while removePendingRequestFrom and expandPendingRequestFrom edit the pending section in place
 * with fine-grained notify calls. Each row's int type, stored in its NotificationWrapper, drives
 * getItemViewType and the holder chosen in onCreateViewHolder.
 */
package com.galralor.bestest.feature.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.api.ChallengeInvite;
import com.galralor.bestest.api.Notification;
import com.galralor.bestest.api.Notifications;
import com.galralor.bestest.ui.adapter.PageLoaderAdapter;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends PageLoaderAdapter<NotificationViewHolder> {

    /**
     * View type ids stored in each wrapper and returned by getItemViewType; every id in this group
     * must stay distinct or onCreateViewHolder would build the wrong holder.
     */
    public static final int NOTIFICATION_HEADER_TYPE = 8;
    public static final int PENDING_REQUEST_TYPE = 5;
    public static final int PENDING_REQUEST_SHOW_ALL_TYPE = 7;
    /**
     * Compared with pendingRequests.size(), which includes the header row: sizes 1 and 2 still
     * accept an invite, so two invites are shown directly and later ones go to
     * extraPendingRequests.
     */
    private static final int FIRST_TIME_PENDING_REQUEST_SIZE_SHOW = 2;
    /**
     * Total count from the last addAll, shown in the header; it can exceed the invite rows held
     * and is decremented on each removal.
     */
    private int numberOfPendingRequests;

    private static final int NOT_SUPPORTED_TYPE = 0;
    private static final int FOLLOW_USER_TYPE = 1;
    private static final int FOLLOW_CHALLENGE_TYPE = 2;
    private static final int LIKE_CHALLENGE_ITEM_TYPE = 3;
    private static final int UPLOAD_CHALLENGE_ITEM_TYPE = 4;
    private static final int PENDING_REQUEST_HEADER_TYPE = 6;
    private static final int INVITE_CHALLENGE_ACCEPTED_TYPE = 9;
    private static final int INVITE_CHALLENGE_IGNORED_TYPE = 10;
    private static final int IMAGE_REJECTED_TYPE = 11;

    /**
     * Header, up to two invites and an optional show-all row, in adapter order at the top of the
     * list.
     */
    private List<NotificationWrapper> pendingRequests = new ArrayList<>();
    /**
     * Invites beyond the first two, hidden until expanded or moved up one at a time as shown
     * invites are removed.
     */
    private List<NotificationWrapper> extraPendingRequests = new ArrayList<>();
    /**
     * Notification header followed by notification rows, placed after every pending row.
     */
    private List<NotificationWrapper> notifications = new ArrayList<>();
    private final LayoutInflater layoutInflater;

    public NotificationsAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }


    public void clear() {
        pendingRequests.clear();
        extraPendingRequests.clear();
        notifications.clear();
        notifyDataSetChanged();
    }

    public void add(Notification newNotification) {

        // Adapter position of the header, or -1 when none exists yet.
        int newsTypePosition = findNotificationNewsItemPosition();
        if (newsTypePosition == -1) {
            // With no header yet, one is put at the front of the notification section; its adapter
            // position is the number of pending rows.
            notifications.add(0, new NotificationWrapper(NOTIFICATION_HEADER_TYPE, new Notification()));
            // the header sits right after the pending requests in the adapter positions
            newsTypePosition = pendingRequests.size();
            notifyItemInserted(newsTypePosition);
        }
        int newPosition = newsTypePosition + 1;
        // Index 1 puts the new item directly under the header, which sits at index 0 of
        // notifications both when created just above and after a first-page addAll.
        notifications.add(1, new NotificationWrapper(getViewItemType(newNotification.getAction()), newNotification));
        notifyItemInserted(newPosition);
    }

    public void addAll(Notifications newNotifications) {

        // Later pages append to the notification list; only the first page replaces it.
        if (newNotifications.getNotifications().isFirstPage()) {
            notifications.clear();
        }
        // Pending requests are rebuilt from each page rather than appended.
        pendingRequests.clear();
        extraPendingRequests.clear();

        numberOfPendingRequests = newNotifications.getPendingRequests().getTotalCount();
        List<ChallengeInvite> newPendingRequests = newNotifications.getPendingRequests().getResults();
        if (!newPendingRequests.isEmpty()) {
            pendingRequests.add(new NotificationWrapper(PENDING_REQUEST_HEADER_TYPE, new Notification()));
        }
        for (ChallengeInvite invite : newPendingRequests) {
            NotificationWrapper pendingRequestNotification = new NotificationWrapper(PENDING_REQUEST_TYPE, new Notification(invite));
            // Example: 5 invites give pendingRequests = [header, i1, i2, show-all] and
            // extraPendingRequests = [i3, i4, i5]; show-all is added once, when the first extra
            // arrives, so it stays last.
            if (pendingRequests.size() <= FIRST_TIME_PENDING_REQUEST_SIZE_SHOW) {
                pendingRequests.add(pendingRequestNotification);
            } else {
                if (extraPendingRequests.size() == 0) {
                    pendingRequests.add(new NotificationWrapper(PENDING_REQUEST_SHOW_ALL_TYPE, new Notification()));
                }
                extraPendingRequests.add(pendingRequestNotification);
            }
        }

        List<Notification> notifs = newNotifications.getNotifications().getResults();
        // The header is added only on a first page with results, so appended pages never add a
        // second one.
        if (newNotifications.getNotifications().isFirstPage() && !notifs.isEmpty()) {
            notifications.add(new NotificationWrapper(NOTIFICATION_HEADER_TYPE, new Notification()));
        }
        for (Notification notification : notifs) {
            // Upload notifications whose attached image is not approved are dropped; a missing
            // action, challenge join or image lets the notification through.
            if (notification.getAction() != null && notification.getAction().isUploadChallengeItem() && notification.getChallengeJoin() != null && notification.getChallengeJoin().getImage() != null) {
                if (!notification.getChallengeJoin().getImage().getState().isApproved()) {
                    continue;
                }
            }
            notifications.add(new NotificationWrapper(getViewItemType(notification.getAction()), notification));
        }
        notifyPageLoaded(newNotifications.getNotifications());
        notifyDataSetChanged();
    }

    public Notification getPendingRequestFrom(int position) {
        return pendingRequests.get(position).notification;
    }

    /**
     * position is an adapter position, which equals the index in pendingRequests because that
     * section comes first. Example: with [header, i1, i2, show-all] and extras [i3], removing 1
     * leaves [header, i2, show-all], refreshes the header, moves i3 in before show-all, then drops
     * show-all because extras are empty, ending at [header, i2, i3].
     */
    public Notification removePendingRequestFrom(int position) {
        numberOfPendingRequests--;
        NotificationWrapper removedNotification = pendingRequests.remove(position);
        notifyItemRemoved(position);
        // Only the header remains, so it is removed too.
        if (pendingRequests.size() <= 1) {
            pendingRequests.remove(0);
            notifyItemRemoved(0);
        } else {
            // Redraws the header so it shows the decremented count.
            notifyItemChanged(0);
            if (!extraPendingRequests.isEmpty()) {
                int showAllPosition = findPendingRequestShowAllItemPosition();
                pendingRequests.add(showAllPosition, extraPendingRequests.remove(0));
                notifyItemInserted(showAllPosition);
            }
            if (extraPendingRequests.isEmpty()) {
                int showAllPosition = findPendingRequestShowAllItemPosition();
                if (showAllPosition != -1) {
                    pendingRequests.remove(showAllPosition);
                    notifyItemRemoved(showAllPosition);
                }
            }
        }
        return removedNotification.notification;
    }

    /**
     * Expects position to be the show-all row, which is last in pendingRequests, so the extras are
     * appended in its place: the first extra reuses that slot and is reported as changed, and the
     * remaining size - 1 are reported as inserted after it.
     */
    public void expandPendingRequestFrom(int position) {
        pendingRequests.remove(position);
        pendingRequests.addAll(extraPendingRequests);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, extraPendingRequests.size() - 1);
        // Cleared last because the insert count above reads its size.
        extraPendingRequests.clear();
    }

    public boolean isEmpty() {
        return pendingRequests.isEmpty() && notifications.isEmpty();
    }

    @Override
    public int getItemCount() {
        return pendingRequests.size() + notifications.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever rows above it are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getNotification(position).type;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotificationViewHolder holder;
        View v;
        switch (viewType) {
            // Accepted and ignored invites share one layout; the boolean passed to the holder
            // tells them apart.
            case INVITE_CHALLENGE_ACCEPTED_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_invite_challenge, parent, false);
                holder = new NotificationInviteChallengeViewHolder(v, true);
                break;
            case INVITE_CHALLENGE_IGNORED_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_invite_challenge, parent, false);
                holder = new NotificationInviteChallengeViewHolder(v, false);
                break;
            case FOLLOW_USER_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_follow_user, parent, false);
                holder = new NotificationFollowUserViewHolder(v);
                break;
            case FOLLOW_CHALLENGE_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_follow_challenge, parent, false);
                holder = new NotificationFollowChallengeViewHolder(v);
                break;
            case LIKE_CHALLENGE_ITEM_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_like_challenge_item, parent, false);
                holder = new NotificationLikeChallengeItemViewHolder(v);
                break;
            case UPLOAD_CHALLENGE_ITEM_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_upload_challenge_item, parent, false);
                holder = new NotificationUploadChallengeItemViewHolder(v);
                break;
            case IMAGE_REJECTED_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_image_rejected, parent, false);
                holder = new NotificationImageRejectedItemViewHolder(v);
                break;
            case PENDING_REQUEST_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_pending_request, parent, false);
                holder = new PendingRequestViewHolder(v);
                break;
            case PENDING_REQUEST_HEADER_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_pending_request_header, parent, false);
                holder = new PendingRequestHeaderViewHolder(v);
                break;
            case PENDING_REQUEST_SHOW_ALL_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_pending_request_show_all, parent, false);
                holder = new PendingRequestShowAllViewHolder(v);
                break;
            case NOTIFICATION_HEADER_TYPE:
                v = layoutInflater.inflate(R.layout.notifications_item_header, parent, false);
                holder = new NotificationHeaderViewHolder(v);
                break;
            // Any unrecognised type falls here too and gets the base holder with the generic
            // layout.
            case NOT_SUPPORTED_TYPE:
            default:
                v = layoutInflater.inflate(R.layout.notifications_item_notsupported, parent, false);
                holder = new NotificationViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.setNotification(getNotification(position).notification);
        // Header holders ignore setNotification, so their count is pushed separately after it.
        if (viewHolder instanceof PendingRequestHeaderViewHolder) {
            ((PendingRequestHeaderViewHolder) viewHolder).setNumberOfPendingRequests(numberOfPendingRequests);
        }
    }


    /**
     * Example: with 4 pending rows, position 5 maps to notifications index 1.
     */
    private NotificationWrapper getNotification(int position) {
        NotificationWrapper wrapper;
        if (position < pendingRequests.size()) {
            wrapper = pendingRequests.get(position);
        } else {
            position = position - pendingRequests.size();
            wrapper = notifications.get(position);
        }
        return wrapper;
    }

    /**
     * The first matching predicate wins; a null action or no match gives NOT_SUPPORTED_TYPE.
     */
    private int getViewItemType(Notification.Action action) {
        int type = NOT_SUPPORTED_TYPE;
        if (action != null) {
            if (action.isFollowUser()) {
                type = FOLLOW_USER_TYPE;
            } else if (action.isFollowChallenge()) {
                type = FOLLOW_CHALLENGE_TYPE;
            } else if (action.isLikeChallengeItem()) {
                type = LIKE_CHALLENGE_ITEM_TYPE;
            } else if (action.isUploadChallengeItem()) {
                type = UPLOAD_CHALLENGE_ITEM_TYPE;
            } else if (action.isInviteChallengeAccepted()) {
                type = INVITE_CHALLENGE_ACCEPTED_TYPE;
            } else if (action.isInviteChallengeIgnored()) {
                type = INVITE_CHALLENGE_IGNORED_TYPE;
            } else if (action.isImageRejected()) {
                type = IMAGE_REJECTED_TYPE;
            }
        }
        return type;
    }

    /**
     * Returns an adapter position, offset by the pending rows, or -1 when no header exists.
     */
    private int findNotificationNewsItemPosition() {
        int position = -1;
        for (int index = 0; index < notifications.size(); ++index) {
            if (NOTIFICATION_HEADER_TYPE == notifications.get(index).type) {
                position = pendingRequests.size() + index;
                break;
            }
        }
        return position;
    }

    /**
     * Scans from the end, where the show-all row sits; the index doubles as an adapter position
     * because pending rows come first.
     */
    private int findPendingRequestShowAllItemPosition() {
        int showAllPosition = -1;
        for (int index = pendingRequests.size() - 1; index >= 0; --index) {
            if (PENDING_REQUEST_SHOW_ALL_TYPE == pendingRequests.get(index).type) {
                showAllPosition = index;
                break;
            }
        }
        return showAllPosition;
    }

}
