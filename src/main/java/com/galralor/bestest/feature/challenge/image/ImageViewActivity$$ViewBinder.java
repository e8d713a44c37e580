/*
 * Looks up the image view and progress bar of ImageViewActivity by id and assigns them to its
 * fields, failing with the quoted description if either is missing. unbind nulls both fields so
 * they no longer refer to the views.
 */
package com.galralor.bestest.feature.challenge.image;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ImageViewActivity$$ViewBinder<T extends ImageViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.progressBar = null;
  }
}
