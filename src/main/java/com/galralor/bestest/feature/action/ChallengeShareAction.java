/*
 * Shares a challenge, attaching a local copy of its thumb360 image when the challenge has one. A
 * challenge without an image opens the share dialog with a null URI right away. Otherwise an
 * existing share file is used directly, or the image is loaded through Images.load, saved as JPEG,
 * and then shared. The static pendingDownload field is common to all instances and keeps the
 * current load's target reachable until it answers.
 */
package com.galralor.bestest.feature.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.feature.challenge.share.ShareChallengeDialog;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.IOUtils;
import com.galralor.bestest.util.ImageAcquisitionUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChallengeShareAction {
    private final Activity activity;
    private final CallbackManager callbackManager;

    /**
     * Picasso holds a Target only weakly, so the download in progress keeps its target here until
     * it answers.
     */
    private static Target pendingDownload;

    public ChallengeShareAction(Activity activity, CallbackManager callbackManager) {
        this.activity = activity;
        this.callbackManager = callbackManager;
    }

    @AnalyticsEvent(action = "Share", category = "Challenge")
    private void doShare(Challenge challenge, Uri imageUri) {
        ShareChallengeDialog shareIntentDialog = new ShareChallengeDialog(activity, challenge, imageUri, callbackManager);
        shareIntentDialog.show();
    }

    public void doShare(Challenge challenge) {
        // With no image there is nothing to download, so the dialog gets a null URI and must
        // handle sharing without a picture.
        if (challenge.getImage() == null) {
            doShare(challenge, null);
        } else {
            final Uri imageUri = Uri.parse(Images.thumb360(challenge.getImage()));
            // The file name comes from the challenge and the "thumb360" label, matching the
            // variant requested in imageUri, so the saved file serves later shares of the same
            // challenge.
            final File imageFile = ImageAcquisitionUtils.buildShareImageFile(challenge, "thumb360");

            if (imageFile.exists()) {
                doShare(challenge, Uri.fromFile(imageFile));
            } else {
                // Picasso's load is started from the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The target is assigned to the static field in the same expression that
                        // hands it to Picasso, so it is held before the load begins.
                        Images.load(imageUri).into(pendingDownload = new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                // The reference is dropped first because the load has answered and
                                // the target no longer needs holding, whatever the write's
                                // outcome.
                                pendingDownload = null;
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(imageFile);
                                    // A false return from compress is raised as an IOException so
                                    // that one catch block handles both kinds of failure.
                                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                        throw new IOException("The share image could not be written");
                                    }
                                } catch (IOException e) {
                                    imageFile.delete();
                                    ErrorUtils.handleError(activity, e);
                                    // A write failure deletes the partial file and skips sharing.
                                    // The finally block still closes the stream.
                                    return;
                                } finally {
                                    IOUtils.closeQuietly(out);
                                }
                                // The file URI passed here points at the image just written and
                                // closed.
                                doShare(challenge, Uri.fromFile(imageFile));
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                // When loading fails, the reference is released and nothing is
                                // shown to the user.
                                pendingDownload = null;
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        });
                    }
                });
            }
        }
    }
}
