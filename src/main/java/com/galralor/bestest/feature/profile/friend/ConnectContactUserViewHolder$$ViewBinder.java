/*
 * Butter Knife binder for a user row. bind finds five required views by id: the container, image,
 * name, mood text and follow button. It casts each into the holder's field of the same name, and a
 * missing id fails with that field's name. unbind nulls all five so the holder drops its
 * references to the row's views.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ConnectContactUserViewHolder$$ViewBinder<T extends com.galralor.bestest.feature.profile.friend.ConnectContactUserViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.connect_contacts_item, "field 'container'");
    target.container = finder.castView(view, R.id.connect_contacts_item, "field 'container'");
    view = finder.findRequiredView(source, R.id.connect_contacts_item_user_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.connect_contacts_item_user_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.connect_contacts_item_user_name, "field 'usernameView'");
    target.usernameView = finder.castView(view, R.id.connect_contacts_item_user_name, "field 'usernameView'");
    view = finder.findRequiredView(source, R.id.connect_contacts_item_user_mood, "field 'userMoodView'");
    target.userMoodView = finder.castView(view, R.id.connect_contacts_item_user_mood, "field 'userMoodView'");
    view = finder.findRequiredView(source, R.id.connect_contacts_item_tick, "field 'followButton'");
    // The follow button reuses the tick id from the contact row; here it is cast to a Button, so
    // this layout must hold a Button under that id.
    target.followButton = finder.castView(view, R.id.connect_contacts_item_tick, "field 'followButton'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.imageView = null;
    target.usernameView = null;
    target.userMoodView = null;
    target.followButton = null;
  }
}
