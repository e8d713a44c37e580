/*
 * Shows one challenge: a header with its cover image, adjective, title, description and creator,
 * plus a tabbed pager of photos, votes and subscribers whose tab badges carry the challenge's
 * counts. The challenge arrives as a serialized intent extra and is drawn once in onCreate. On the
 * first resume it is replaced by a fresh copy fetched from BootstrapService. Each server reply
 * goes through updateChallengeViews, which swaps the challenge field and refreshes the counts, the
 * action button and the options menu. Event-bus subscriptions from the pages drive voting,
 * sharing, profiles, following and photo deletion, and several of these actions first pass through
 * checkAuth.
 */
package com.galralor.bestest.feature.challenge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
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
import com.galralor.bestest.feature.Events;
import com.galralor.bestest.feature.action.ChallengeJoinAction;
import com.galralor.bestest.feature.action.ChallengeJoinDeleteAction;
import com.galralor.bestest.feature.action.ChallengeJoinReportAction;
import com.galralor.bestest.feature.action.ChallengeJoinShareAction;
import com.galralor.bestest.feature.action.ChallengeShareAction;
import com.galralor.bestest.feature.challenge.image.ImageViewActivity;
import com.galralor.bestest.feature.challenge.invite.InviteMembersActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.service.facebook.Facebook;
import com.galralor.bestest.ui.AdjectiveSpan;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.ui.NonSwipeableViewPager;
import com.galralor.bestest.ui.PageSelectedEvent;
import com.galralor.bestest.ui.PagerSlidingBubbleTabStrip;
import com.galralor.bestest.ui.PopupMenu;
import com.galralor.bestest.ui.ScrollTabActivity;
import com.galralor.bestest.ui.ScrollTabCountChangedEvent;
import com.galralor.bestest.util.DateUtils;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.PreferencesUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.aspectj.lang.JoinPoint;

import rx.Observer;

@AnalyticsTab(value = "Challenge", tabs = {"Photos", "Votes", "Subscribers"}, pagerResId = R.id.pager)
public class ChallengeActivity extends ScrollTabActivity implements AnalyticsViewData, ChallengeJoinDeleteAction.OnChallengeJoinDeletedListener {

    @Inject
    BootstrapService service;

    @Bind(R.id.challenge_image)
    ImageView imageView;

    @Inject
    CurrentUserProvider currentUserProvider;

    @Bind(R.id.challenge_adjective)
    TextView adjectiveView;

    @Bind(R.id.challenge_title)
    TextView titleView;

    @Bind(R.id.challenge_description)
    TextView descriptionView;

    @Bind(R.id.challenge_created_label)
    TextView createdLabelView;

    @Bind(R.id.challenge_created_by)
    TextView createdByView;

    @Bind(R.id.challenge_created_at)
    TextView createdAtView;

    @Bind(R.id.challenge_actions_container)
    ViewGroup actionsContainer;

    @Bind(R.id.challenge_action)
    Button actionButton;

    @Bind(R.id.challenge_is_public_status)
    ImageView isPublicView;

    @Bind(R.id.tabs)
    PagerSlidingBubbleTabStrip tabs;

    @Bind(R.id.pager)
    NonSwipeableViewPager pager;

    // Created in initPager and kept so tab badges can be set as results arrive;
    // updateChallengeViews, doVote and the tab-count event all write to it.
    private ChallengePagerAdapter pagerAdapter;

    // Null until initFacebook runs for a share, and onActivityResult skips forwarding while it is
    // null.
    private CallbackManager callbackManager;

    // The challenge being shown. It starts as the intent extra or the saved-state copy and is
    // replaced by each server reply through updateChallengeViews.
    private Challenge challenge;

    @Bind(R.id.overview_inner)
    ViewGroup innerOverview;

    // Join returned with CHALLENGE_JOIN_REQUEST, held from onActivityResult until onPostResume
    // applies and clears it.
    private ChallengeJoin uploadedJoin;

    // Set only after the first successful fetch, so onResume stops refetching; a failed fetch
    // leaves it false and the next resume tries again.
    private boolean loaded;

