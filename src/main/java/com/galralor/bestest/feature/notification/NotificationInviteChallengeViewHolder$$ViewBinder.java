/*
 * Wires the invite-reply row's user picture and text views onto the holder by resource id, and
 * clears them on unbind. The parent binder runs first in both methods, so inherited fields are set
 * before these two and released before them.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class NotificationInviteChallengeViewHolder$$ViewBinder<T extends NotificationInviteChallengeViewHolder> extends NotificationViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails if the row has no view with this id, and ButterKnife names the quoted
    // field in that error.
    view = finder.findRequiredView(source, R.id.notifications_item_invite_challenge_user_image, "field 'userImageView'");
    target.userImageView = finder.castView(view, R.id.notifications_item_invite_challenge_user_image, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.notifications_item_invite_challenge_data, "field 'dataView'");
    target.dataView = finder.castView(view, R.id.notifications_item_invite_challenge_data, "field 'dataView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.userImageView = null;
    target.dataView = null;
  }
}
