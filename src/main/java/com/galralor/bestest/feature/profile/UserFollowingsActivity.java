/*
 * Shows a paged, pull-to-refresh list of the users a given user follows, and handles follow,
 * unfollow and profile-open requests for listed users. onCreate reads the User from the intent and
 * wires the RecyclerView, whose adapter asks for later pages through loadFollowings; page 1 loads
 * on resume while the list is empty. A profile opened from the list reports back through
 * onActivityResult, which sets followsDirty so onPostResume reloads page 1. Successful follow or
 * unfollow sets this activity's own result to RESULT_OK for its caller.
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

public class UserFollowingsActivity extends BootstrapActivity {
    @Inject BootstrapService service;

    /**
     * initList dereferences list and swipeContainer, so these must be bound first; onCreate calls
     * it only after setContentView.
     */
    @Bind(R.id.swipe_container) SwipeRefreshLayout swipeContainer;
    @Bind(android.R.id.list) RecyclerView list;
    @Bind(android.R.id.empty) TextView emptyView;
    @Bind(R.id.progress) ProgressBar progressBar;

    private FollowersAdapter adapter;
    private HeaderViewRecyclerAdapter headerAdapter;
    private PageLoaderFooterView pageLoaderFooterView;
    private User user;
    /**
     * Set in onActivityResult when a profile opened from this list reports RESULT_OK, and cleared
     * in onPostResume just before the reload it triggers.
     */
    private boolean followsDirty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user whose followings are listed; loadFollowings reads its id, so the launching
        // intent must carry a User under "user".
        user = (User) getIntent().getSerializableExtra("user");

        setContentView(R.layout.user_profile_followers);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initList();
    }

    @Override @Analytics("ProfileFollowings")
    public void onResume() {
        super.onResume();

        // load initial followings
        if (adapter.isEmpty()) {
            // Only page 1 and only while empty, so returning to the activity with rows already
            // loaded does not append page 1 again.
            loadFollowings(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // reloading followings
        if (followsDirty) {
            // Clearing before the load makes one profile result trigger one reload;
            // onActivityResult runs before the activity resumes, so the flag is already set when
            // this check runs.
            followsDirty = false;
            loadFollowings(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Only the request used when opening a profile counts; other request codes or
                    // a non-OK result leave the list as it is.
                    case Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST:
                        followsDirty = true;
                        break;
                }
                break;
        }
    }

    //
    // Events
    //

    @Subscribe
    public void onFollowEvent(Events.UserFollowRequestEvent ev) {
        // follow/unfollow
        if (ev.user.follow) {
            doFollow(ev);
        } else {
            doUnfollow(ev);
        }
    }

    @Subscribe
    public void onUserProfileRequestEvent(ChallengeEvents.UserProfileRequestEvent ev) {
        // Passes the user plus its id and name separately, and starts the profile for a result
        // with the dirty-request code so its RESULT_OK triggers a reload here, with a
        // shared-element transition named "profile".
        Intent intent = new Intent(self(), UserProfileActivity.class)
            .putExtra("user", ev.getUser())
            .putExtra("user.id", ev.getUser().getId())
            .putExtra("user.name", ev.getUser().getUsername());
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(self(), ev.getView(), "profile");
        ActivityCompat.startActivityForResult(self(), intent, Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST, options.toBundle());
    }

    //
    // Utils
    //

    private void initList() {
        adapter = new FollowersAdapter(self());
        // The adapter gets this loader to ask for later pages; each page number goes straight to
        // loadFollowings.
        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(int page) {
                loadFollowings(page);
            }
        });
        // The RecyclerView gets this wrapper, not the inner adapter, so a page-loader footer can
        // sit after the rows.
        headerAdapter = new HeaderViewRecyclerAdapter(adapter);

        // recycle view
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(headerAdapter);
        list.setHasFixedSize(true);
        list.addItemDecoration(headerAdapter.buildItemDecorator(self()));

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFollowings(1);
            }
        });
    }

    private void loadFollowings(int page) {
        // Both completion and error stop the refresh spinner and hide the progress bar, so a
        // finished or failed load leaves no spinner running.
        service.userFollowings(user.getId(), page).subscribe(new Observer<PaginatedList<User>>() {
            @Override
            public void onCompleted() {
                ViewUtils.setRefreshing(swipeContainer, false);
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            public void onError(Throwable e) {
                ViewUtils.setRefreshing(swipeContainer, false);
                ViewUtils.setGone(progressBar, true);

                ErrorUtils.handleError(self(), e);
            }

            @Override
            public void onNext(PaginatedList<User> results) {
                adapter.addAll(results);
                // Results are appended, then the footer view is recomputed from this page and the
                // previous footer and kept for the next call.
                pageLoaderFooterView = ViewUtils.onNewResults(self(), headerAdapter, pageLoaderFooterView, results);
                // The empty-state text gets setGone true whenever the adapter holds at least one
                // user.
                ViewUtils.setGone(emptyView, !adapter.isEmpty());
            }
        });
    }

    @AnalyticsEvent(category = "Profile", action = "Unfollow User")
    private void doUnfollow(Events.UserFollowRequestEvent ev) {
        service.userUnfollow(ev.user.getId()).subscribe(new Observer<User>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                ErrorUtils.handleError(self(), e);
            }

            @Override
            public void onNext(User user) {
                // Tells the activity that started this one that follows changed; the Mixpanel
                // "follow" event records "-" here and "+" in doFollow, with the returned user.
                setResult(RESULT_OK);
                Mixpanel.event(self(), "follow").param("type", "-").person(user).track();
            }
        });
    }

    @AnalyticsEvent(category = "Profile", action = "Follow User")
    private void doFollow(Events.UserFollowRequestEvent ev) {
        service.userFollow(ev.user.getId()).subscribe(new Observer<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ErrorUtils.handleError(self(), e);
            }

            @Override
            public void onNext(User user) {
                setResult(RESULT_OK);
                Mixpanel.event(self(), "follow").param("type", "+").person(user).track();
            }
        });
    }
}