    @Override
    protected CharSequence getTitleOnMinHeight() {
        // Title used when the header shrinks to its minimum height, built from whichever challenge
        // is current at that moment.
        return AdjectiveSpan.toTitle(challenge, false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        // Reads the challenge extra; on recreation, onRestoreInstanceState later overwrites it
        // with the saved copy.
        if (null != getIntent() && null != getIntent().getExtras()) {
            this.challenge = (Challenge) getIntent().getExtras().getSerializable("challenge");
        }

        // The layout is picked by whether the challenge has a description, and both layouts must
        // provide every id bound in ChallengeActivity$$ViewBinder.
        if (null != challenge && Strings.notEmpty(challenge.getDescription())) {
            setContentView(R.layout.challenge_with_description);
        } else {
            setContentView(R.layout.challenge_without_description);
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The pager is set up first because initOverview ends in updateChallengeViews, which
        // writes tab counts into the adapter that initPager creates. Both dereference challenge,
        // so the intent must carry it.
        initPager();
        initOverview();

        // mixpanel
        Mixpanel.event(self(), "challenge view").challenge(challenge).track();

        // created: ask to share
        if (null != getIntent() && getIntent().getBooleanExtra("challenge.created", false)) {
            if (null != challenge) {
                // Clearing the flag in the intent stops a recreated activity, which receives the
                // same intent, from asking again.
                getIntent().putExtra("challenge.created", false);
                // The share prompt waits one second after creation, posted on a bound view so that
                // it runs on the UI thread.
                innerOverview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doAskToShare(challenge);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Menus appear only for an open challenge. Join needs the challenge to be public or the
        // user to be invited, while share is added for any open challenge. updateChallengeViews
        // invalidates the menu so this reruns after each reply.
        if (null != challenge && null != challenge.getState() && challenge.getState().isOpen()) {
            final MenuInflater menuInflater = getMenuInflater();
            if (challenge.isPublic() || challenge.isInvited()) {
                menuInflater.inflate(R.menu.challenge_join, menu);
            }
            menuInflater.inflate(R.menu.challenge_share, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.challenge_join_menu:
                doJoin();
                break;
            case R.id.challenge_share_menu:
                doShare(this.challenge);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled OK results return early, so only the other results are forwarded to the Facebook
        // callback manager: every non-OK result and any OK result with an unknown request code.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case Constants.Requests.CHALLENGE_JOIN_REQUEST:
                    // onActivityResult runs before onResume, so the join is stored here and
                    // applied in onPostResume once the activity is resumed.
                    this.uploadedJoin = (ChallengeJoin) data.getExtras().getSerializable("challenge.join");
                    // continue after resume
                    return;
                case Constants.Requests.CHALLENGE_INVITE_REQUEST:
                    loadChallenge();
                    return;
                // A successful share is only tracked, with the result intent turned into text.
                case Constants.Requests.SHARE_REQUEST:
                    Mixpanel.event(self(), "share success").param("data", String.valueOf(data)).track();
                    return;
                default:
                    // nothing
                    break;
            }
        }
        if (null != callbackManager) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current challenge, including any server update, is saved and later restored into the
        // field after onCreate has drawn the intent's copy.
        outState.putSerializable("challenge", challenge);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        this.challenge = (Challenge) savedState.getSerializable("challenge");
    }

    @Override
    @Analytics("Challenge")
    public void onResume() {
        super.onResume();
        // The fetch runs on each resume until one succeeds; after that, updates come only from the
        // actions' replies.
        if (!loaded) {
            loadChallenge();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Applies an upload delivered through onActivityResult; doUpdateJoin clears the field so
        // the upload is applied only once.
        if (null != uploadedJoin) {
            doUpdateJoin(uploadedJoin);
        }
        // Runs on every resume; PreferencesUtils decides whether the notice actually shows.
        doShowNoticeOnFirstChallengeView();
    }

    // body of onPageSelectedEvent, run through PageSelectedClosure
    static final void onPageSelectedEventBody(ChallengeActivity activity, PageSelectedEvent event, JoinPoint point) {
    }

    @AnalyticsTabIndexChanged
    @Subscribe
    public void onPageSelectedEvent(PageSelectedEvent event) {
    }

    @Override
    public String getViewData() {
        // Reports the challenge id as text, for example id 42 gives "42".
        return String.valueOf(challenge.getId());
    }

    @OnClick(R.id.challenge_action)
    public void onSubscribeActionClick(final View v) {
        // The creator gets invite when the challenge has photos and delete when it has none;
        // anyone else toggles their subscription. This mirrors the label updateSubscribeView puts
        // on the same button, so the two must change together.
        checkAuth(new Runnable() {
            @Override
            public void run() {
                if (currentUserProvider.isMe(challenge.getUser())) {
                    if (challenge.getCounts() > 0) {
                        doInviteMembers();
                    } else {
                        doDeleteChallengeConfirm();
                    }
                } else {
                    if (challenge.isSubscribed()) {
                        doUnsubscribe();
                    } else {
                        doSubscribe();
                    }
                }
            }
        });
    }

    @Subscribe
    @AnalyticsEvent(category = "Challenge", action = "Vote+")
    public void onChallengeUpVoteRequestEvent(final ChallengeEvents.ChallengeUpVoteRequestEvent event) {
        checkAuth(new Runnable() {
            @Override
            public void run() {
                // Up vote toggles: a join already voted up by me goes back to NEUTRAL, otherwise
                // the vote becomes YES.
                event.doShowAnimation();
                doVote(event.join, event.join.isVotedByMe() ? ChallengeVote.State.NEUTRAL : ChallengeVote.State.YES);
            }
        });
    }

    @Subscribe
    @AnalyticsEvent(category = "Challenge", action = "Vote-")
    public void onChallengeDownVoteRequestEvent(final ChallengeEvents.ChallengeDownVoteRequestEvent event) {
        checkAuth(new Runnable() {
            @Override
            public void run() {
                // Down vote mirrors it: when isNotVotedByMe is true the vote returns to NEUTRAL,
                // otherwise it becomes NO.
                event.doShowAnimation();
                doVote(event.join, event.join.isNotVotedByMe() ? ChallengeVote.State.NEUTRAL : ChallengeVote.State.NO);
            }
        });
    }

    @OnClick(R.id.challenge_share)
    public void onShareActionClick(final View v) {
        doShare(this.challenge);
    }

    @Subscribe
    public void onUserProfileRequestEvent(ChallengeEvents.UserProfileRequestEvent event) {
        // The user is passed both as a whole object and as separate id and name extras.
        Intent intent = new Intent(self(), UserProfileActivity.class)
                .putExtra("user", event.getUser())
                .putExtra("user.id", event.getUser().getId())
                .putExtra("user.name", event.getUser().getUsername());
        // Without a source view the profile opens plainly; with one it uses a shared-element
        // transition named profile from that view.
        if (null == event.getView()) {
            startActivity(intent);
        } else {
            final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(self(), event.getView(), "profile");
            ActivityCompat.startActivity(self(), intent, options.toBundle());
        }
    }

    @Subscribe
    public void onInviteMembersEvent(ChallengeEvents.InviteMembersEvent event) {
        checkAuth(new Runnable() {
            @Override
            public void run() {
                doInviteMembers();
            }
        });
    }

    @Subscribe
    public void onShareJoinEvent(ChallengeEvents.ChallengeJoinSocialShareEvent event) {
        doShare(event.join);
    }

    @Subscribe
    public void onChallengeJoin3DotsSelectedEvent(final ChallengeEvents.ChallengeJoin3DotsSelectedEvent event) {
        // Own photos get a delete menu and other people's get a report menu, so each popup carries
        // only one of the two items the listener handles.
        final PopupMenu popupMenu = new PopupMenu(self(), event.view);
        if (currentUserProvider.isMe(event.join.getUser())) {
            popupMenu.inflate(R.menu.challenge_item_popup_delete);
        } else {
            popupMenu.inflate(R.menu.challenge_item_popup_report);
        }
        popupMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete_menu:
                        // The activity is passed as the listener, so a confirmed deletion comes
                        // back through onChallengeJoinDeleted.
                        new ChallengeJoinDeleteAction(self(), service).doDeleteChallengeJoinConfirm(event.join, ChallengeActivity.this);
                        break;
                    case R.id.report_menu:
                        new ChallengeJoinReportAction(self(), service).doReport(event.join);
                        break;
                    default:
                        // nothing
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    @Subscribe
    public void onScrollTabCountChangedEvent(final ScrollTabCountChangedEvent event) {
        // Keeps the challenge's own count in step with the page that reported a change; an unknown
        // position only updates the adapter's badge.
        switch (event.position) {
            case ChallengePagerAdapter.PHOTOS_TAB_INDEX:
                challenge.setCounts(event.newCount);
                break;
            case ChallengePagerAdapter.VOTES_TAB_INDEX:
                challenge.setVotesCount(event.newCount);
                break;
            case ChallengePagerAdapter.SUBSCRIBERS_TAB_INDEX:
                challenge.setSubscribersCount(event.newCount);
                break;
            default:
                break;
        }
        pagerAdapter.setTabCount(event.position, event.newCount);
        // The tab strip has to be told separately to redraw its badges.
        tabs.notifyDataSetChanged();
    }

    @Subscribe
    public void onFollowEvent(final Events.UserFollowRequestEvent event) {
        // The event's follow flag is the requested new state: true follows, false unfollows.
        if (event.user.follow) {
            doFollow(event);
        } else {
            doUnfollow(event);
        }
    }

    @Subscribe
    public void onChallengeViewImageRequestEvent(final ChallengeEvents.ChallengeViewImageRequestEvent event) {
        Intent intent = new Intent(self(), ImageViewActivity.class).putExtra("image", event.join.getImage());
        startActivity(intent);
    }

    @Override
    public void onChallengeJoinDeleted(final Challenge challenge, final ChallengeJoin join) {
        // A join deletion can report the whole challenge as deleted, in which case the activity
        // finishes with a deleted result instead of refreshing.
        if (challenge.isDeleted()) {
            notifyChallengeDeleted();
        } else {
            // The parameter shadows the field, and updateChallengeViews then makes this reply the
            // current challenge.
            join.update(challenge);
            updateChallengeViews(challenge, true);
            bus.post(new ChallengeEvents.ChallengeJoinDeletedEvent(join));
            // The image work runs on the UI thread. If the deleted join's image id equals the
            // cover's, the cover is cleared before the header reloads at the thumb360 size.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != challenge.getImage() && null != join.getImage() && challenge.getImage().getId().equals(join.getImage().getId())) {
                        challenge.nullifyImage();
                    }
                    Images.load(Images.thumb360(challenge.getImage())).into(imageView);
                }
            });
        }
    }

    private void initOverview() {
        // initial bg
        final int backgroundColor = challenge.getAdjective().getBackgroundColorTransparent();
        innerOverview.setBackgroundColor(backgroundColor);

        initChallengeImage(challenge);

        adjectiveView.setText(challenge.getAdjective().getText());
        titleView.setText(Strings.toLower(challenge.getSubTitle()));
        descriptionView.setText(challenge.getDescription());
        // The description view is hidden when the text is empty.
        ViewUtils.setGone(descriptionView, Strings.isEmpty(challenge.getDescription()));
        createdLabelView.setText(getString(R.string.challenge_created_by));
        createdByView.setText(String.format(" %s ", challenge.getUser().getUsername()));
        // Creation time is shown relative to now through DateUtils.ago.
        createdAtView.setText(DateUtils.ago(createdByView.getContext(), challenge.getTimestamp(), false));

        // Only a non-anonymous creator is clickable. The click posts a profile request with no
        // view, so the profile opens without a transition.
        if (challenge.getUser().notAnonymous()) {
            View.OnClickListener viewUserClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bus.post(new ChallengeEvents.UserProfileRequestEvent(null, challenge.getUser()));
                }
            };
            createdByView.setOnClickListener(viewUserClickListener);
        }

        // The public-status icon is hidden for public challenges, so it shows only on non-public
        // ones.
        ViewUtils.setGone(isPublicView, challenge.isPublic());
        // Passing false leaves the action button hidden unless the user is the creator of a
        // challenge with no photos, and skips the fade-in; the later server reply passes true.
        updateChallengeViews(challenge, false);
    }

