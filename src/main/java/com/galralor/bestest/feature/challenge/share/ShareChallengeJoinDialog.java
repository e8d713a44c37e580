/*
 * Dialog that shows a three-column grid of apps able to receive a JPEG, then shares a challenge
 * join through the app the user taps. The constructor sets the content view and the grid, and show
 * fills the grid once through ShareIntentListAdapter. Taps arrive as ShareIntentClickEvent in the
 * @Subscribe handler, which either expands the list, opens a Facebook Open Graph share, or sends
 * an ACTION_SEND intent to the chosen activity. buildRemoteUrl gives each medium its link, and
 * notifyShareStartEvent logs a Mixpanel event before any share is launched.
 */
package com.galralor.bestest.feature.challenge.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsViewData;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.User;
import com.galralor.bestest.ui.BootstrapDialog;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.UrlUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class ShareChallengeJoinDialog extends BootstrapDialog implements AnalyticsViewData {

	/**
	 * Request code for the share activities started from the owner activity, so their results
	 * return to that activity, not to this dialog.
	 */
	private static final int RC_SHARE = 700;

	private final Uri imageUri;

	private final ChallengeJoin join;

	@Bind(R.id.share_dialog)
	FrameLayout layout;

	@Bind(android.R.id.list)
	RecyclerView list;

	@Bind(R.id.progress)
	ProgressBar progress;

	@Inject
	CurrentUserProvider currentUserProvider;

	private ShareIntentListAdapter adapter;

	private final CallbackManager callbackManager;

	@Override
	public String getViewData() {
		// Analytics identifies this view by the join id.
		return String.valueOf(join.getId());
	}

	public ShareChallengeJoinDialog(Activity owner, ChallengeJoin join, Uri imageUri, CallbackManager callbackManager) {
		super(owner);
		// The owner is kept because the share intents and the Facebook dialog are launched through
		// getOwnerActivity.
		setOwnerActivity(owner);
		this.join = join;
		this.imageUri = imageUri;
		this.callbackManager = callbackManager;
		setTitle(R.string.share_challenge_join_action);
		setContentView(R.layout.share_dialog);
		// initList uses the list view, so it runs after setContentView.
		initList();
	}

	@Override
	@Analytics("ChallengeJoin/Share")
	public void show() {
		super.show();
		// Intents are loaded only once the dialog is shown, and later shows reuse the existing
		// adapter.
		loadIntents();
	}

	@Subscribe
	public void onShareIntentClickEvent(ShareIntentClickEvent shareIntentClickEvent) {

		ResolveInfo intent = shareIntentClickEvent.getIntent();

		// the "more" placeholder has no activity: show the remaining apps
		if (intent.activityInfo == null) {
			adapter.loadMore();
			// Lets the frame grow to fit the longer, expanded list.
			ViewGroup.LayoutParams params = layout.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			layout.setLayoutParams(params);
		}
		else if (intent.activityInfo.packageName.contains("facebook")) {

			// The preview uses the challenge title in the caption, a 360 thumbnail of the join
			// image and the Facebook link from buildRemoteUrl.
			ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
					.putString("og:type", "fbogbest:challenge_photo")
					.putString("og:title", getString(R.string.share_facebook_challenge_join_caption, join.getChallenge().getTitle()))
					.putString("og:image", Images.thumb360(join.getImage()))
					.putString("og:url", buildRemoteUrl(join, "facebook"))
					.putString("og:description", getString(R.string.share_facebook_footer))
					.build();

			ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
					.setActionType("fbogbest:share")
					.putObject("fbogbest:challenge_photo", object)
					.build();

			ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
					.setPreviewPropertyName("fbogbest:challenge_photo")
					.setAction(action)
					.build();

			ShareDialog shareDialog = new ShareDialog(getOwnerActivity());

			// These callbacks only fire if the owner activity forwards its activity results to the
			// shared callbackManager, and every outcome ends by dismissing this dialog.
			shareDialog.registerCallback(callbackManager,
					new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {
							Mixpanel.event(getOwnerActivity(), "FB share").param("type", "image").challenge(join.getChallenge()).param("image", String.valueOf(join.getId())).track();
							dismiss();
						}

						@Override
						public void onCancel() {
							dismiss();
						}

						@Override
						public void onError(final FacebookException error) {
							ErrorUtils.handleError(getOwnerActivity(), error, new Runnable() {
								@Override
								public void run() {
									dismiss();
								}
							});
						}
					});

			notifyShareStartEvent(intent);
			shareDialog.show(content);

		}
		else if (intent.activityInfo.packageName.contains("twitter")) {

			Intent twitterIntent = new Intent(Intent.ACTION_SEND);
			twitterIntent.setClassName(intent.activityInfo.packageName, intent.activityInfo.name);
			// Message is the challenge title, then "\n\r", then the Play Store referrer link.
			twitterIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\r%s",join.getChallenge().getTitle(), buildRemoteUrl(join, "twitter")));
			twitterIntent.setType("text/plain");
			twitterIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			// This second setType replaces text/plain, so the intent goes out as image/jpg while
			// carrying both the text and the image stream.
			twitterIntent.setType("image/jpg");
			// Lets the receiving app read imageUri.
			twitterIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			notifyShareStartEvent(intent);
			getOwnerActivity().startActivityForResult(twitterIntent, RC_SHARE);
			// The dialog closes as soon as the share activity is launched.
			dismiss();
		}
		else {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setClassName(intent.activityInfo.packageName, intent.activityInfo.name);

			// expandTemplate puts the title and link into the string's ^1 and ^2 placeholders.
			CharSequence extraText = getText(R.string.share_challenge_join_extra_text,join.getChallenge().getTitle(), buildRemoteUrl(join, "other"));

			share.putExtra(Intent.EXTRA_TEXT, extraText);
			// The same text fills both the text and title extras, since receivers read different
			// extras.
			share.putExtra(Intent.EXTRA_TITLE, extraText);
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_challenge_join_extra_subject));
			share.putExtra(Intent.EXTRA_STREAM, imageUri);
			share.setType("image/jpg");
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			notifyShareStartEvent(intent);
			getOwnerActivity().startActivityForResult(share, RC_SHARE);
			dismiss();
		}
	}

	private void initList() {
		list.setLayoutManager(new GridLayoutManager(getContext(), 3));
	}

	private void loadIntents() {
		// Only the first call queries the package manager; later calls keep the current list,
		// including any expansion.
		if (adapter == null) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/jpg");
			// Every activity that accepts ACTION_SEND with image/jpg, queried with no flags.
			List<ResolveInfo> intents = getContext().getPackageManager().queryIntentActivities(sendIntent, 0);

			adapter = new ShareIntentListAdapter(getContext(), intents);
			list.setAdapter(adapter);
			// The progress bar is hidden as soon as the adapter is attached.
			ViewUtils.setGone(progress, true);
		}
	}

	private String getString(int resId) {
		return getContext().getString(resId);
	}

	private String getString(int resId, Object... formatArgs) {
		return getContext().getString(resId, formatArgs);
	}

	/**
	 * getContext().getText keeps styled text, unlike getString.
	 */
	private CharSequence getText(int id, CharSequence... formatArgs) {
		CharSequence text = getContext().getText(id);
		return TextUtils.expandTemplate(text, formatArgs);
	}

	private String buildRemoteUrl(ChallengeJoin challengeJoin, String medium) {
		// Facebook gets a sharing-service link built from the short ids of the challenge, the join
		// and the current user. Every other medium gets a Play Store install link whose referrer
		// carries the user, "share" and the medium.
		if ("facebook".equals(medium)) {
			return String.format("%s/challenges/%s/joins/%s/share/%s/facebook", "http://api.sharing-service.example", UrlUtils.toShortUrl(challengeJoin.getChallenge().getId()), UrlUtils.toShortUrl(challengeJoin.getId()), User.toShortUrl(currentUserProvider.get()));
		}
		else {
			return UrlUtils.getGooglePlayStoreInstall(getContext(), challengeJoin.buildReferrer(currentUserProvider.get(), "share", medium));
		}
	}

	private void notifyShareStartEvent(ResolveInfo intent) {
		// Logs the package name of the chosen app together with the challenge.
		Mixpanel.event(getContext(), "share start").param("app", intent.activityInfo.packageName).param("type", "challenge").challenge(join.getChallenge()).track();
	}


}
