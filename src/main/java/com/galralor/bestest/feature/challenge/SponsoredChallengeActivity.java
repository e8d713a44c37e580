/*
 * Shows one sponsored challenge above a paged list of the photo entries ("joins") posted to it,
 * with an action bar that fades in as the list scrolls. The challenge comes from the "challenge"
 * intent extra and is saved and restored under the same key. Pages from service.joinsForChallenge
 * are appended to a PhotosAdapter, which a HeaderViewRecyclerAdapter wraps so positions gain the
 * header count when scrolling. Otto @Subscribe handlers take item events (vote, share, profile,
 * image, popup menu) and send them to action classes, and vote results patch the affected join in
 * place.
 */
package com.galralor.bestest.feature.challenge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.CallbackManager;
import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.AnalyticsViewData;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.ChallengeJoinList;
import com.galralor.bestest.api.ChallengeVote;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.feature.action.ChallengeJoinAction;
import com.galralor.bestest.feature.action.ChallengeJoinDeleteAction;
import com.galralor.bestest.feature.action.ChallengeJoinReportAction;
import com.galralor.bestest.feature.action.ChallengeJoinShareAction;
import com.galralor.bestest.feature.action.ChallengeShareAction;
import com.galralor.bestest.feature.challenge.image.ImageViewActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.service.facebook.Facebook;
import com.galralor.bestest.ui.AdjectiveSpan;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.ui.HeaderViewRecyclerAdapter;
import com.galralor.bestest.ui.PopupMenu;
import com.galralor.bestest.ui.adapter.PageLoader;
import com.galralor.bestest.ui.adapter.PageLoaderFooterView;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.PreferencesUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Observer;

