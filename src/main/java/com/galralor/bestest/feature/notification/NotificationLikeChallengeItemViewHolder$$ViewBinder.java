/*
 * Wires the like-challenge row's user picture, text and challenge image views onto the holder by
 * resource id, and clears all three on unbind. The parent binder runs first in each direction, so
 * inherited fields are handled before these.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class NotificationLikeChallengeItemViewHolder$$ViewBinder<T extends NotificationLikeChallengeItemViewHolder> extends NotificationViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails if the row has no view with this id, and ButterKnife names the quoted
    // field in that error.
    view = finder.findRequiredView(source, R.id.notifications_item_like_challenge_user_image, "field 'userImageView'");
    target.userImageView = finder.castView(view, R.id.notifications_item_like_challenge_user_image, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.notifications_item_like_challenge_data, "field 'dataView'");
    target.dataView = finder.castView(view, R.id.notifications_item_like_challenge_data, "field 'dataView'");
    view = finder.findRequiredView(source, R.id.notifications_item_like_challenge_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.notifications_item_like_challenge_image, "field 'imageView'");
  }

  /**
   * After the parent's fields are cleared, the three fields are nulled so the holder keeps no
   * reference to the row's views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.userImageView = null;
    target.dataView = null;
    target.imageView = null;
  }
}
