/*
 * Wires the rejected-image row's text and image views onto the holder by resource id, and clears
 * them on unbind. The parent binder runs first in both methods, so inherited fields are set and
 * released before these two.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class NotificationImageRejectedItemViewHolder$$ViewBinder<T extends NotificationImageRejectedItemViewHolder> extends NotificationViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails if the row has no view with this id, and ButterKnife names the quoted
    // field in that error.
    view = finder.findRequiredView(source, R.id.notifications_item_image_rejected_data, "field 'dataView'");
    target.dataView = finder.castView(view, R.id.notifications_item_image_rejected_data, "field 'dataView'");
    view = finder.findRequiredView(source, R.id.notifications_item_image_rejected_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.notifications_item_image_rejected_image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.dataView = null;
    target.imageView = null;
  }
}
