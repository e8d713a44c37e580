/*
 * Shows a paged, pull-to-refresh list of the followers of the user passed in the launching intent,
 * and lets the viewer follow, unfollow or open a follower's profile. initList wires both the
 * adapter's page loader and the swipe listener to loadFollowers, which fetches a page from the
 * service and appends it to the adapter. onResume loads page 1 only while the adapter is empty. A
 * profile opened from here that returns RESULT_OK sets followsDirty, so onPostResume reloads page
 * 1. Follow and unfollow requests arrive as subscribed events and, on success, set RESULT_OK for
 * whoever launched this screen.
 */
package com.galralor.bestest.feature.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.Events;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.HeaderViewRecyclerAdapter;
import com.galralor.bestest.ui.adapter.PageLoader;
import com.galralor.bestest.ui.adapter.PageLoaderFooterView;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Observer;

public class UserFollowersActivity extends BootstrapActivity {

    @Inject BootstrapService service;

    @Bind(R.id.swipe_container) SwipeRefreshLayout swipeContainer;
    @Bind(android.R.id.list) RecyclerView list;
    @Bind(android.R.id.empty) TextView emptyView;
    @Bind(R.id.progress) ProgressBar progressBar;

    private User user;
    private FollowersAdapter adapter;
    private HeaderViewRecyclerAdapter headerAdapter;
    private PageLoaderFooterView pageLoaderFooterView;

    /**
     * Set by onActivityResult when a profile opened from this list returns RESULT_OK, and consumed
     * and cleared in onPostResume.
     */
    private boolean followsDirty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the intent must carry a serializable "user" extra, because loadFollowers
        // reads its id for every page request.
        user = (User) getIntent().getSerializableExtra("user");
        setContentView(R.layout.user_profile_followers);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The layout is set before initList, which configures the list and swipe container views.
        initList();
    }

    @Override @Analytics("ProfileFollowers") public void onResume() {
        super.onResume();
        // Only an empty adapter triggers a load, so resuming after pages were already shown keeps
        // the existing items instead of fetching again.
        if (adapter.isEmpty()) {
            loadFollowers(1);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void onPostResume() {
        super.onPostResume();
        if (followsDirty) {
            // The flag is cleared before loading, so one dirty return from a profile causes
            // exactly one reload of page 1.
            followsDirty = false;
            loadFollowers(1);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK carrying USER_FOLLOWERS_DIRTY_REQUEST marks the list dirty; every other
        // result or request code is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST:
                        followsDirty = true;
                        break;
                }
                break;
        }
    }

    @AnalyticsEvent(action = "Follow User", category = "Profile")
    private void doFollow(final Events.UserFollowRequestEvent event) {
        service.userFollow(event.user.getId()).subscribe(new Observer<User>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                ErrorUtils.handleError(self(), e);
            }

            @Override public void onNext(User user) {
                // RESULT_OK tells the activity that launched this screen that follow state changed
                // here.
                setResult(RESULT_OK);
                // The "+" type marks a follow in the tracked "follow" event, while doUnfollow
                // sends "-" for the same event name.
                Mixpanel.event(self(), "follow").param("type", "+").person(user).track();
            }
        });
    }

    @AnalyticsEvent(action = "Unfollow User", category = "Profile")
    private void doUnfollow(final Events.UserFollowRequestEvent event) {
        service.userUnfollow(event.user.getId()).subscribe(new Observer<User>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                ErrorUtils.handleError(self(), e);
            }

            @Override public void onNext(User user) {
                setResult(RESULT_OK);
                Mixpanel.event(self(), "follow").param("type", "-").person(user).track();
            }
        });
    }

    @Subscribe
    public void onFollowEvent(Events.UserFollowRequestEvent event) {
        // The user's follow flag chooses the call: true goes to userFollow, false to userUnfollow.
        if (event.user.follow) {
            doFollow(event);
        } else {
            doUnfollow(event);
        }
    }

    @Subscribe
    public void onUserProfileRequestEvent(ChallengeEvents.UserProfileRequestEvent event) {
        // The profile screen receives the whole user as well as its id and username as separate
        // extras.
        Intent intent = new Intent(self(), UserProfileActivity.class)
                .putExtra("user", event.getUser())
                .putExtra("user.id", event.getUser().getId())
                .putExtra("user.name", event.getUser().getUsername());
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                self(),
                event.getView(),
                "profile"
        );
        // The request code ties the profile's result back to onActivityResult, so a RESULT_OK
        // there marks this list dirty. The tapped view shares the "profile" transition name for
        // the scene animation.
        ActivityCompat.startActivityForResult(self(), intent, Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST, options.toBundle());
    }

    private void initList() {

        adapter = new FollowersAdapter(self());
        // Page requests from the adapter are routed to loadFollowers with the page number it asks
        // for.
        adapter.setPageLoader(new PageLoader() {
            @Override public void loadPage(int pageNumber) {
                loadFollowers(pageNumber);
            }
        });

        // The RecyclerView displays the header adapter that wraps the followers adapter, and the
        // same wrapper is passed to ViewUtils.onNewResults when pages arrive.
        headerAdapter = new HeaderViewRecyclerAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(headerAdapter);
        list.setHasFixedSize(true);
        list.addItemDecoration(headerAdapter.buildItemDecorator(self()));

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Pull-to-refresh requests page 1 again.
                loadFollowers(1);
            }
        });
    }

    private void loadFollowers(int pageNumber) {
        // Each page arrives through onNext. onCompleted and onError both stop the refresh spinner
        // and hide the progress bar, so the indicators settle whichever way the call ends.
        service.userFollowers(user.getId(), pageNumber).subscribe(new Observer<PaginatedList<User>>() {
            @Override public void onCompleted() {
                ViewUtils.setRefreshing(swipeContainer, false);
                ViewUtils.setGone(progressBar, true);
            }

            @Override public void onError(Throwable e) {
                ViewUtils.setRefreshing(swipeContainer, false);
                ViewUtils.setGone(progressBar, true);
                ErrorUtils.handleError(self(), e);
            }

            @Override public void onNext(PaginatedList<User> results) {
                adapter.addAll(results);
                // The returned footer view replaces the stored one, so the next page's call
                // receives whatever footer the previous call produced.
                pageLoaderFooterView = ViewUtils.onNewResults(self(), headerAdapter, pageLoaderFooterView, results);
                // The empty view stays visible only while the adapter still holds no items after a
                // page arrives.
                ViewUtils.setGone(emptyView, !adapter.isEmpty());
            }
        });
    }

}