    private void initChallengeImage(final Challenge challenge) {
        // The image view is kept at least as tall as the screen is wide, so the header has its
        // size before the image loads.
        imageView.setMinimumHeight(ViewUtils.getDisplayWidth(self()));

        Images.load(Images.thumb500(challenge.getImage())).into(imageView);
    }

    private void initPager() {
        // Pages are keyed on the challenge id, and the default tab is shown without a scroll
        // animation.
        pager.setAdapter(pagerAdapter = new ChallengePagerAdapter(getResources(), getSupportFragmentManager(), challenge.getId()));
        tabs.setViewPager(pager);
        pager.setCurrentItem(ChallengePagerAdapter.DEFAULT_TAB_INDEX, false);
    }

    private void loadChallenge() {
        // Skips the fetch when ViewUtils.isUsable rejects the activity; loaded then stays false
        // and the next resume retries.
        if (ViewUtils.isUsable(this)) {
            service.getChallenge(challenge.getId()).subscribe(new Observer<Challenge>() {
                @Override
                public void onCompleted() {
                    // noop
                }

                @Override
                public void onError(final Throwable throwable) {
                    ErrorUtils.handleError(self(), throwable);
                }

                @Override
                public void onNext(final Challenge result) {
                    // Passing true lets the action button appear and fade in now that fresh state
                    // is known.
                    updateChallengeViews(result, true);
                    loaded = true;
                }
            });
        }
    }

