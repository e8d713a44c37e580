/*
 * Wires the follow-user row's picture, text and tick button onto the holder by resource id, and
 * clears all three on unbind. The parent binder runs first in each direction, so inherited fields
 * are handled before these.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class NotificationFollowUserViewHolder$$ViewBinder<T extends NotificationFollowUserViewHolder> extends NotificationViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.notifications_item_follow_user_image, "field 'userImageView'");
    target.userImageView = finder.castView(view, R.id.notifications_item_follow_user_image, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.notifications_item_follow_user_data, "field 'dataView'");
    target.dataView = finder.castView(view, R.id.notifications_item_follow_user_data, "field 'dataView'");
    // castView casts to the field's declared type, so the view with this id must be a
    // CircleButton.
    view = finder.findRequiredView(source, R.id.notifications_item_follow_user_tick, "field 'tickView'");
    target.tickView = finder.castView(view, R.id.notifications_item_follow_user_tick, "field 'tickView'");
  }

  /**
   * After the parent's fields are cleared, the three fields are nulled so the holder keeps no
   * reference to the row's views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.userImageView = null;
    target.dataView = null;
    target.tickView = null;
  }
}
