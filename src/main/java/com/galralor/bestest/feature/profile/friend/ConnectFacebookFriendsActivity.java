/*
 * Shows which of the user's Facebook friends the app's service knows, and lets the user follow or
 * unfollow them. onCreate sets the layout and builds the list and its adapter. It then signs in to
 * Facebook if there is no current token and asks the Graph API for the friend list. The friend ids
 * go to the injected service, and the returned users are sorted by name and added to the adapter;
 * the progress bar is hidden once that lookup ends or fails. Follow and profile requests arrive
 * through @Subscribe handlers, and a profile screen that returns a changed user updates that row.
 */
package com.galralor.bestest.feature.profile.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.Events;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.service.facebook.Facebook;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.DividerItemDecoration;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;

import rx.Observer;

/**
 * Facebook friends
 */
public class ConnectFacebookFriendsActivity extends BootstrapActivity {

    /**
     * Created once in initList and used by the lookup results and by onActivityResult, so it must
     * exist before either of those runs.
     */
    private ConnectFriendsAdapter adapter;

    @Inject BootstrapService service;

    @Bind(android.R.id.list) RecyclerView list;
    @Bind(android.R.id.empty) TextView emptyView;
    @Bind(R.id.progress) ProgressBar progressBar;

    /**
     * Created in initFacebook. It must exist before the login callback is registered, and
     * onActivityResult hands every result to it so a Facebook login can finish.
     */
    private CallbackManager callbackManager;