public class SponsoredChallengeActivity extends BootstrapActivity implements AnalyticsViewData,
		ChallengeJoinDeleteAction.OnChallengeJoinDeletedListener {

	/**
	 * Read in onCreate and restored in onRestoreInstanceState; the header, menus, paging and
	 * voting all read it.
	 */
	private Challenge challenge;
	/**
	 * Set in onActivityResult when an upload succeeds and read in onPostResume; it is non-null
	 * only between those two calls.
	 */
	private ChallengeJoin uploadedJoin;
	/**
	 * Built once in onCreate so the scroll listener only has to pass it to setTitle when the bar
	 * becomes opaque.
	 */
	private CharSequence titleOnMinHeight;
	/**
	 * Scroll distance in pixels at which the bar fades in: half the display width, e.g. 540 on a
	 * 1080-pixel-wide screen.
	 */
	private int headerFadingActionBarThreshold;

	@Bind(R.id.swipe_container)
	SwipeRefreshLayout swipeContainer;
    @Bind(android.R.id.list)
    RecyclerView list;
	@Bind(android.R.id.empty)
	TextView emptyView;
	@Bind(R.id.progress)
	ProgressBar progressBar;

	@Inject
	BootstrapService service;
	@Inject
	CurrentUserProvider currentUserProvider;

	private PhotosAdapter adapter;
	private HeaderViewRecyclerAdapter headerAdapter;
	/**
	 * Null until the first share, when initFacebook creates it; while it is null, onActivityResult
	 * forwards nothing to it.
	 */
	private CallbackManager callbackManager;
	/**
	 * Returned by ViewUtils.onNewResults and passed back in with the next page, so the same footer
	 * object is carried across pages.
	 */
	private PageLoaderFooterView pageLoaderFooterView;
	/**
	 * One drawable is shared by the action bar and the scroll animation, so changing its alpha
	 * changes the bar itself.
	 */
	private Drawable actionBarDrawable;

	@Override
	public String getViewData() {
		// The challenge id as a string is the analytics view data for this screen.
		return String.valueOf(challenge.getId());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Overlay mode lets the list scroll under the action bar; Android requires window features
		// to be requested before setContentView.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		if (getIntent() != null && getIntent().getExtras() != null) {
			challenge = (Challenge) getIntent().getExtras().getSerializable("challenge");
		}
		setContentView(R.layout.challenge_photos);

		titleOnMinHeight = AdjectiveSpan.toTitle(challenge, false);
		headerFadingActionBarThreshold = ViewUtils.getDisplayWidth(self()) / 2;
		actionBarDrawable = new ColorDrawable(ViewUtils.getFadingActionBarColor(self()));
		// Starts fully transparent so the header shows through until the user scrolls past the
		// threshold.
		actionBarDrawable.setAlpha(0);

		getSupportActionBar().setBackgroundDrawable(actionBarDrawable);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Must come after setContentView and after the challenge is read, because initList uses
		// the bound views and passes the challenge to the header.
		initList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (challenge != null) {
			MenuInflater inflater = getMenuInflater();
			// The join item is added only when the current user is the challenge's creator; share
			// is added for any challenge, and returning true shows the menu even when it is empty.
			if (currentUserProvider.isMe(challenge.getUser())) {
				inflater.inflate(R.menu.challenge_join, menu);
			}
			inflater.inflate(R.menu.challenge_share, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.challenge_join_menu:
				doJoin();
				break;
			case R.id.challenge_share_menu:
				doShare(challenge);
				break;
			default:
				// Any other item, such as home/up, is left to the superclass.
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two OK results handled here return early and are not forwarded; every other result,
		// including any that is not OK, goes on to the Facebook callback manager.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case Constants.Requests.CHALLENGE_JOIN_REQUEST:
					// Only stored here. onPostResume applies it once after the screen is resumed.
					uploadedJoin = (ChallengeJoin) data.getExtras().getSerializable("challenge.join");
					return;
				case Constants.Requests.SHARE_REQUEST:
					Mixpanel.event(self(), "share success")
							.param("data", String.valueOf(data))
							.track();
					return;
			}
		}
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored again so a recreated activity gets the same challenge back in
		// onRestoreInstanceState.
		outState.putSerializable("challenge", challenge);
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		challenge = (Challenge) savedInstanceState.getSerializable("challenge");
	}

	@Analytics("Challenge/Sponsored")
	@Override
	public void onResume() {
		super.onResume();
		// onCreate starts no load; the first page is fetched here, and only while the adapter is
		// empty, so returning to the screen does not append page 1 again.
		if (adapter.isEmpty()) {
			loadPhotos(1);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		if (uploadedJoin != null) {
			doUpdateJoin(uploadedJoin);
			uploadedJoin = null;
		}
	}

	@Subscribe
	public void onChallengeViewImageRequestEvent(ChallengeEvents.ChallengeViewImageRequestEvent event) {
		Intent intent = new Intent(self(), ImageViewActivity.class)
				.putExtra("image", event.join.getImage());
		startActivity(intent);
	}

	@Subscribe
	public void onSponsorActionClick(ChallengeEvents.SponsorActionEvent event) {
		Intent browserIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(event.challenge.getSponsorLink()));
		// NEW_TASK makes the link open in its own task rather than on top of this screen.
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(browserIntent);
	}

    @Subscribe
    public void onShareEvent(ChallengeEvents.ChallengeSocialShareEvent event) {
        doShare(event.challenge);
    }

    @Subscribe
    public void onShareJoinEvent(ChallengeEvents.ChallengeJoinSocialShareEvent event) {
        doShareJoin(event.join);
    }

    @Subscribe
	public void onUserProfileRequestEvent(ChallengeEvents.UserProfileRequestEvent event) {
		Intent intent = new Intent(self(), UserProfileActivity.class)
				.putExtra("user", event.getUser())
				.putExtra("user.id", event.getUser().getId())
				.putExtra("user.name", event.getUser().getUsername());
		// With a source view, a shared-element transition named "profile" animates into the
		// profile; without one, the activity starts plainly.
		if (event.getView() == null) {
			startActivity(intent);
		} else {
			ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(self(), event.getView(), "profile");
			ActivityCompat.startActivity(self(), intent, options.toBundle());
		}
	}

    @Subscribe
    public void onChallengeJoin3DotsSelectedEvent(final ChallengeEvents.ChallengeJoin3DotsSelectedEvent event) {
        PopupMenu popupMenu = new PopupMenu(self(), event.view);
        // Joins owned by the current user get the delete menu; everyone else's get the report
        // menu.
        if (currentUserProvider.isMe(event.join.getUser())) {
            popupMenu.inflate(R.menu.challenge_item_popup_delete);
        } else {
            popupMenu.inflate(R.menu.challenge_item_popup_report);
        }
        popupMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete_menu:
                        new ChallengeJoinDeleteAction(self(), service)
                                .doDeleteChallengeJoinConfirm(event.join, SponsoredChallengeActivity.this);
                        break;
                    case R.id.report_menu:
                        new ChallengeJoinReportAction(self(), service)
                                .doReport(event.join);
                        break;
                }
                // Every item click is reported as handled, including ids not matched above.
                return true;
            }
        });
        popupMenu.show();
    }

	@AnalyticsEvent(action = "Vote+", category = "Challenge")
	@Subscribe
	public void onChallengeUpVoteRequestEvent(final ChallengeEvents.ChallengeUpVoteRequestEvent event) {
		// The vote is wrapped in a Runnable handed to AuthUtils.checkAuthActivity, which decides
		// when it runs.
		AuthUtils.checkAuthActivity(this, new Runnable() {
			@Override
			public void run() {
				event.doShowAnimation();
				// Toggles the up-vote: if the join is already voted up by the user, the new state
				// is NEUTRAL, otherwise YES.
				doVote(event.join, event.join.isVotedByMe()
						? ChallengeVote.State.NEUTRAL
						: ChallengeVote.State.YES);
			}
		});
	}

	@AnalyticsEvent(action = "Vote-", category = "Challenge")
	@Subscribe
	public void onChallengeDownVoteRequestEvent(final ChallengeEvents.ChallengeDownVoteRequestEvent event) {
		AuthUtils.checkAuthActivity(this, new Runnable() {
			@Override
			public void run() {
				event.doShowAnimation();
				// Same toggle for down-votes: an existing down-vote becomes NEUTRAL, otherwise the
				// state is NO.
				doVote(event.join, event.join.isNotVotedByMe()
						? ChallengeVote.State.NEUTRAL
						: ChallengeVote.State.NO);
			}
		});
	}

	private void initList() {
        adapter = new PhotosAdapter(self(), true, false, false);
        // The adapter's page requests go through this loader to loadPhotos, which appends results
        // to the same adapter.
        adapter.setPageLoader(new PageLoader() {
			@Override
			public void loadPage(int page) {
				loadPhotos(page);
			}
		});
        // Wrapping adds a header slot ahead of the photo rows, so adapter positions must be offset
        // by getHeaderCount before they are used on the list.
        headerAdapter = new HeaderViewRecyclerAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(headerAdapter);
        list.setHasFixedSize(true);
        headerAdapter.addHeaderView(new SponsoredChallengeHeader(self(), challenge));
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int y = ViewUtils.getScrollY(recyclerView, 0);

                // fade in the action bar and show the title once the header is scrolled past the threshold
                if (y >= headerFadingActionBarThreshold) {
                    // An empty title marks the bar as hidden, so the fade starts only while it is
                    // hidden rather than on every scroll event past the threshold.
                    if (TextUtils.isEmpty(getTitle())) {
                        // Animates the drawable's alpha from its current value to 0xFF (255,
                        // opaque) over 100 ms; the title appears only when the animation ends.
                        Animator animAppear = ObjectAnimator.ofPropertyValuesHolder(actionBarDrawable, PropertyValuesHolder.ofInt("alpha", 0xFF));
                        animAppear.setTarget(actionBarDrawable);
                        animAppear.setDuration(100);
                        animAppear.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setTitle(titleOnMinHeight);
                            }
                        });
                        animAppear.start();
                    }
                } else {
                    // Below the threshold the bar goes transparent at once, with no animation, and
                    // the title is cleared, which re-arms the fade above.
                    actionBarDrawable.setAlpha(0);
                    setTitle(null);
                }
            }
        });
		ViewUtils.setSwipeContainerOffset(swipeContainer, ViewUtils.getDisplayWidth(self()));
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh asks for page 1 again through the same path as the first load.
				loadPhotos(1);
			}
		});
	}

	private void loadPhotos(final int page) {
		// The request is skipped entirely when ViewUtils.isUsable reports the activity unusable.
		if (ViewUtils.isUsable(self())) {
			service.joinsForChallenge(challenge.getId(), page, true)
					.subscribe(new Observer<ChallengeJoinList>() {
						@Override
						public void onCompleted() {
							// Completion and error both stop the refresh spinner and hide the
							// progress bar, so neither stays visible after a failed load.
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
						public void onNext(ChallengeJoinList results) {
							adapter.addAll(results);
							// The empty view is hidden whenever the adapter holds at least one
							// join.
							ViewUtils.setGone(emptyView, !adapter.isEmpty());
							pageLoaderFooterView = ViewUtils.onNewResults(self(), headerAdapter, pageLoaderFooterView, results);
						}
					});
		}
	}

	private void initFacebook() {
        Facebook.init(self());

		// Created only once and reused, so onActivityResult forwards results to the same manager
		// the share actions were given.
		if (callbackManager == null) {
			callbackManager = CallbackManager.Factory.create();
		}
	}

	private void doJoin() {
		new ChallengeJoinAction(self(), service)
				.doJoin(challenge);
	}

	private void doShare(Challenge challenge) {
        initFacebook();
		new ChallengeShareAction(self(), callbackManager)
				.doShare(challenge);
	}

    private void doShareJoin(ChallengeJoin join) {
        initFacebook();
        new ChallengeJoinShareAction(self(), callbackManager)
                .doShare(join);
    }

	private void doUpdateJoin(ChallengeJoin join) {
        // A result of -1 skips the scroll; otherwise the header count is added, e.g. adapter
        // position 3 with one header scrolls to list position 4.
        int position = adapter.syncJoin(join);
        if (position != -1 && ViewUtils.isUsable(self())) {
            list.smoothScrollToPosition(position + headerAdapter.getHeaderCount());
        }
        ViewUtils.setGone(emptyView, !adapter.isEmpty());
	}

	@Override
	public void onChallengeJoinDeleted(Challenge challenge, ChallengeJoin join) {
		// Called by ChallengeJoinDeleteAction after a delete started from the popup menu.
		adapter.remove(join);
		ViewUtils.setGone(emptyView, !adapter.isEmpty());
	}

	/**
	 * onNext patches the join's vote state and like count and the challenge's total locally, then
	 * refreshes that row; onCompleted tracks the vote and, for YES only, may show the first-vote
	 * notice.
	 */
	final void doVote(final ChallengeJoin challengeJoin, final ChallengeVote.State newState) {
		service.challengeVote(challenge, challengeJoin, newState)
				.subscribe(new Observer<ChallengeVote>() {
					@Override
					public void onCompleted() {
						Mixpanel.event(self(), "vote")
								.param("type", newState.isYES() ? "+" : "-")
								.challenge(challengeJoin.getChallenge())
								.track();
						if (newState.isYES()) {
							doShowNoticeFirstTimeVote();
						}
					}

					@Override
					public void onError(Throwable e) {
						ErrorUtils.handleError(self(), e);
					}

					@Override
					public void onNext(ChallengeVote result) {
						// Marks the result as OK so the screen that opened this one can tell a
						// vote was made.
						setResult(RESULT_OK);
						challengeJoin.setVotedByMe(newState);
						challengeJoin.setLikesCount(result.getChallengeJoinVotes());
						challenge.setVotesCount(result.getChallengeVotesCount());
						// Uses updateJoin rather than doUpdateJoin so the changed row is also
						// redrawn.
						updateJoin(challengeJoin);
					}
				});
	}

	private void doShowNoticeFirstTimeVote() {
		// The notice appears only when PreferencesUtils.firstTimeVote returns true.
		if (PreferencesUtils.firstTimeVote(self())) {
			BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
			builder.setMessage(R.string.first_time_vote_notice);
			builder.setPositiveButton(R.string.dialog_upload, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The positive button starts the same join flow as the join menu item.
					doJoin();
				}
			});
			builder.setNegativeButton(R.string.dialog_maybe_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setCancelable(true)
					.show("FIRST_TIME_VOTE");
		}
	}

	private void updateJoin(ChallengeJoin join) {
        int position = adapter.syncJoin(join);
        if (position != -1 && ViewUtils.isUsable(self())) {
            // Unlike doUpdateJoin, this notifies the adapter of the change, so the new vote count
            // is drawn.
            adapter.notifyItemChanged(position);
            list.smoothScrollToPosition(position + headerAdapter.getHeaderCount());
        }
        ViewUtils.setGone(emptyView, !adapter.isEmpty());
	}
}
