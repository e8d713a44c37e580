/*
 * Shows a paged list of the user's notifications, with pull-to-refresh and a footer that loads
 * later pages. onCreate builds the list through initList, and onResume reloads page 1 when the
 * adapter is empty or the flash-icon preference is set; loadNotifications feeds results to the
 * adapter and resets that preference. Event-bus handlers react to row taps, follow toggles,
 * challenge-invite answers and incoming pushes. Taps open a profile, challenge or terms screen,
 * while follow and invite events call the service and update the adapter from the result. The
 * adapter is wrapped in a header adapter, so list positions include any header rows.
 */
package com.galralor.bestest.feature.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Notification;
import com.galralor.bestest.api.Notifications;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.sitecontent.SiteContentActivity;
import com.galralor.bestest.service.gcm.IncomingPushNotificationEvent;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.DividerItemDecoration;
import com.galralor.bestest.ui.HeaderViewRecyclerAdapter;
import com.galralor.bestest.ui.adapter.PageLoader;
import com.galralor.bestest.ui.adapter.PageLoaderFooterView;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.PreferencesUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Observer;

public class NotificationsActivity extends BootstrapActivity {
    @Inject BootstrapService service;

    @Bind(R.id.swipe_container) SwipeRefreshLayout swipeContainer;
    @Bind(android.R.id.list) RecyclerView list;
    @Bind(android.R.id.empty) TextView emptyView;
    @Bind(R.id.progress) ProgressBar progressBar;

