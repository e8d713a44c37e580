/*
 * Butter Knife binder for a contact row: bind looks up four required views by id (user image,
 * name, mood text and tick button) and casts each into the matching package-visible field of the
 * holder. A missing id fails and names the field. unbind sets all four fields back to null so the
 * holder stops referencing the row's views.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ConnectContactUserContactViewHolder$$ViewBinder<T extends com.galralor.bestest.feature.profile.friend.ConnectContactUserContactViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.connect_contacts_item_user_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.connect_contacts_item_user_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.connect_contacts_item_user_name, "field 'usernameView'");
    target.usernameView = finder.castView(view, R.id.connect_contacts_item_user_name, "field 'usernameView'");
    view = finder.findRequiredView(source, R.id.connect_contacts_item_user_mood, "field 'userMoodView'");
    target.userMoodView = finder.castView(view, R.id.connect_contacts_item_user_mood, "field 'userMoodView'");
    view = finder.findRequiredView(source, R.id.connect_contacts_item_tick, "field 'tickView'");
    // castView takes its target type from the field, so the view with this id must be a
    // CircleButton or the cast fails.
    target.tickView = finder.castView(view, R.id.connect_contacts_item_tick, "field 'tickView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.usernameView = null;
    target.userMoodView = null;
    target.tickView = null;
  }
}
