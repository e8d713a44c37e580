/*
 * Lists the apps that can send an image as share targets for a challenge, and performs the share
 * for the one the user picks. show fills a three-column grid with matching activities once. A
 * ShareIntentClickEvent from that grid then does one of three things: it expands the list to all
 * entries, builds an Open Graph share for the Facebook SDK dialog, or launches the chosen activity
 * with text, link and image. Every real share logs a start event first. The dialog closes after
 * launching an app, or once the Facebook dialog reports back.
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

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsViewData;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.Challenge;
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

public class ShareChallengeDialog extends BootstrapDialog implements AnalyticsViewData {
    @Bind(R.id.share_dialog) FrameLayout layout;
    @Bind(android.R.id.list) RecyclerView list;
    @Bind(R.id.progress) ProgressBar progress;

    @Inject CurrentUserProvider currentUserProvider;

    private final Uri imageUri;
    private final Challenge challenge;
    private final CallbackManager callbackManager;

    private ShareIntentListAdapter adapter;

    /**
     * Analytics receives the challenge id as the view data for this screen.
     */
    @Override public String getViewData() {
        return String.valueOf(challenge.getId());
    }

    public ShareChallengeDialog(final Activity ownerActivity, final Challenge challenge, final Uri imageUri, final CallbackManager callbackManager) {
        super(ownerActivity);
        // Kept so that getOwnerActivity can later host the Facebook dialog and start the share
        // activities for a result.
        setOwnerActivity(ownerActivity);
        this.challenge = challenge;
        this.imageUri = imageUri;
        this.callbackManager = callbackManager;
        setTitle(R.string.share_challenge_action);
        setContentView(R.layout.share_dialog);

        // initList uses list, so it must run after setContentView.
        initList();
    }

    @Override
    @Analytics("Challenge/Share")
    public void show() {
        super.show();
        // Loading happens in show and is guarded inside loadIntents, so showing the dialog again
        // reuses the first adapter.
        loadIntents();
    }

    @Subscribe
    public void onShareIntentClickEvent(final ShareIntentClickEvent event) {
        final ResolveInfo item = event.getIntent();
        // A ResolveInfo with no activityInfo is the More entry. Tapping it asks the adapter for
        // the remaining apps instead of sharing.
        if (item.activityInfo == null) { // More...
            adapter.loadMore();

            // remove height limit
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            // WRAP_CONTENT lets the frame grow past its layout height to fit the longer list.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layout.setLayoutParams(lp);
        } else if (item.activityInfo.packageName.contains("facebook")) {
            // Builds an object, wraps it in a share action and then in content. The content's
            // preview property must equal the key under which the object is put on the action.
            ShareOpenGraphObject.Builder objBuilder = new ShareOpenGraphObject.Builder()
                    .putString("og:type", "fbogbest:challenge")
                    .putString("og:title", getString(R.string.share_facebook_challenge_caption, challenge.getTitle()))
                    .putString("og:image", Images.thumb360(challenge.getImage()))
                    .putString("og:url", buildRemoteUrl(challenge, "facebook"))
                    .putString("og:description", getString(R.string.share_facebook_footer));

            ShareOpenGraphObject object = objBuilder.build();
            ShareOpenGraphAction.Builder actionBuilder = new ShareOpenGraphAction.Builder()
                    .setActionType("fbogbest:share")
                    .putObject("fbogbest:challenge", object);
            ShareOpenGraphAction action = actionBuilder.build();
            ShareOpenGraphContent.Builder contentBuilder = new ShareOpenGraphContent.Builder()
                    .setPreviewPropertyName("fbogbest:challenge")
                    .setAction(action);
            ShareOpenGraphContent content = contentBuilder.build();
            ShareDialog shareDialog = new ShareDialog(getOwnerActivity());
            // Results reach this callback through the activity's CallbackManager, which has to
            // receive onActivityResult for these methods to run.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(final Sharer.Result result) {
                    // Only a successful share is tracked. Cancel just closes the dialog, and an
                    // error closes it after ErrorUtils has handled it.
                    Mixpanel.event(getContext(), "FB share").param("type", "challenge").challenge(challenge).track();
                    dismiss();
                }

                @Override
                public void onCancel() {
                    dismiss();
                }

                @Override
                public void onError(final FacebookException e) {
                    Crashlytics.logException(e);
                    ErrorUtils.handleError(getOwnerActivity(), e, new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            });
            // The start event is logged before the share UI opens, so it counts attempts rather
            // than completed shares.
            notifyShareStartEvent(item);
            shareDialog.show(content);
        } else if (item.activityInfo.packageName.contains("twitter")) {
            Intent itemIntent = new Intent(Intent.ACTION_SEND);
            itemIntent.setClassName(item.activityInfo.packageName, item.activityInfo.name);
            // Title and install link go on separate lines. Of the two setType calls, the later
            // image/jpg value is the one the intent keeps.
            itemIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s\n\r%s", challenge.getTitle(), buildRemoteUrl(challenge, "twitter")));
            itemIntent.setType("text/plain");

            itemIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            itemIntent.setType("image/jpg");
            // Lets the receiving app read imageUri.
            itemIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            notifyShareStartEvent(item);
            // Started for a result with SHARE_REQUEST so the owner activity can handle the return;
            // the dialog closes right after the launch.
            getOwnerActivity().startActivityForResult(itemIntent, Constants.Requests.SHARE_REQUEST);
            dismiss();
        } else {
            Intent itemIntent = new Intent(Intent.ACTION_SEND);
            itemIntent.setClassName(item.activityInfo.packageName, item.activityInfo.name);
            // expandTemplate puts the title and link into the resource's ^1 and ^2 placeholders
            // and returns a CharSequence, so styling in the resource is kept.
            CharSequence extraText = getText(R.string.share_challenge_extra_text, challenge.getTitle(), buildRemoteUrl(challenge, "other"));
            itemIntent.putExtra(Intent.EXTRA_TEXT, extraText);
            // The same text goes into both EXTRA_TEXT and EXTRA_TITLE, with a fixed subject, so a
            // target that reads any one of these extras gets the message.
            itemIntent.putExtra(Intent.EXTRA_TITLE, extraText);
            itemIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_challenge_extra_subject));
            itemIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            itemIntent.setType("image/jpg");
            itemIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            notifyShareStartEvent(item);
            getOwnerActivity().startActivityForResult(itemIntent, Constants.Requests.SHARE_REQUEST);
            dismiss();
        }
    }

    private void initList() {
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    private void loadIntents() {
        // Queries the package manager only once per dialog; later calls to show keep the existing
        // adapter.
        if (adapter == null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpg");

            // Finds activities that accept ACTION_SEND with image/jpg, using no match flags.
            List<ResolveInfo> packagesList = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);

            list.setAdapter(adapter = new ShareIntentListAdapter(getContext(), packagesList));
            // The progress bar is hidden once the adapter is set, even when no app matched.
            ViewUtils.setGone(progress, true);
        }
    }

    private String getString(final int resId) {
        return getContext().getString(resId);
    }

    private String getString(final int resId, final Object... args) {
        return getContext().getString(resId, args);
    }

    private CharSequence getText(final int resId, final CharSequence... args) {
        CharSequence text = getContext().getText(resId);
        return TextUtils.expandTemplate(text, args);
    }

    private String buildRemoteUrl(final Challenge challenge, final String utmSource) {
        // For the facebook source, builds a link on a fixed host from short ids of the challenge
        // and the current user. Every other source, for example twitter or other, gets a Play
        // Store install link whose referrer records the user, the action share and that source.
        return "facebook".equals(utmSource)
                ? String.format("%s/challenges/%s/share/%s/facebook", "http://api.challenge-app.example", UrlUtils.toShortUrl(challenge.getId()), User.toShortUrl(currentUserProvider.get()))
                : UrlUtils.getGooglePlayStoreInstall(getContext(), challenge.buildReferrer(currentUserProvider.get(), "share", utmSource));
    }

    private void notifyShareStartEvent(final ResolveInfo item) {
        // Logs the chosen package name together with the challenge. It reads item.activityInfo,
        // which is non-null on every branch that calls this.
        Mixpanel.event(getContext(), "share start").param("app", item.activityInfo.packageName).param("type", "challenge").challenge(challenge).track();
    }
}
