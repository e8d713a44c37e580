/*
 * Binds the thumbnail ImageView of a recent-images row to RecentImagesViewHolder.imageView by id,
 * failing if the row layout lacks it, and nulls the field on unbind.
 */
package com.galralor.bestest.feature.challenge.image;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class RecentImagesViewHolder$$ViewBinder<T extends RecentImagesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.upload_recentphotos_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.upload_recentphotos_image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
