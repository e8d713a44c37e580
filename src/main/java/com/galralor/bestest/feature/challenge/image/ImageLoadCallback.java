/*
 * Picasso callback for ImageViewActivity: on success it updates the photo view attacher, if there
 * is one, so it fits the loaded drawable; on success or error it hides the progress bar.
 */
package com.galralor.bestest.feature.challenge.image;

import com.galralor.bestest.util.ViewUtils;
import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {

    final ImageViewActivity activity;

    ImageLoadCallback(final ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        if (activity.photoViewAttacher != null) {
            activity.photoViewAttacher.update();
        }
        ViewUtils.setGone(activity.progressBar, true);
    }

    @Override
    public void onError() {
        ViewUtils.setGone(activity.progressBar, true);
    }
}