    /**
     * Created in initList during onCreate; onResume and every handler read it without a null
     * check.
     */
    private NotificationsAdapter adapter;
    private HeaderViewRecyclerAdapter headerAdapter;
    /**
     * Kept between loads so onNewResults can reuse or replace the same footer.
     */
    private PageLoaderFooterView pageLoaderFooterView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notifications);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initList uses the list and swipe container, so it comes after the layout is set.
        initList();
    }

    @Override public void onResume() {
        super.onResume();

        // A first resume finds the adapter empty and loads page 1; later resumes keep the current
        // rows unless the preference reports new notifications.
        if (adapter.isEmpty() || PreferencesUtils.isFlashIconActivated(self())) {
            loadNotifications(1);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Subscribe public void onNotificationSelectedEvent(NotificationEvents.NotificationSelectedEvent event) {
        Notification notification = event.notification;
        final Notification.Action action = notification.getAction();
        // Rows without an action return before being marked read, so they stay unread and nothing
        // opens.
        if (action == null) return;

        notification.markAsRead();
        // The row is redrawn at the event's position so it shows as read.
        adapter.notifyItemChanged(event.position);

        // This test runs first, so a row tagged "USER" opens the profile even when its action is a
        // challenge action.
        if (action.isFollowUser() || "USER".equalsIgnoreCase(event.getTag())) {
            Intent intent = new Intent(self(), UserProfileActivity.class);
            intent.putExtra("user", notification.getOtherUser());
            intent.putExtra("user.id", notification.getOtherUser().getId());
            intent.putExtra("user.name", notification.getOtherUser().getUsername());
            startActivity(intent);
        } else if (action.isFollowChallenge() || action.isLikeChallengeItem() || action.isUploadChallengeItem() ||
            action.isInviteChallengeAccepted() || action.isInviteChallengeIgnored()) {
            Intent intent = notification.getChallenge().buildShowIntent(self());
            // Only like and upload actions add the join extra; the other challenge actions open
            // the challenge by itself.
            if (action.isLikeChallengeItem() || action.isUploadChallengeItem()) {
                intent.putExtra("challenge.join", notification.getChallengeJoin());
            }
            startActivity(intent);
        } else if (action.isImageRejected()) {
            SiteContentActivity.showTerms(self());
        }
    }

    @AnalyticsEvent(category = "Notifications", action = "Accept Challenge Invite")
    private void onAcceptedPendingRequestAction(NotificationEvents.PendingRequestActionEvent event) {
        Notification pendingRequest = adapter.getPendingRequestFrom(event.position);
        pendingRequest.update(Notification.Action.INVITE_CHALLENGE_ACCEPTED);
        adapter.add(pendingRequest);
        adapter.notifyItemChanged(event.position);
    }

    @AnalyticsEvent(category = "Notifications", action = "Ignore Challenge Invite")
    private void onIgnoredPendingRequestAction(NotificationEvents.PendingRequestActionEvent event) {
        Notification pendingRequest = adapter.removePendingRequestFrom(event.position);
        pendingRequest.update(Notification.Action.INVITE_CHALLENGE_IGNORED);
        adapter.add(pendingRequest);
    }

    @Subscribe
    @AnalyticsEvent(category = "Notifications", action = "Show All Pendings")
    public void onPendingRequestShowAllEvent(NotificationEvents.PendingRequestShowAllEvent event) {
        // Expands the pending-request group at the tapped position.
        adapter.expandPendingRequestFrom(event.position);
    }

    @AnalyticsEvent(category = "Notifications", action = "Follow User")
    private void doFollow(NotificationEvents.UserFollowRequestEvent event) {
        service.userFollow(event.notification.getOtherUser().getId())
                .subscribe(new rx.Observer<User>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(final Throwable e) {
                        // the tick flipped before the request: it goes back
                        event.notification.getOtherUser().setFollowing(false);
                        adapter.notifyItemChanged(event.position);
                        ErrorUtils.handleError(self(), e);
                    }
                    @Override public void onNext(final User user) {
                        // A successful follow is tracked with type "+" for the returned user.
                        Mixpanel.event(self(), "follow").param("type", "+").person(user).track();
                    }
                });
    }

    @AnalyticsEvent(category = "Notifications", action = "Unfollow User")
    private void doUnfollow(NotificationEvents.UserFollowRequestEvent event) {
        service.userUnfollow(event.notification.getOtherUser().getId())
                .subscribe(new rx.Observer<User>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(final Throwable e) {
                        // A failed unfollow sets the flag back to following and redraws the row,
                        // mirroring doFollow.
                        event.notification.getOtherUser().setFollowing(true);
                        adapter.notifyItemChanged(event.position);
                        ErrorUtils.handleError(self(), e);
                    }
                    @Override public void onNext(final User user) {
                        Mixpanel.event(self(), "follow").param("type", "-").person(user).track();
                    }
                });
    }


    /**
     * The adapter changes only when the server returns true. A false result leaves the rows as
     * they are, and an error only shows the error message.
     */
    @Subscribe public void onPendingRequestActionEvent(final NotificationEvents.PendingRequestActionEvent event) {
        service.submitChallengeInviteState(event.challenge, event.id, event.accepted)
                .subscribe(new Observer<Boolean>() {
                    @Override public void onCompleted() {}
                    @Override public void onError(Throwable e) {
                        ErrorUtils.handleError(self(), e);
                    }
                    @Override public void onNext(Boolean success) {
                        if (success) {
                            if (event.accepted) {
                                onAcceptedPendingRequestAction(event);
                            } else {
                                onIgnoredPendingRequestAction(event);
                            }
                        }
                    }
                });
    }

    /**
     * The flag already holds the new state. For example, tapping the tick on a user not yet
     * followed makes isFollowing true, so doFollow runs; if that request fails, onError sets the
     * flag back to false.
     */
    @Subscribe public void onUserFollowRequestEvent(NotificationEvents.UserFollowRequestEvent event) {
        if (event.notification.getOtherUser().isFollowing()) {
            doFollow(event);
        } else {
            doUnfollow(event);
        }
    }

    /**
     * A push arriving while this handler is registered reloads page 1.
     */
    @Subscribe public void onIncomingPushNotificationEvent(IncomingPushNotificationEvent event) {
        loadNotifications(1);
    }

    private void initList() {
        adapter = new NotificationsAdapter(self());
        adapter.setPageLoader(new PageLoader() {
            // The adapter asks for later pages through this callback, which uses the same load
            // path as a refresh.
            @Override public void loadPage(int page) {
                loadNotifications(page);
            }
        });

        headerAdapter = new HeaderViewRecyclerAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(headerAdapter);

        list.setHasFixedSize(true);

        list.addItemDecoration(new DividerItemDecoration(self()).visibility(
                new DividerItemDecoration.DividerVisibility() {
                    @Override public boolean shouldHideDividerFor(int position) {
                        // Position 0, and any position inside the header rows, always hides its
                        // divider, even when there are no headers. For other rows, subtracting the
                        // type offset maps the header adapter's view type back to a
                        // NotificationsAdapter type. Example: with one header, position 3 holding
                        // a pending request hides its divider, while a plain notification row
                        // shows one.
                        if ((position != 0) && (position >= headerAdapter.getHeaderCount())) {
                            // adapter view types that are drawn without a divider
                            switch (headerAdapter.getItemViewType(position)
                                    - headerAdapter.getAdapterTypeOffset()) {
                                case NotificationsAdapter.PENDING_REQUEST_TYPE:
                                case NotificationsAdapter.PENDING_REQUEST_SHOW_ALL_TYPE:
                                case NotificationsAdapter.NOTIFICATION_HEADER_TYPE:
                                    return true;
                                default:
                                    return false;
                            }
                        }
                        return true;
                    }
                }));

        // Pull-to-refresh reloads page 1.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                loadNotifications(1);
            }
        });
    }

    /**
     * Page numbers start at 1; refresh, resume and push all ask for page 1, and the footer's page
     * loader asks for later pages.
     */
    private void loadNotifications(int page) {
        service.getNotifications(page)
            .subscribe(new Observer<Notifications>() {
                // Completion and error both stop the refresh spinner and hide the progress bar, so
                // neither stays visible after a load ends.
                @Override public void onCompleted() {
                    ViewUtils.setRefreshing(swipeContainer, false);
                    ViewUtils.setGone(progressBar, true);
                }
                @Override public void onError(final Throwable e) {
                    ViewUtils.setRefreshing(swipeContainer, false);
                    ViewUtils.setGone(progressBar, true);
                    ErrorUtils.handleError(self(), e);
                }
                @Override public void onNext(final Notifications results) {
                    adapter.addAll(results);

                    // The empty view is shown only while the adapter has no rows after the new
                    // results are added.
                    ViewUtils.setGone(emptyView, !adapter.isEmpty());
                    // onNewResults returns the footer view to keep for the next call.
                    pageLoaderFooterView = ViewUtils.onNewResults(self(), headerAdapter, pageLoaderFooterView, results);

                    // Resetting the preference to 0 means the next onResume reloads only if the
                    // adapter is empty or the preference is set again; the options menu is then
                    // rebuilt.
                    PreferencesUtils.setFlashIconActivated(self(), 0);
                    supportInvalidateOptionsMenu();
                }
            });
    }

}
