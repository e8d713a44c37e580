/*
 * Screen for finding, following and inviting other users. onCreate builds a RecyclerView whose
 * user adapter is wrapped by a header adapter, and onResume fills that adapter with recommended
 * users while it is empty. Subscribed event handlers drive everything else: follow and unfollow
 * requests go to the service, search requests swap headers and add matching users, and profile,
 * contacts and Facebook requests open screens whose returned user is passed back to the adapter.
 * Email and SMS invites share a store link tagged by buildReferrer. The adapter and header views
 * are shared state created in initRecommendedList, so the handlers and onResume rely on onCreate
 * having run first.
 */
package com.galralor.bestest.feature.profile.friend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.Bind;

import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.Events;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.HeaderViewRecyclerAdapter;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.UrlUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Observer;

public class ConnectFriendsActivity extends BootstrapActivity {

    /**
     * One request code for the profile, contacts and Facebook screens, so onActivityResult handles
     * all their results the same way, by reading a "user" extra.
     */
    private static final int FRIEND_REQUEST_CODE = 601;

    @Bind(android.R.id.list)
    RecyclerView list;

    @Inject
    BootstrapService service;

    @Inject
    CurrentUserProvider currentUserProvider;

    /**
     * Holds the user rows; headerAdapter wraps it, and the header views are kept so the search
     * handler can add and remove them later.
     */
    private ConnectFriendsAdapter adapter;
    private HeaderViewRecyclerAdapter headerAdapter;
    private RecommendedFriendsHeaderView recommendedFriendsHeaderView;
    private ConnectFriendHeaderView connectFriendHeaderView;
    private ConnectFriendSearchHeaderView searchHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_friends);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run here because onResume calls adapter.isEmpty(), and adapter is only assigned
        // inside initRecommendedList.
        initRecommendedList();
    }

    @Analytics("Profile/Connect/Friends")
    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while the adapter has no rows, so returning to the screen does not append
        // the recommendations a second time; an empty recommendation result or a cleared search
        // leads to a fresh fetch on the next resume.
        if (adapter.isEmpty()) {
            loadRecommendedFriends();
        }
    }

    @Override
    protected void onDestroy() {
        // searchHeaderView is created in onCreate, so it is never null by the time the activity is
        // destroyed.
        searchHeaderView.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen with its exit transition instead of navigating to a parent
                // activity.
                ViewUtils.finishAfterTransition(self());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are read, and the single case means any other request code is ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case FRIEND_REQUEST_CODE:
                    User user = (User) data.getSerializableExtra("user");
                    if (user != null) {
                        adapter.update(user);
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void onFollowEvent(Events.UserFollowRequestEvent event) {
        // The follow flag on the event selects the request: true sends a follow, false sends an
        // unfollow.
        if (event.user.follow) {
            doFollow(event);
        } else {
            doUnfollow(event);
        }
    }

    @Subscribe
    public void onUserProfileRequestEvent(ChallengeEvents.UserProfileRequestEvent event) {
        // The user object is passed along with its id and name as separate extras.
        Intent intent = new Intent(self(), UserProfileActivity.class)
                .putExtra("user", event.getUser())
                .putExtra("user.id", event.getUser().getId())
                .putExtra("user.name", event.getUser().getUsername());
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(self(), event.getView(), "profile");
        // Started for a result so that a user changed on the profile screen returns through
        // onActivityResult.
        ActivityCompat.startActivityForResult(self(), intent, FRIEND_REQUEST_CODE, options.toBundle());
    }

    @AnalyticsEvent(category = "ConnectFriends", action = "Follow User")
    private void doFollow(Events.UserFollowRequestEvent event) {
        service.userFollow(event.user.getId())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ErrorUtils.handleError(self(), throwable);
                    }

                    @Override
                    public void onNext(User user) {
                        Intent data = new Intent();
                        // Marks this screen's own result as OK with an empty intent after any
                        // successful follow, so the caller can tell something changed.
                        setResult(Activity.RESULT_OK, data);
                        // "+" marks a follow in analytics; doUnfollow sends the same event with
                        // "-".
                        Mixpanel.event(self(), "follow").param("type", "+").person(user).track();
                    }
                });
    }

    @AnalyticsEvent(category = "ConnectFriends", action = "Unfollow User")
    private void doUnfollow(Events.UserFollowRequestEvent event) {
        service.userUnfollow(event.user.getId())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ErrorUtils.handleError(self(), throwable);
                    }

                    @Override
                    public void onNext(User user) {
                        Intent data = new Intent();
                        setResult(Activity.RESULT_OK, data);
                        Mixpanel.event(self(), "follow").param("type", "-").person(user).track();
                    }
                });
    }

    @AnalyticsEvent(category = "ConnectFriends", action = "Show Connect with Contacts")
    @Subscribe
    public void onContactRequestEvent(FriendEvents.ContactRequestEvent event) {
        Intent intent = new Intent(self(), ConnectContactsActivity.class);
        // Uses the shared request code, so a user returned from the contacts screen updates the
        // adapter.
        startActivityForResult(intent, FRIEND_REQUEST_CODE);
    }

    @AnalyticsEvent(category = "ConnectFriends", action = "Show Facebook Friends")
    @Subscribe
    public void onFacebookRequestEvent(FriendEvents.FacebookFriendsRequestEvent event) {
        Intent intent = new Intent(self(), ConnectFacebookFriendsActivity.class);
        startActivityForResult(intent, FRIEND_REQUEST_CODE);
    }

    @AnalyticsEvent(category = "ConnectFriends", action = "Invite by Email")
    @Subscribe
    public void onContactEmailRequestEvent(FriendEvents.ContactEmailRequestEvent event) {
        Mixpanel.event(self(), "invite sent").param("channel", "email").track();

        CharSequence emailText = getText(R.string.connect_friends_email_body);
        // expandTemplate fills ^1 with the current username and ^2 with the store link carrying
        // the "email" referrer.
        emailText = TextUtils.expandTemplate(emailText, currentUserProvider.get().getUsername(),
                                             UrlUtils.getGooglePlayStoreInstall(self(), buildReferrer("email")));

        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.connect_friends_email_subject));
        // Shown through a chooser so the user picks the mail app.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.connect_friends_invite_friends_title)));
    }

    @AnalyticsEvent(category = "ConnectFriends", action = "Invite by Sms")
    @Subscribe
    public void onContactSmsRequestEvent(FriendEvents.ContactSmsRequestEvent event) {
        Mixpanel.event(self(), "invite sent").param("channel", "sms").track();

        CharSequence smsText = getText(R.string.connect_friends_sms_body);
        // The SMS template has a single ^1 placeholder, filled with the store link carrying the
        // "sms" referrer.
        smsText = TextUtils.expandTemplate(smsText,
                UrlUtils.getGooglePlayStoreInstall(self(), buildReferrer("sms")));

        Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.setData(Uri.parse("sms:"));
        // The body is passed as a plain String under the "sms_body" extra.
        smsIntent.putExtra("sms_body", smsText.toString());
        startActivity(Intent.createChooser(smsIntent, getString(R.string.connect_friends_invite_friends_title)));
    }

    @Subscribe
    public void onSearchRequestEvent(FriendEvents.SearchRequestEvent event) {
        // Empty criteria clears the rows; because the search header is added first, a header count
        // of at most one means the connect header has been removed, so it is restored. The
        // recommended header is not restored here.
        if (Strings.isEmpty(event.criteria)) {
            adapter.clear();
            if (headerAdapter.getHeaderCount() <= 1) {
                headerAdapter.addHeaderView(connectFriendHeaderView);
            }
        } else {
            // Non-empty criteria hides both informational headers, leaving only the search header
            // above the results.
            headerAdapter.removeHeaderView(connectFriendHeaderView);
            headerAdapter.removeHeaderView(recommendedFriendsHeaderView);
            searchUsers(event.criteria);
        }
    }

    private void initRecommendedList() {
        list.setLayoutManager(new LinearLayoutManager(self()));
        // Creates the user adapter and wraps it in one step, so adapter and headerAdapter always
        // refer to the same data.
        headerAdapter = new HeaderViewRecyclerAdapter(adapter = new ConnectFriendsAdapter(self()));
        // Order matters: the search header is first and the connect header second, which the count
        // check in onSearchRequestEvent depends on.
        headerAdapter.addHeaderView(searchHeaderView = new ConnectFriendSearchHeaderView(self()));
        headerAdapter.addHeaderView(connectFriendHeaderView = new ConnectFriendHeaderView(self()));
        // Created now but added only once recommendations arrive with at least one user.
        recommendedFriendsHeaderView = new RecommendedFriendsHeaderView(self());
        list.setAdapter(headerAdapter);
        // The decorator comes from the header adapter so it can account for header rows.
        list.addItemDecoration(headerAdapter.buildItemDecorator(self()));
    }

    private void loadRecommendedFriends() {
        service.recommendedFriends().subscribe(new Observer<PaginatedList<User>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ErrorUtils.handleError(self(), e);
            }

            @Override
            public void onNext(PaginatedList<User> list) {
                adapter.addAll(list.getResults());
                // The header is shown only when there is at least one user to list beneath it.
                if (!list.getResults().isEmpty()) {
                    headerAdapter.addHeaderView(recommendedFriendsHeaderView);
                }
            }
        });
    }

    private void searchUsers(String criteria) {
        service.searchUsers(criteria)
                .subscribe(new Observer<PaginatedList<User>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorUtils.handleError(self(), e);
                    }

                    @Override
                    public void onNext(PaginatedList<User> userPaginatedList) {
                        // Results are added with addAll; the rows were already cleared when the
                        // criteria became empty.
                        adapter.addAll(userPaginatedList.getResults());
                    }
                });
    }

    private String buildReferrer(String campaign) {
        // %% yields a literal percent sign, so for campaign "sms" the result is
        // "user_invites%3D<short id>%26utm_medium%3Dsms", with the "=" and "&" already
        // URL-encoded.
        return String.format("user_invites%%3D%s%%26utm_medium%%3D%s", UrlUtils.toShortUrl(currentUserProvider.get().getId()), campaign);
    }

}
