/*
 * Shares a challenge join together with a local copy of its thumb360 image. If the share file
 * already exists, the dialog opens at once; otherwise the image is loaded through Images.load,
 * written as JPEG to that file, and only then is the dialog opened. The static pendingDownload
 * field is shared by every instance, so a newer download replaces the reference to an older one.
 * If loading fails, the field is cleared and no dialog appears.
 */
package com.galralor.bestest.feature.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.feature.challenge.share.ShareChallengeJoinDialog;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.IOUtils;
import com.galralor.bestest.util.ImageAcquisitionUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChallengeJoinShareAction {
    private final Activity activity;
    private final CallbackManager callbackManager;

    /**
     * Picasso holds a Target only weakly, so the download in progress keeps its target here until
     * it answers.
     */
    private static Target pendingDownload;

    public ChallengeJoinShareAction(Activity activity, CallbackManager callbackManager) {
        this.activity = activity;
        this.callbackManager = callbackManager;
    }

    @AnalyticsEvent(action = "Share Item", category = "Challenge")
    private void doShare(ChallengeJoin join, Uri imageUri) {
        ShareChallengeJoinDialog shareIntentDialog = new ShareChallengeJoinDialog(activity, join, imageUri, callbackManager);
        shareIntentDialog.show();
    }

    public void doShare(ChallengeJoin join) {
        // The remote URI and the local file use the same thumb360 variant, so a file written by
        // one call is reused by later calls.
        final Uri imageUri = Uri.parse(Images.thumb360(join.getImage()));
        final File imageFile = ImageAcquisitionUtils.buildShareImageFile(join, "thumb360");

        // An existing file is shared as it is, with no download and no freshness check.
        if (imageFile.exists()) {
            doShare(join, Uri.fromFile(imageFile));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The assignment inside the into() argument stores the target in the field
                    // before Picasso receives it.
                    Images.load(imageUri).into(pendingDownload = new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The field is cleared first so that the target can be collected
                            // whether the write below succeeds or fails.
                            pendingDownload = null;
                            FileOutputStream out = null;
                            try {
                                out = new FileOutputStream(imageFile);
                                // compress reports failure through its return value, so a false
                                // result is turned into an IOException to reuse the catch block's
                                // cleanup; quality 100 is the highest JPEG setting.
                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                    throw new IOException("The share image could not be written");
                                }
                            } catch (IOException e) {
                                imageFile.delete();
                                ErrorUtils.handleError(activity, e);
                                // If the write fails, the partial file is deleted and sharing is
                                // skipped. The finally block still closes the stream.
                                return;
                            } finally {
                                IOUtils.closeQuietly(out);
                            }
                            // Reached only after a successful write, once finally has closed the
                            // stream.
                            doShare(join, Uri.fromFile(imageFile));
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            // A failed load only drops the reference; no error is reported and no
                            // dialog opens.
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
