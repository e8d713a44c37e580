/*
 * Shows one user's profile: an avatar, a blurred background, the name, the mood message, follow
 * counts and a pager of tabs whose counts come from the user. onCreate shows whatever user data is
 * already available, then loadUser fetches fresh data, and updateUserViews redraws everything from
 * it. Follow, vote, share, delete and navigation requests arrive as clicks or bus events and go to
 * BootstrapService. Results from child screens set dirty flags in onActivityResult, and
 * onPostResume handles each flag once. A successful follow, unfollow or vote sets RESULT_OK with a
 * user, so the screen that opened this one can refresh.
 */
package com.galralor.bestest.feature.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.AnalyticsTab;
import com.galralor.bestest.analytics.AnalyticsTabIndexChanged;
import com.galralor.bestest.analytics.AnalyticsViewData;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.ChallengeVote;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.User;
import com.galralor.bestest.api.core.RestErrorHandler;
import com.galralor.bestest.feature.Events.UserFollowRequestEvent;
import com.galralor.bestest.feature.action.ChallengeJoinDeleteAction;
import com.galralor.bestest.feature.action.ChallengeJoinReportAction;
import com.galralor.bestest.feature.action.ChallengeJoinShareAction;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.feature.challenge.ChallengeEvents.ChallengeDetailsRequestEvent;
import com.galralor.bestest.feature.challenge.ChallengeEvents.ChallengeDownVoteRequestEvent;
import com.galralor.bestest.feature.challenge.ChallengeEvents.ChallengeJoin3DotsSelectedEvent;
import com.galralor.bestest.feature.challenge.ChallengeEvents.ChallengeJoinDeletedEvent;
import com.galralor.bestest.feature.challenge.ChallengeEvents.ChallengeJoinSocialShareEvent;
import com.galralor.bestest.feature.challenge.ChallengeEvents.ChallengeUpVoteRequestEvent;
import com.galralor.bestest.feature.challenge.ChallengeEvents.ChallengeViewImageRequestEvent;
import com.galralor.bestest.feature.challenge.ChallengeEvents.RefreshEvent;
import com.galralor.bestest.feature.challenge.ChallengeEvents.UserFollowEvent;
import com.galralor.bestest.feature.challenge.ChallengeEvents.UserProfileRequestEvent;
import com.galralor.bestest.feature.profile.friend.ConnectFriendsActivity;
import com.galralor.bestest.service.facebook.Facebook;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestest.ui.NonSwipeableViewPager;
import com.galralor.bestest.ui.OverviewLayout;
import com.galralor.bestest.ui.PageSelectedEvent;
import com.galralor.bestest.ui.PagerSlidingBubbleTabStrip;
import com.galralor.bestest.ui.PopupMenu;
import com.galralor.bestest.ui.ScrollTabActivity;
import com.galralor.bestest.ui.ScrollTabCountChangedEvent;
import com.galralor.bestest.ui.StackBlurTransformation;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Observer;

/**
 * Pairs the analytics tab names with the pager found through pagerResId. onPageSelectedEvent is
 * the hook that reports tab switches.
 */
@AnalyticsTab(value = "Profile", tabs = {"Photos", "Challenges", "Subscriptions", "Following", "Followers"}, pagerResId = R.id.pager)
public class UserProfileActivity extends ScrollTabActivity implements AnalyticsViewData, ChallengeJoinDeleteAction.OnChallengeJoinDeletedListener {

   @Bind(R.id.overview) OverviewLayout overviewLayout;

   @Bind(R.id.user_profile_following) TextView followingCountView;
   @Bind(R.id.user_profile_followers) TextView followersCountView;

   @Bind(R.id.user_profile_user_image_background) ImageView userImageBackgroundView;
   @Bind(R.id.user_profile_user_image) ImageView userImageView;

   @Bind(R.id.user_profile_name) TextView usernameView;
   @Bind(R.id.user_profile_mood_message) TextView moodMessageView;

   @Bind(R.id.user_profile_follow) Button followButton;

   @Bind(R.id.tabs) PagerSlidingBubbleTabStrip tabs;
   @Bind(R.id.pager) NonSwipeableViewPager pager;

   private UserProfilePagerAdapter pagerAdapter;