    final void updateChallengeViews(final Challenge challenge, final boolean updateSubscribeView) {
        // Replaces the shown challenge so later actions use this reply; fetches, subscribe
        // replies, uploads and deletions all call this.
        this.challenge = challenge;
        // tab counts: photos, votes, subscribers
        pagerAdapter.setTabCount(ChallengePagerAdapter.PHOTOS_TAB_INDEX, challenge.getCounts());
        pagerAdapter.setTabCount(ChallengePagerAdapter.VOTES_TAB_INDEX, challenge.getVotesCount());
        pagerAdapter.setTabCount(ChallengePagerAdapter.SUBSCRIBERS_TAB_INDEX, challenge.getSubscribersCount());
        pagerAdapter.notifyDataSetChanged();
        // action button
        updateSubscribeView(updateSubscribeView);
        // Menu items depend on the challenge's state and visibility flags, so the menu is rebuilt.
        invalidateOptionsMenu();
    }

    private void initFacebook() {
        Facebook.init(self());
        // One manager is kept for the activity's life, so onActivityResult forwards to the same
        // manager the share actions were built with.
        if (null == callbackManager) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    private void updateSubscribeView(final boolean adjustVisibility) {
        // Label and visibility follow the same owner and photo-count rules as
        // onSubscribeActionClick. For example, a creator with 3 photos sees invite, shown only
        // when adjustVisibility is true.
        if (currentUserProvider.isMe(challenge.getUser())) {
            if (challenge.getCounts() > 0) {
                actionButton.setText(R.string.invite_action);
                ViewUtils.setGone(actionButton, !adjustVisibility);
            } else {
                actionButton.setText(R.string.delete_menu);
                // In this branch the count is at most zero, so the delete button is shown whatever
                // adjustVisibility says.
                ViewUtils.setGone(actionButton, challenge.getCounts() > 0);
            }
        } else {
            if (challenge.isSubscribed()) {
                actionButton.setText(R.string.challenge_unsubscribe_action);
            } else {
                actionButton.setText(R.string.challenge_subscribe_action);
            }
            ViewUtils.setGone(actionButton, !adjustVisibility);
        }
        // The actions container fades in over 150 ms only when it is revealed from INVISIBLE; once
        // it is visible, later calls skip the animation.
        if (adjustVisibility && View.INVISIBLE == actionsContainer.getVisibility()) {
            // animate
            final AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
            animation.setDuration(150);
            actionsContainer.clearAnimation();
            actionsContainer.startAnimation(animation);
            ViewUtils.setInvisible(actionsContainer, false);
        }
    }

    private void doJoin() {
        new ChallengeJoinAction(self(), service).doJoin(this.challenge);
    }

    private void checkAuth(final Runnable runnable) {
        // After AuthUtils runs its check, a user who is still not signed in only triggers a
        // refetch; the action runs only when authenticated.
        AuthUtils.checkAuthActivity(this, new Runnable() {
            @Override
            public void run() {
                if (!isAuthenticated()) {
                    loadChallenge();
                } else {
                    runnable.run();
                }
            }
        });
    }

    @AnalyticsEvent(category = "Challenge", action = "Subscribe")
    private void doSubscribe() {
        service.challengeSubscribe(challenge).subscribe(new Observer<Challenge>() {
            @Override
            public void onCompleted() {
                // noop
            }

            @Override
            public void onError(final Throwable throwable) {
                ErrorUtils.handleError(self(), throwable);
            }

            @Override
            public void onNext(final Challenge result) {
                // RESULT_OK tells the calling screen that something changed, and the refresh event
                // lets the subscribers page reload its list.
                setResult(RESULT_OK);
                updateChallengeViews(result, true);
                bus.post(new ChallengeEvents.ChallengeSubscribersRefreshEvent());
                // mixpanel
                Mixpanel.event(self(), "watch").param("type", "+").challenge(result).track();
            }
        });
    }

    @AnalyticsEvent(category = "Challenge", action = "Unsubscribe")
    private void doUnsubscribe() {
        service.challengeUnsubscribe(challenge).subscribe(new Observer<Challenge>() {
            @Override
            public void onCompleted() {
                // noop
            }

            @Override
            public void onError(final Throwable throwable) {
                ErrorUtils.handleError(self(), throwable);
            }

            @Override
            public void onNext(final Challenge result) {
                // Same result, refresh and tracking as doSubscribe, with type - instead of +.
                setResult(RESULT_OK);
                updateChallengeViews(result, true);
                bus.post(new ChallengeEvents.ChallengeSubscribersRefreshEvent());
                // mixpanel
                Mixpanel.event(self(), "watch").param("type", "-").challenge(result).track();
            }
        });
    }

    @AnalyticsEvent(category = "Challenge", action = "Invite")
    private void doInviteMembers() {
        // Started for a result, so a successful invite makes onActivityResult refetch the
        // challenge.
        startActivityForResult(new Intent(self(), InviteMembersActivity.class).putExtra("challenge", this.challenge), Constants.Requests.CHALLENGE_INVITE_REQUEST);
    }

    private void doAskToShare(final Challenge challenge) {
        BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
        builder.setMessage(R.string.challenge_created_public_post_notice);
        builder.setPositiveButton(R.string.share_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doShare(challenge);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true).show("CHALLENGE_SHARE_ASK");
    }

    private void doShare(final Challenge challenge) {
        initFacebook();
        // Each share builds a new action but reuses the single callback manager.
        new ChallengeShareAction(self(), callbackManager).doShare(challenge);
    }

    private void doShare(final ChallengeJoin join) {
        initFacebook();
        new ChallengeJoinShareAction(self(), callbackManager).doShare(join);
    }

    private void doDeleteChallengeConfirm() {
        BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
        builder.setMessage(R.string.challenge_delete_confirm);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion starts before the dialog closes, and the activity finishes only if the
                // server replies true.
                doDeleteChallenge();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true).show("CHALLENGE_DELETE_CONFIRM");
    }

