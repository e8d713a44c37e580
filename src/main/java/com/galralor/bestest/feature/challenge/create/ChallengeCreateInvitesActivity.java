/*
 * Last step of creating a challenge: takes the challenge data from the intent, lists the user's
 * friends for inviting, and creates the challenge through ChallengeService. Invitees come from
 * list rows toggled through bus events or from search suggestions; both feed selectedInvites. That
 * list switches the menu between skip and done and is copied into the save request. Friend rows
 * need Facebook friend ids first, so the graph request, after any login, must finish before page 1
 * of invites is loaded. A successful save opens the home screen on a fresh task.
 */
package com.galralor.bestest.feature.challenge.create;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeAdjective;
import com.galralor.bestest.api.ChallengeService;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.feature.challenge.image.ImageTypedFile;
import com.galralor.bestest.feature.challenge.invite.InviteMembersAdapter;
import com.galralor.bestest.feature.challenge.invite.InviteUserEvent;
import com.galralor.bestest.feature.challenge.invite.InviteUserWrapper;
import com.galralor.bestest.feature.challenge.invite.InvitesSuggestionAdapter;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.service.facebook.Facebook;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.ui.DividerItemDecoration;
import com.galralor.bestest.ui.HeaderViewRecyclerAdapter;
import com.galralor.bestest.ui.adapter.PageLoader;
import com.galralor.bestest.ui.adapter.PageLoaderFooterView;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.IOUtils;
import com.galralor.bestest.util.ImageAcquisitionUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONArray;

import rx.Observer;

