/*
 * Photo tap handler for ImageViewActivity: a tap anywhere on the photo, whatever its coordinates,
 * closes the activity through ViewUtils.finishAfterTransition.
 */
package com.galralor.bestest.feature.challenge.image;

import android.view.View;

import com.galralor.bestest.util.ViewUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

    final ImageViewActivity activity;

    PhotoTapListener(final ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(final View view, final float x, final float y) {
        ViewUtils.finishAfterTransition(activity);
    }
}