    private void doDeleteChallenge() {
        service.deleteChallenge(challenge).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                // noop
            }

            @Override
            public void onError(final Throwable throwable) {
                ErrorUtils.handleError(self(), throwable);
            }

            @Override
            public void onNext(final Boolean result) {
                if (result) {
                    notifyChallengeDeleted();
                }
            }
        });
    }

    // The result intent carries the challenge and deleted set to TRUE; the activity then finishes
    // through ViewUtils.finishAfterTransition.
    private void notifyChallengeDeleted() {
        final Intent data = new Intent();
        data.putExtra("challenge", challenge);
        data.putExtra("deleted", Boolean.TRUE);
        setResult(RESULT_OK, data);
        ViewUtils.finishAfterTransition(self());
    }

    @AnalyticsEvent(category = "Challenge", action = "Follow User")
    private void doFollow(final Events.UserFollowRequestEvent event) {
        // Only tracking follows success; the activity keeps no follow state of its own.
        service.userFollow(event.user.getId()).subscribe(new Observer<User>() {
            @Override
            public void onCompleted() {
                // noop
            }

            @Override
            public void onError(final Throwable throwable) {
                ErrorUtils.handleError(self(), throwable);
            }

            @Override
            public void onNext(final User result) {
                // mixpanel
                Mixpanel.event(self(), "follow").param("type", "+").person(result).track();
            }
        });
    }

    @AnalyticsEvent(category = "Challenge", action = "Unfollow User")
    private void doUnfollow(final Events.UserFollowRequestEvent event) {
        service.userUnfollow(event.user.getId()).subscribe(new Observer<User>() {
            @Override
            public void onCompleted() {
                // noop
            }

            @Override
            public void onError(final Throwable throwable) {
                ErrorUtils.handleError(self(), throwable);
            }

            @Override
            public void onNext(final User result) {
                // mixpanel
                Mixpanel.event(self(), "follow").param("type", "-").person(result).track();
            }
        });
    }

    final void doVote(final ChallengeJoin challengeJoin, final ChallengeVote.State newState) {
        // The server reply is applied to the join, the votes tab and the challenge. For example, a
        // reply with 7 challenge votes sets both the tab badge and the challenge's votes count to
        // 7.
        service.challengeVote(challenge, challengeJoin, newState).subscribe(new Observer<ChallengeVote>() {
            @Override
            public void onCompleted() {
                // onCompleted runs only after a successful stream, not after onError, so a failed
                // vote is neither tracked nor followed by the first-vote notice. The type is - for
                // NO and NEUTRAL alike.
                Mixpanel.event(self(), "vote").param("type", newState.isYES() ? "+" : "-").challenge(challengeJoin.getChallenge()).track();
                if (newState.isYES()) {
                    doShowNoticeFirstTimeVote();
                }
            }

            @Override
            public void onError(final Throwable throwable) {
                ErrorUtils.handleError(self(), throwable);
            }

            @Override
            public void onNext(final ChallengeVote result) {
                setResult(RESULT_OK);
                // The join stores the state that was sent, not one read back from the reply.
                challengeJoin.setVotedByMe(newState);
                challengeJoin.setLikesCount(result.getChallengeJoinVotes());
                pagerAdapter.setTabCount(ChallengePagerAdapter.VOTES_TAB_INDEX, result.getChallengeVotesCount());
                challenge.setVotesCount(result.getChallengeVotesCount());
                pagerAdapter.notifyDataSetChanged();
                bus.post(new ChallengeEvents.DataSetChangedEvent(challengeJoin, false));
            }
        });
    }

    private void doUpdateJoin(final ChallengeJoin uploadedJoin) {
        // The cover is set up only if the shown challenge had no image and the uploaded join's
        // challenge now has one.
        if (null == challenge.getImage() && null != uploadedJoin.getChallenge().getImage()) {
            initChallengeImage(uploadedJoin.getChallenge());
        }
        updateChallengeViews(uploadedJoin.getChallenge(), true);
        bus.post(new ChallengeEvents.DataSetChangedEvent(uploadedJoin));
        // Clearing the field stops later onPostResume calls from applying the upload again; the
        // dialog below uses the parameter, which still holds the join.
        this.uploadedJoin = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.share_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doShare(uploadedJoin);
                    }
                });
                builder.setMessage(R.string.photo_upload_post_notice).setCancelable(true).show("PHOTO_UPLOAD_POST_NOTICE");
            }
        });
    }

    private void doShowNoticeOnFirstChallengeView() {
        if (PreferencesUtils.firstTimeChallengeView(self())) {
            BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
            builder.setMessage(R.string.first_time_challenge_view_notice);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true).show("FIRST_TIME_CHALLENGE_VIEW");
        }
    }

    private void doShowNoticeFirstTimeVote() {
        // This notice follows a successful up vote, and its upload button starts the join flow
        // through doJoin.
        if (PreferencesUtils.firstTimeVote(self())) {
            BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
            builder.setMessage(R.string.first_time_vote_notice);
            builder.setPositiveButton(R.string.dialog_upload, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doJoin();
                }
            });
            builder.setNegativeButton(R.string.dialog_maybe_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true).show("FIRST_TIME_VOTE");
        }
    }
}