   // Set in onCreate from the current user or the intent. The intent copy may be absent, so this
   // can stay null until loadUser returns.
   private User user = null;
   // Id of the profile shown. Every reload and every follow or unfollow of this profile uses it.
   private Long userId;

   // Created on the first share by initFacebook. onActivityResult forwards to it only once it
   // exists.
   private CallbackManager callbackManager;

   // onActivityResult sets these three flags, and onPostResume handles each one and clears it.
   private boolean userDirty = false;
   private boolean followsDirty = false;
   private boolean challengeDirty = false;

   @Inject CurrentUserProvider currentUserProvider;
   @Inject BootstrapService service;

   public UserProfileActivity() {
      super();
   }

   @Override protected CharSequence getTitleOnMinHeight() {
      return user.getUsername();
   }

   // Analytics view data is the profile id as text, so a null id gives the string "null".
   @Override public String getViewData() {
      return String.valueOf(userId);
   }

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A window feature must be requested before setContentView adds content, so this call has to
      // come first.
      supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
      setContentView(R.layout.user_profile);

      // getLong returns 0 when "user.id" is missing, and that 0 then serves as the id for all
      // loads.
      userId = getIntent().getExtras().getLong("user.id");
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      // The adapter must exist before updateUserViews, which writes tab counts into it.
      initPager();

      // On your own profile, the cached current user is shown right away. Passing true lets
      // updateUserViews hide the follow button for yourself.
      if (currentUserProvider.isMe(userId)) {
         getSupportActionBar().setTitle(R.string.your_profile);
         this.user = currentUserProvider.get();
         updateUserViews(this.user, true);
      } else {
         // load initial data
         this.user = (User) getIntent().getExtras().getSerializable("user");
         // For another user, the serialized copy from the caller is shown, if there is one.
         // Passing false hides the follow button until loadUser calls updateUserViews again with
         // true.
         if (user != null) {
            updateUserViews(user, false);
         }
      }
      // Uses the same transition name as onUserProfileRequestEvent, so the tapped view animates
      // into this avatar.
      ViewCompat.setTransitionName(userImageView, "profile");