public class ChallengeCreateInvitesActivity
		extends BootstrapActivity {

	private SearchView searchView;

	@Bind(R.id.challenge_create_invites_header)
	TextView headerView;

	@Bind(android.R.id.empty)
	TextView emptyView;

	@Inject
	ChallengeService challengeService;
	@Inject
	BootstrapService service;

	@Bind(android.R.id.list)
	RecyclerView list;

	private PageLoaderFooterView pageLoaderFooterView;
	private InviteMembersAdapter adapter;
	private HeaderViewRecyclerAdapter headerAdapter;

	/**
	 * User ids picked for invitation. Each add is guarded by a contains check, so an id appears at
	 * most once.
	 */
	private List<Long> selectedInvites = new ArrayList<Long>();

	private CallbackManager callbackManager;

	@Bind(R.id.progress)
	ProgressBar progressBar;

	/* challenge data */
	private String title;
	private String description;

	private ChallengeAdjective adjective;
	private String customAdjective;

	private Uri imageUri;
	private String imageCaption;
	private boolean isPublic;
	private boolean allowMultipleEntry;
	private String imageUploadSource;

	private Challenge newSavedChallenge;

	private InvitesSuggestionAdapter searchSuggestionAdapter;
	private String searchCriteria;

	/**
	 * A single background thread runs the delayed searches; onDestroy shuts it down.
	 */
	private final ScheduledExecutorService worker = Executors
			.newSingleThreadScheduledExecutor();
	/**
	 * Latest scheduled search. Each text change cancels it before scheduling a new one, so only
	 * the text typed last is searched once 500 ms pass without further typing.
	 */
	private ScheduledFuture<Object> submitFuture;

	/**
	 * Facebook ids of the user's friends, sent with every friends page request; set when the graph
	 * request returns.
	 */
	private List<String> facebookUserIds;

	/**
	 * Temporary image file passed in by the previous step; it is deleted when this activity is
	 * destroyed.
	 */
	private Uri tmpUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenge_create_invites);

		// The adjective extra must be present, because doSave calls adjective.getId() on it.
		adjective = (ChallengeAdjective) getIntent().getSerializableExtra(
				"challenge.adjective");
		customAdjective = getIntent().getStringExtra("challenge.adjective.custom");
		title = getIntent().getStringExtra("challenge.title");
		description = getIntent().getStringExtra("challenge.description");

		imageUri = getIntent().getParcelableExtra("challenge.image");
		imageCaption = getIntent().getStringExtra("challenge.image.caption");
		imageUploadSource = getIntent().getStringExtra("image.upload.source");
		tmpUri = getIntent().getParcelableExtra("challenge.image.tmp");

		// A missing public flag means public; a missing multiple-entry flag means only one entry
		// is allowed.
		isPublic = getIntent().getBooleanExtra("challenge.public", true);
		allowMultipleEntry = getIntent().getBooleanExtra("challenge" +
				".allow.multiple.entry", false);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		headerView
				.setText(isPublic ? R.string.challenge_create_invite_header_public
						: R.string.challenge_create_invite_header_private);

		// The adapter must exist before onResume runs, since onResume checks whether it is empty.
		initList();
		Mixpanel.event(self(), "new challenge screen 7").track();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);
		// A public challenge may be created without invitees, so it shows skip while nothing is
		// selected and done once something is. A private challenge always shows done.
		if (isPublic)
			getMenuInflater().inflate(
					selectedInvites.isEmpty() ? R.menu.flow_skip
							: R.menu.flow_done, menu);
		else
			getMenuInflater().inflate(R.menu.flow_done, menu);

		MenuItem item = menu.findItem(R.id.search_menu);

		searchView = (SearchView) MenuItemCompat.getActionView(item);
		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

			@Override
			public boolean onSuggestionSelect(int position) {

				// Moving the highlight (keyboard, d-pad) picks nobody; only a click does.
				return true;
			}

			@Override
			public boolean onSuggestionClick(int position) {

				doSuggestionSelected(position);

				return true;
			}
		});
		// The menu is rebuilt on each invalidateOptionsMenu call, and each rebuild creates a fresh
		// suggestions adapter.
		searchView.setSuggestionsAdapter(searchSuggestionAdapter = new InvitesSuggestionAdapter(
				self()));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			// doSearch
			@Override
			public boolean onQueryTextSubmit(String query) {

				// Submitting searches at once instead of waiting out the delay.
				searchCriteria = query;
				searchUsers(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(final String newText) {
				try {

					if (submitFuture != null) {
						submitFuture.cancel(true);
					}

					searchCriteria = newText;
					// The task reads the searchCriteria field when it runs, not newText. Example:
					// typing "an" and then "ann" within 500 ms cancels the first task, so only
					// "ann" is searched.
					submitFuture = worker.schedule(new Callable<Object>() {

						@Override
						public Object call() throws Exception {

							// Clearing the box leaves empty criteria, and then no search is sent.
							if (Strings.notEmpty(searchCriteria)) {
								try {
									searchUsers(searchCriteria);
								} catch (Exception ex) {
									Log.w("Bestlist",
											"Searching username fail inside scheduler!",
											ex);
								}
							}

							return null;
						}
					}, 500, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					Log.w("Bestlist", "Searching username fail inside query text!",
							e);
				}

				return true;
			}
		});
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Losing focus collapses the search view and clears its query without submitting
				// it.
				if (!hasFocus) {
					searchView.setIconified(true);
					searchView.onActionViewCollapsed();
					searchView.setQuery("", false);
				}
			}
		});

		return true;
	}

	/**
	 * Define what option item does
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem option) {

		switch (option.getItemId()) {
			case android.R.id.home:
				ViewUtils.finishAfterTransition(self());
				break;
			case R.id.done_menu:

				if (valid()) {

					// doSave is not called directly; it is handed to AuthUtils.checkAuth as a
					// callback.
					AuthUtils.checkAuth(self(), new Runnable() {

						@Override
						public void run() {

							doSave();
						}
					});
				}
				break;

			case R.id.skip_menu:
				// Skipping asks for confirmation before saving without invitees.
				doConfirmSkip();
				break;

			// search user button
			case R.id.search_menu:
				searchView.setIconified(false);
				break;

			default:
				return super.onOptionsItemSelected(option);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// callbackManager is only set once loadFacebookFriends has run. Forwarding the result lets
		// a Facebook login reach the callback registered there.
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@Analytics("Challenge/Create/Invites")
	public void onResume() {
		super.onResume();

		// Friends load once, on the first resume, so returning to this screen, also from a
		// cancelled Facebook login, does not request them again.
		if (adapter.isEmpty() && callbackManager == null)
			loadFacebookFriends();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// clean up stuff
		deleteTmpUri();
		// shutdownNow drops any queued search so none runs after the screen is gone.
		worker.shutdownNow();
	}

	@Subscribe
	public void onUserProfileRequestEvent(
			final ChallengeEvents.UserProfileRequestEvent profileEvent) {

		final Intent intent = new Intent(self(), UserProfileActivity.class)
				.putExtra("user", profileEvent.getUser())
				.putExtra("user.id", profileEvent.getUser().getId())
				.putExtra("user.name", profileEvent.getUser().getUsername());

		ActivityOptionsCompat options = ActivityOptionsCompat
				.makeSceneTransitionAnimation(self(), profileEvent.getView(),
						"profile");
		ActivityCompat.startActivity(self(), intent, options.toBundle());

	}

	@Subscribe
	public void onInviteUserEvent(
			final InviteUserEvent inviteUserEvent) {

		// The tapped row is redrawn to show its new invite state. The id is then added, or
		// removed, to match the wrapper's invite flag.
		adapter.notifyItemChanged(inviteUserEvent.getPosition());

		InviteUserWrapper user = inviteUserEvent.getInvite();

		if (user.invite) {
			if (!selectedInvites.contains(user.getId()))
				selectedInvites.add(user.getId());
		} else
			selectedInvites.remove(user.getId());

		// Rebuilding the menu can switch skip to done, or back, for a public challenge.
		invalidateOptionsMenu();
	}

	private void initList() {

		adapter = new InviteMembersAdapter(self());
		// Each further page the list asks for is fetched with the same friend ids.
		adapter.setPageLoader(new PageLoader() {

			@Override
			public void loadPage(int page) {

				loadInvites(page);
			}
		});

		// The user adapter is wrapped so a page-loading footer can be shown below the rows.
		headerAdapter = new HeaderViewRecyclerAdapter(adapter);
		list.setLayoutManager(new LinearLayoutManager(self()));
		list.setAdapter(headerAdapter);
		list.setHasFixedSize(true);
		list.addItemDecoration(new DividerItemDecoration(self()));
	}

	private void loadInvites(int page) {

		// Asks the server for one page of friends, matched by the Facebook ids. Each page that
		// arrives is appended to the adapter.
		service.myFriends(page, facebookUserIds)
				.subscribe(new Observer<PaginatedList<User>>() {

					@Override
					public void onCompleted() {

						ViewUtils.setGone(progressBar, true);
					}

					@Override
					public void onError(Throwable e) {

						ViewUtils.setGone(progressBar, true);
						ErrorUtils.handleError(self(), e);
					}

					@Override
					public void onNext(PaginatedList<User> results) {

						adapter.addAll(results);

						// The footer view returned here is kept and passed back in on the next
						// page.
						pageLoaderFooterView = ViewUtils.onNewResults(self(),
								headerAdapter, pageLoaderFooterView, results);
						// The empty view shows only while the adapter has no rows.
						ViewUtils.setGone(emptyView, !adapter.isEmpty());
					}
				});
	}

	private void initFacebook() {

		Facebook.init(self());

		// Only one callback manager is created, and onActivityResult and the login callback share
		// it.
		if (callbackManager == null) {
			callbackManager = CallbackManager.Factory.create();
		}
	}

	private void loadFacebookFriends() {

		initFacebook();

		// With no current token, the user is asked to log in first. A successful login continues
		// with the new token; a cancelled login does nothing, so the list stays empty.
		if (AccessToken.getCurrentAccessToken() == null) {

			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult loginResult) {

							loadFacebookFriends(loginResult.getAccessToken());
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException exception) {

							// Cancellations are neither logged nor shown to the user.
							if (!(exception instanceof FacebookOperationCanceledException)) {
								Crashlytics.logException(exception);
								ErrorUtils.handleError(self(), exception);
							}
						}
					});

			// Splitting the string gives three read permissions: public_profile, email and
			// user_friends.
			LoginManager.getInstance().logInWithReadPermissions(self(),
					Arrays.asList("public_profile,email,user_friends".split(",")));
		} else
			loadFacebookFriends(AccessToken.getCurrentAccessToken());
	}

	private void loadFacebookFriends(AccessToken accessToken) {

		GraphRequest friends = GraphRequest.newMyFriendsRequest(accessToken,
				new GraphRequest.GraphJSONArrayCallback() {

					@Override
					public void onCompleted(JSONArray friends,
											GraphResponse response) {

						// Once the ids are in, the first page of invites is requested.
						facebookUserIds = buildFacebookUserIds(friends);
						loadInvites(1);
					}

				});
		friends.executeAsync();

	}

	private List<String> buildFacebookUserIds(JSONArray friends) {

		List<String> fbUserIds = new ArrayList<String>();

		// A null array gives an empty id list, and the friends request still goes out.
		if (friends != null)
			for (int i = 0; i < friends.length(); i++) {
				// Example: [{"id":"1"},{"id":"2"}] gives ["1","2"]. An entry without an id adds an
				// empty string.
				fbUserIds.add(friends.optJSONObject(i).optString("id"));
			}

		return fbUserIds;
	}

	private boolean valid() {

		return true;
	}

	private void doConfirmSkip() {

		BootstrapAlertDialogBuilder builder = new
				BootstrapAlertDialogBuilder(self());
		builder.setMessage(R.string.challenge_cretae_invite_skip_notice);
		// The invite button only closes the dialog, so the user stays to pick invitees.
		builder.setPositiveButton(R.string.invite_action, new
				DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		// The skip button closes the dialog and saves with the current selection.
		builder.setNegativeButton(R.string.skip_menu, new
				DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

						doSave();
					}
				});
		// The dialog can be dismissed without choosing, and then nothing happens.
		builder.setCancelable(true).show("CHALLENGE_CREATE_SKIP_ASK");
	}

	private void doSave() {

		final ProgressDialog dialog = new ProgressDialog(self());

		dialog.setIndeterminate(true);
		dialog.setMessage(getString(R.string.upload_uploading));
		dialog.show();

		// The request gets a copy, so later changes to selectedInvites do not reach it.
		List<Long> invitations = new ArrayList<Long>();
		invitations.addAll(selectedInvites);

		// Without an image, the service overload that takes no caption and no file is used.
		if (imageUri == null) {

			challengeService.createChallenge(adjective.getId(),
					customAdjective, title, description, isPublic, allowMultipleEntry,
					invitations)
			.subscribe(new Observer<Challenge>() {

				@Override
				public void onCompleted() {

					dialog.dismiss();
					// After a successful save, the directory used for acquired images is cleared.
					ImageAcquisitionUtils.clearDirectory();

					// backToMain runs on the UI thread because it finishes this activity and
					// starts another.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							backToMain();
						}
					});
				}

				@Override
				public void onError(Throwable e) {

					dialog.dismiss();
					ErrorUtils.handleError(self(), e);
				}

				@Override
				public void onNext(Challenge newChallenge) {

					// Stored so backToMain can hand the new challenge to the home screen.
					newSavedChallenge = newChallenge;
					Mixpanel.event(self(), "new challenge")
							.param("type", isPublic ? "public" : "private").challenge(newChallenge)
							.track();
				}
			});
		}

		else {

			final InputStream imageStream;

			try {
				// An image that cannot be opened ends the save with an error before any request is
				// sent.
				imageStream = getContentResolver().openInputStream(imageUri);
			} catch (FileNotFoundException e) {
				dialog.dismiss();
				ErrorUtils.handleError(self(), e);
				return;
			}

			ImageTypedFile imageFile = new ImageTypedFile(imageStream);

			challengeService.createChallenge(adjective.getId(),
					customAdjective, title, description, imageCaption, isPublic,
					allowMultipleEntry, invitations, imageFile)
			.subscribe(new Observer<Challenge>() {

				@Override
				public void onCompleted() {

					dialog.dismiss();
					// The image stream is closed both on completion and on error.
					IOUtils.closeQuietly(imageStream);
					ImageAcquisitionUtils.clearDirectory();

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							backToMain();
						}
					});
				}

				@Override
				public void onError(Throwable e) {

					dialog.dismiss();
					IOUtils.closeQuietly(imageStream);
					ErrorUtils.handleError(self(), e);
				}

				@Override
				public void onNext(Challenge newChallenge) {

					newSavedChallenge = newChallenge;
					Mixpanel.event(self(), "new challenge")
							.param("type", isPublic ? "public" : "private").challenge(newChallenge)
							.track();

					// Image uploads also record where the image came from.
					Mixpanel.event(self(), "photo upload")
							.param("source", imageUploadSource)
							.challenge(newChallenge).track();
				}
			});
		}
	}

	private void deleteTmpUri() {

		// The field is cleared so the file is not referred to again.
		IOUtils.delete(tmpUri);
		tmpUri = null;
	}

	private void backToMain() {

		ViewUtils.finishAfterTransition(self());

		final Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("challenge", newSavedChallenge);
		intent.putExtra("challenge.created", true);
		intent.putExtra("doRefresh", true);

		// These flags clear the task, so pressing back from home does not return to the creation
		// steps.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		startActivity(intent);
	}

	/* search */

	private void searchUsers(String query) {

		// Results are added to the suggestions adapter; failures go to the shared error handler.
		service.searchUsers(query).subscribe(
				new Observer<PaginatedList<User>>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {

						ErrorUtils.handleError(self(), e);
					}

					@Override
					public void onNext(PaginatedList<User> list) {

						searchSuggestionAdapter.addAll(list);
					}

				});

	}

	private void doSuggestionSelected(int position) {

		// A position with no user behind it selects nobody.
		User selected = searchSuggestionAdapter.getUser(position);

		if (selected == null)
			return;

		if (!selectedInvites.contains(selected.getId()))
			selectedInvites.add(selected.getId());

		// The search view is collapsed once someone is chosen.
		searchView.setIconified(false);
		searchView.onActionViewCollapsed();

		// add returns the user's row position, which the list then scrolls to.
		int pos = adapter.add(selected, true);
		ViewUtils.setGone(emptyView, !adapter.isEmpty());
		list.getLayoutManager().scrollToPosition(pos);

		invalidateOptionsMenu();
	}
}