    /**
     * The order of these steps matters. initList must run before loadFacebookFriends because the
     * lookup results go into the adapter. initFacebook must also run first so the callback manager
     * is ready if a login is needed.
     */
    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.connect_facebook_friends);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initList();

        initFacebook();
        loadFacebookFriends();
    }

    @Analytics("Profile/Connect/Facebook/Friends")
    @Override public void onResume() {
        super.onResume();
    }

    /**
     * The home button closes the screen through ViewUtils.finishAfterTransition; every other item
     * goes to the superclass.
     */
    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ViewUtils.finishAfterTransition(self());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the profile screen that carries a user extra changes the
        // adapter.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST:
                    User user = (User) data.getSerializableExtra("user");
                    if (user != null) {
                        adapter.update(user);
                    }
                    break;
            }
        }
        // Every result, whatever its request code, is also passed on, so a login started by
        // logInWithReadPermissions can reach the registered Facebook callback.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The follow flag on the event's user chooses the call: true follows and false unfollows.
     */
    @Subscribe public void onFollowEvent(final Events.UserFollowRequestEvent event) {
        if (event.user.follow) {
            doFollow(event);
        } else {
            doUnfollow(event);
        }
    }

    /**
     * Opens the tapped user's profile with a shared-element transition named profile from the
     * event's view. It waits for a result under USER_FOLLOWERS_DIRTY_REQUEST so that a follow
     * change made there can be written back into the list.
     */
    @Subscribe public void onUserProfileRequestEvent(ChallengeEvents.UserProfileRequestEvent event) {
        Intent intent = new Intent(self(), UserProfileActivity.class)
                .putExtra("user", event.getUser())
                .putExtra("user.id", event.getUser().getId())
                .putExtra("user.name", event.getUser().getUsername());
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(self(), event.getView(), "profile");
        ActivityCompat.startActivityForResult(self(), intent, Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST, options.toBundle());
    }

    /**
     * setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size, so it
     * can skip measuring itself again.
     */
    private void initList() {
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(adapter = new ConnectFriendsAdapter(self()));
        list.setHasFixedSize(true);
        list.addItemDecoration(new DividerItemDecoration(self()));
    }

    private void initFacebook() {
        Facebook.init(self());
        // The null check keeps a single callback manager for the activity even if this runs again.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * Without a current token, this registers a login callback and starts a read-permission login.
     * On success the new token is used to fetch friends, and a cancel does nothing. Any error
     * other than a cancellation is logged to Crashlytics and shown. With a token already present,
     * the friend request runs at once.
     */
    private void loadFacebookFriends() {
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance()
                    .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override public void onSuccess(LoginResult loginResult) {
                            loadFacebookFriends(loginResult.getAccessToken());
                        }

                        @Override public void onCancel() {
                        }

                        @Override public void onError(FacebookException exception) {
                            if (!(exception instanceof FacebookOperationCanceledException)) {
                                Crashlytics.logException(exception);
                                ErrorUtils.handleError(self(), exception);
                            }
                        }
                    });
            // Splitting the comma list yields three permissions: public_profile, email and
            // user_friends.
            LoginManager.getInstance().logInWithReadPermissions(self(), Arrays.asList("public_profile,email,user_friends".split(",")));
        } else {
            loadFacebookFriends(AccessToken.getCurrentAccessToken());
        }
    }

    /**
     * The Graph friends request runs asynchronously. On error the progress bar is hidden here,
     * because the service lookup that would otherwise hide it is never started.
     */
    private void loadFacebookFriends(AccessToken accessToken) {
        GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
            @Override public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                if (response.getError() != null) {
                    ViewUtils.setGone(progressBar, true);
                    ErrorUtils.handleError(self(), response.getError().getException());
                } else {
                    lookupFacebookUsers(jsonArray);
                }
            }
        }).executeAsync();
    }

    /**
     * Collects each friend's id string from the Graph array. A null array gives an empty list,
     * which is still sent to the service.
     */
    private void lookupFacebookUsers(JSONArray jsonArray) {
        List<String> fbUserIds = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                fbUserIds.add(jsonArray.optJSONObject(i).optString("id"));
            }
        }
        // The observer hides the progress bar on both completion and error, so it disappears
        // whichever way the lookup ends.
        service.lookupFacebookFriends(fbUserIds).subscribe(new Observer<PaginatedList<User>>() {
            @Override public void onCompleted() {
                ViewUtils.setGone(progressBar, true);
            }

            @Override public void onError(Throwable e) {
                ViewUtils.setGone(progressBar, true);
                ErrorUtils.handleError(self(), e);
            }

            // Sorts the page of users by username ignoring case, so alice comes before Bob, and
            // then appends them to the adapter. The empty view is hidden as soon as the adapter
            // holds any user.
            @Override public void onNext(PaginatedList<User> results) {
                List<User> users = results.getResults();
                Collections.sort(users, new Comparator<User>() {
                    @Override public int compare(User lhs, User rhs) {
                        return lhs.getUsername().compareToIgnoreCase(rhs.getUsername());
                    }
                });
                adapter.addAll(users);
                ViewUtils.setGone(emptyView, !adapter.isEmpty());
            }
        });
    }

    /**
     * Asks the service to follow the event's user. On success it sets RESULT_OK with an empty
     * intent as this activity's result and tracks a follow event of type plus for the returned
     * user; errors are only shown.
     */
    @AnalyticsEvent(action = "Follow User", category = "ConnectFacebookFriends")
    private void doFollow(Events.UserFollowRequestEvent event) {
        service.userFollow(event.user.getId()).subscribe(new Observer<User>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                ErrorUtils.handleError(self(), e);
            }

            @Override public void onNext(User user) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);

                Mixpanel.event(self(), "follow").param("type", "+").person(user).track();
            }
        });
    }

    /**
     * Works the same way as doFollow, but calls the unfollow endpoint and tracks the follow event
     * with type minus.
     */
    @AnalyticsEvent(action = "Unfollow User", category = "ConnectFacebookFriends")
    private void doUnfollow(Events.UserFollowRequestEvent event) {
        service.userUnfollow(event.user.getId()).subscribe(new Observer<User>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                ErrorUtils.handleError(self(), e);
            }

            @Override public void onNext(User user) {
                Intent data = new Intent();
                setResult(RESULT_OK, data);

                Mixpanel.event(self(), "follow")
                        .param("type", "-").person(user).track();
            }
        });
    }
}