      // refresh user
      loadUser(userId);
   }

   // The result comes back under USER_FOLLOWERS_DIRTY_REQUEST, so RESULT_OK makes onPostResume
   // reload this user from the server.
   @AnalyticsEvent(action = "Show Connect with Friends", category = "Profile") private void doConnectFriends() {
      Intent connectFriendsIntent = new Intent(self(), ConnectFriendsActivity.class);
      connectFriendsIntent.putExtra("user", user);
      startActivityForResult(connectFriendsIntent, Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST);
   }

   // The edited user comes back under USER_EDIT_REQUEST. onActivityResult stores it in
   // currentUserProvider, and onPostResume redraws from there.
   @AnalyticsEvent(action = "Show Edit Profile", category = "Profile") private void doEditProfile() {
      Intent userProfileEditIntent = new Intent(self(), UserProfileEditActivity.class);
      userProfileEditIntent.putExtra("user", user);
      startActivityForResult(userProfileEditIntent, Constants.Requests.USER_EDIT_REQUEST);
   }

   @AnalyticsEvent(action = "Subscribe Challenge", category = "Profile") private void doFollow() {
      // Follows the profile shown. The server returns the updated user, and its counts and follow
      // state redraw the header.
      service.userFollow(userId).subscribe(new Observer<User>() {

         @Override public void onCompleted() {
         }

         @Override public void onError(Throwable e) {
            ErrorUtils.handleError(self(), e);
         }

         @Override public void onNext(User user) {
            updateUserViews(user, true);

            // UserFollowEvent informs other bus subscribers. RESULT_OK with the returned user lets
            // the opener refresh its copy.
            bus.post(new UserFollowEvent());

            Intent data = new Intent();
            data.putExtra("user", user);
            setResult(RESULT_OK, data);

            Mixpanel.event(self(), "follow").param("type", "+").person(user).track();
         }
      });
   }

   // Overload for a follow request about an arbitrary user posted on the bus. It only records
   // analytics and does not redraw this header.
   @AnalyticsEvent(action = "Follow User", category = "Profile") private void doFollow(UserFollowRequestEvent event) {
      service.userFollow(event.user.getId()).subscribe(new Observer<User>() {

         @Override public void onCompleted() {
         }

         @Override public void onError(Throwable e) {
            ErrorUtils.handleError(self(), e);
         }

         @Override public void onNext(User user) {
            Mixpanel.event(self(), "follow").param("type", "+").person(user).track();
         }
      });
   }

   @AnalyticsEvent(action = "Unfollow User", category = "Profile") private void doUnfollow() {
      // Does the same as doFollow, except it unfollows and tracks the type "-".
      service.userUnfollow(userId).subscribe(new Observer<User>() {

         @Override public void onCompleted() {
         }

         @Override public void onError(Throwable e) {
            ErrorUtils.handleError(self(), e);
         }

         @Override public void onNext(User user) {
            updateUserViews(user, true);

            bus.post(new UserFollowEvent());

            Intent data = new Intent();
            data.putExtra("user", user);
            setResult(RESULT_OK, data);

            Mixpanel.event(self(), "follow").param("type", "-").person(user).track();
         }
      });
   }

   @AnalyticsEvent(action = "Unfollow User", category = "Profile") private void doUnfollow(UserFollowRequestEvent event) {
      // Unfollow counterpart of the event overload. Again only analytics follow a success.
      service.userUnfollow(event.user.getId()).subscribe(new Observer<User>() {

         @Override public void onCompleted() {
         }

         @Override public void onError(Throwable e) {
            ErrorUtils.handleError(self(), e);
         }

         @Override public void onNext(User user) {
            Mixpanel.event(self(), "follow").param("type", "-").person(user).track();
         }
      });
   }

   // When isNotVotedByMe() is true, the vote resets to NEUTRAL; otherwise it becomes NO. The
   // animation starts before the request is sent and does not wait for its result.
   @AnalyticsEvent(action = "Vote-", category = "Profile") @Subscribe public void onChallengeDownVoteRequestEvent(final ChallengeDownVoteRequestEvent event) {
      checkAuth(new Runnable() {
         @Override public void run() {
            event.doShowAnimation();
            doVote(event.join, event.join.isNotVotedByMe() ? ChallengeVote.State.NEUTRAL : ChallengeVote.State.NO);
         }
      });
   }

   @AnalyticsEvent(action = "Vote+", category = "Profile") @Subscribe public void onChallengeUpVoteRequestEvent(final ChallengeUpVoteRequestEvent event) {
      checkAuth(new Runnable() {
         @Override public void run() {
            event.doShowAnimation();
            // A second up-vote on a join where isVotedByMe() is true resets it to NEUTRAL;
            // otherwise the vote becomes YES.
            doVote(event.join, event.join.isVotedByMe() ? ChallengeVote.State.NEUTRAL : ChallengeVote.State.YES);
         }
      });
   }

   @Override public boolean onCreateOptionsMenu(Menu menu) {
      // The own-profile menu is inflated only once a user is known and it is the signed-in one.
      // updateUserViews invalidates the menu so this check runs again. Returning true still shows
      // an empty menu.
      if (isCurrentUser(user)) {
         getMenuInflater().inflate(R.menu.user_profile_own, menu);
      }
      return true;
   }

   // Overridden only to carry the @Analytics screen name.
   @Override @Analytics("Profile") public void onResume() {
      super.onResume();
   }

   @Override public boolean onOptionsItemSelected(MenuItem item) {
      boolean processed;
      switch (item.getItemId()) {
         case android.R.id.home:
            // Home is handled here and never reaches super, closing through
            // ViewUtils.finishAfterTransition.
            ViewUtils.finishAfterTransition(self());
            processed = true;
            break;
         case R.id.edit_menu:
            doEditProfile();
            processed = true;
            break;
         case R.id.connect_friends_menu:
            doConnectFriends();
            processed = true;
            break;
         default:
            processed = super.onOptionsItemSelected(item);
            break;
      }
      return processed;
   }

   @Override protected void onPostResume() {
      // Work triggered by child results waits until the activity has resumed. Each flag is cleared
      // before its action, so each result is handled once. The order is: challenge lists refresh,
      // then a server reload of follow data, then a redraw from the cached current user.
      super.onPostResume();

      if (challengeDirty) {
         challengeDirty = false;
         bus.post(new RefreshEvent());
      }

      if (followsDirty) {
         followsDirty = false;
         loadUser(userId);
      }

      if (userDirty) {
         userDirty = false;
         // Redraws from currentUserProvider, because onActivityResult stored the edited user
         // there.
         updateUserViews(currentUserProvider.get(), true);
      }
   }

   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only successful results change state here. Other results still reach the Facebook
      // forwarding below.
      if (RESULT_OK == resultCode) {
         switch (requestCode) {
            case Constants.Requests.SHARE_REQUEST:
               // Returns before the Facebook forwarding at the end of the method, so a successful
               // share result skips callbackManager.
               Mixpanel.event(self(), "share success").param("data", String.valueOf(data)).track();
               return;
            case Constants.Requests.CHALLENGE_JOIN_DIRTY_REQUEST:
               challengeDirty = true;
               break;
            case Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST:
               followsDirty = true;
               break;
            case Constants.Requests.USER_EDIT_REQUEST:
               // Example: the edit screen returns RESULT_OK with a "user" extra. It is stored as
               // the current user and userDirty is set, so the next onPostResume redraws the
               // header. Without that extra, nothing changes.
               User updatedUser = (User) data.getSerializableExtra("user");
               if (updatedUser != null) {
                  currentUserProvider.set(updatedUser);
                  userDirty = true;
               }
               break;
            default:
               break;
         }
      }
      if (callbackManager != null) {
         // Passes the result to the Facebook SDK so it can complete flows started through
         // callbackManager.
         callbackManager.onActivityResult(requestCode, resultCode, data);
      }
   }

   @AnalyticsTabIndexChanged @Subscribe public void onPageSelectedEvent(PageSelectedEvent event) {
      /* nothing to do. just handle tabs analytics */
   }

   @Subscribe public void onUserProfileRequestEvent(UserProfileRequestEvent event) {
      /* start new activity for subject user */
      if (!userId.equals(event.getUser().getId())) {
         Intent intent = new Intent(self(), UserProfileActivity.class).putExtra("user", event.getUser())
                                                                      .putExtra("user.id", event.getUser().getId())
                                                                      .putExtra("user.name", event.getUser().getUsername());
         // The shared element is the tapped view under the name "profile", which matches the
         // transition name set on userImageView in onCreate.
         ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(self(), event.getView(), "profile");
         // Started under USER_FOLLOWERS_DIRTY_REQUEST, so RESULT_OK from the child (after a
         // follow, unfollow or vote there) reloads this user on return.
         ActivityCompat.startActivityForResult(self(), intent, Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST, options.toBundle());
      }
   }

   @Subscribe public void onShareJoinEvent(ChallengeJoinSocialShareEvent event) {
      // Facebook must be initialised and callbackManager present before the share action receives
      // it.
      initFacebook();

      new ChallengeJoinShareAction(self(), callbackManager).doShare(event.join);
   }

   @Subscribe public void onChallengeJoin3DotsSelectedEvent(final ChallengeJoin3DotsSelectedEvent event) {
      PopupMenu popupMenu = new PopupMenu(self(), event.view);
      // Your own joins get the delete menu and everyone else's get the report menu. Delete passes
      // this activity as its listener, so onChallengeJoinDeleted adjusts the counts.
      if (currentUserProvider.isMe(event.join.getUser())) {
         popupMenu.inflate(R.menu.challenge_item_popup_delete);
      } else {
         popupMenu.inflate(R.menu.challenge_item_popup_report);
      }
      popupMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
         @Override public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
               case R.id.delete_menu:
                  new ChallengeJoinDeleteAction(self(), service).doDeleteChallengeJoinConfirm(event.join, UserProfileActivity.this);
                  break;
               case R.id.report_menu:
                  new ChallengeJoinReportAction(self(), service).doReport(event.join);
                  break;
            }
            // Returns true for every item, so even an unknown id counts as handled.
            return true;
         }
      });
      popupMenu.show();
   }

   @Subscribe public void onChallengeViewImageRequestEvent(ChallengeViewImageRequestEvent event) {
      Intent intent = event.join.getChallenge().buildShowIntent(self());
      intent.putExtra("challenge.join", event.join);
      // Returns under CHALLENGE_JOIN_DIRTY_REQUEST, so RESULT_OK makes onPostResume post a
      // RefreshEvent.
      startActivityForResult(intent, Constants.Requests.CHALLENGE_JOIN_DIRTY_REQUEST);
   }

   @Subscribe public void onChallengeDetailsRequestEvent(ChallengeDetailsRequestEvent event) {
      Intent intent = event.getChallenge().buildShowIntent(self());
      // The challenge details screen uses the same request code, with the same refresh on success.
      startActivityForResult(intent, Constants.Requests.CHALLENGE_JOIN_DIRTY_REQUEST);
   }

   @Subscribe public void onScrollTabCountChangedEvent(ScrollTabCountChangedEvent event) {
      // A new count for one tab position goes into the adapter, and the strip is redrawn to show
      // it.
      pagerAdapter.setTabCount(event.position, event.newCount);
      tabs.notifyDataSetChanged();
   }

   @OnClick(R.id.user_profile_follow) public void onFollowButtonClick(View v) {
      AuthUtils.checkAuthActivity(this, new Runnable() {
         @Override public void run() {
            // Reads isFollowing() at click time, from whichever user updateUserViews stored last.
            if (user.isFollowing()) {
               doUnfollow();
            } else {
               doFollow();
            }
         }
      });
   }

   @Subscribe public void onFollowEvent(final UserFollowRequestEvent event) {
      AuthUtils.checkAuthActivity(this, new Runnable() {
         @Override public void run() {
            // follow set to true follows and false unfollows. Both go through the event overloads,
            // which only track analytics.
            if (event.user.follow == true) {
               doFollow(event);
            } else {
               doUnfollow(event);
            }
         }
      });
   }

   @OnClick(R.id.user_profile_following) public void onFollowingLabelClick(View view) {
      doShowFollowing();
   }

   @OnClick(R.id.user_profile_followers) public void onFollowersLabelClick(View view) {
      doShowFollowers();
   }

   @Override public void onChallengeJoinDeleted(Challenge challenge, ChallengeJoin join) {
      // Example: deleting a join whose challenge is also deleted lowers both the Photos and
      // Challenges counts by one; otherwise only Photos drops. The event posted afterwards lets
      // lists drop the join.
      join.update(challenge);

      pagerAdapter.decCount(UserProfilePagerAdapter.PHOTOS_TAB_INDEX);

      if (challenge.isDeleted()) {
         pagerAdapter.decCount(UserProfilePagerAdapter.CHALLENGES_TAB_INDEX);
      }
      pagerAdapter.notifyDataSetChanged();

      bus.post(new ChallengeJoinDeletedEvent(join));
   }

   private void loadUser(Long userId) {
      service.getUser(userId).subscribe(new Observer<User>() {
         @Override public void onCompleted() {
         }

         @Override public void onError(Throwable e) {
            // An HTTP not-found error is ignored silently and the header stays as it was. Other
            // errors go to ErrorUtils.
            if (!RestErrorHandler.isHttpNotFound(e)) {
               ErrorUtils.handleError(self(), e);
            }
         }

         @Override public void onNext(User user) {
            Mixpanel.event(self(), "profile view").person(user).track();
            updateUserViews(user, true);
         }
      });
   }

   // Makes the given user current and redraws the header and the Challenges and Subscriptions tab
   // counts from it. With initFollow false, the follow button is hidden. With true, it is hidden
   // only on your own profile and otherwise reads unfollow or follow according to isFollowing().
   final void updateUserViews(User user, boolean initFollow) {
      this.user = user;
      pagerAdapter.setTabCount(UserProfilePagerAdapter.CHALLENGES_TAB_INDEX, user.getChallengesCount());
      pagerAdapter.setTabCount(UserProfilePagerAdapter.SUBSCRIPTIONS_TAB_INDEX, user.getChallengeFollowsCount());

      followingCountView.setText(getString(R.string.user_profile_following_label, user.getFollowingCount()));
      followersCountView.setText(getString(R.string.user_profile_followers_label, user.getFollowersCount()));

      // The same Facebook image URL is loaded twice: once cropped to a circle for the avatar and
      // once blurred for the background.
      Images.load(Images.facebookUrl(user)).transform(new CircleStrokeTransformation(self(), R.color.white, 1)).into(userImageView);

      // The background's minimum height is the display width, so the blurred image covers at least
      // a square area.
      userImageBackgroundView.setMinimumHeight(ViewUtils.getDisplayWidth(self()));
      Images.load(Images.facebookUrl(user)).transform(new StackBlurTransformation(self())).into(userImageBackgroundView);

      usernameView.setText(user.getUsername());
      moodMessageView.setText(user.getMoodMessage());

      // The mood message is removed from the layout when it is empty.
      ViewUtils.setGone(moodMessageView, Strings.isEmpty(user.getMoodMessage()));

      if (initFollow) {
         ViewUtils.setInvisible(followButton, currentUserProvider.isMe(user.getId()));

         if (user.isFollowing()) {
            followButton.setText(R.string.user_profile_unfollow_action);
         } else {
            followButton.setText(R.string.user_profile_follow_action);
         }
      } else {
         ViewUtils.setInvisible(followButton, true);
      }

      // Runs onCreateOptionsMenu again, because the menu depends on which user is now held.
      supportInvalidateOptionsMenu();

      tabs.notifyDataSetChanged();

      // redraw the overview once the views are updated
      runOnUiThread(new Runnable() {
         // runOnUiThread runs the task at once when already on the UI thread and posts it
         // otherwise, so the invalidate always happens on the UI thread.
         @Override public void run() {
            overviewLayout.invalidate();
         }
      });
   }

   private void initPager() {
      // userId must already be read, since it is passed to the adapter here.
      pagerAdapter = new UserProfilePagerAdapter(getResources(), getSupportFragmentManager(), userId);
      pager.setAdapter(pagerAdapter);
      tabs.setViewPager(pager);
   }

   private void initFacebook() {
      // Facebook.init runs on every share, while the callback manager is created once and reused.
      Facebook.init(self());
      if (callbackManager == null) {
         callbackManager = CallbackManager.Factory.create();
      }
   }

   private boolean isCurrentUser(User user) {
      // Returns false while no user has been loaded.
      return user != null && currentUserProvider.isMe(user.getId());
   }

   private void doShowFollowing() {
      Intent intent = new Intent(self(), UserFollowingsActivity.class);
      intent.putExtra("user", user);

      // The followings list returns under USER_FOLLOWERS_DIRTY_REQUEST, so changes made there
      // trigger a reload here.
      startActivityForResult(intent, Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST);
   }

   private void doShowFollowers() {
      Intent intent = new Intent(self(), UserFollowersActivity.class);
      intent.putExtra("user", user);

      // The followers list uses the same request code and gets the same reload on return.
      startActivityForResult(intent, Constants.Requests.USER_FOLLOWERS_DIRTY_REQUEST);
   }

   private void checkAuth(final Runnable runnable) {
      AuthUtils.checkAuthActivity(this, new Runnable() {
         @Override public void run() {
            // runnable runs only if isAuthenticated() still holds when AuthUtils calls back. This
            // is an extra check on top of checkAuthActivity.
            if (isAuthenticated()) {
               runnable.run();
            }
         }
      });
   }

   final void doVote(final ChallengeJoin challengeJoin, final ChallengeVote.State newState) {
      // The server's vote total replaces the local likes count instead of adjusting it.
      // onCompleted tracks "+" only for YES, so a reset to NEUTRAL is tracked as "-".
      service.challengeVote(challengeJoin.getChallenge(), challengeJoin, newState).subscribe(new Observer<ChallengeVote>() {
         @Override public void onCompleted() {
            Mixpanel.event(self(), "vote").param("type", newState.isYES() ? "+" : "-").challenge(challengeJoin.getChallenge()).track();
         }

         @Override public void onError(Throwable e) {
            ErrorUtils.handleError(self(), e);
         }

         @Override public void onNext(ChallengeVote challengeVote) {
            // RESULT_OK with the profile's user tells the opener that data shown there may have
            // changed.
            setResult(RESULT_OK, new Intent().putExtra("user", user));

            challengeJoin.setVotedByMe(newState);
            challengeJoin.setLikesCount(challengeVote.getChallengeJoinVotes());

            // Sent after the join is updated, so subscribers redraw it with the new vote state and
            // count.
            bus.post(new ChallengeEvents.DataSetChangedEvent(challengeJoin, false));
         }
      });
   }
}
