/*
 * Binds the three profile-edit views by id and nulls them on unbind. It implements ViewBinder
 * directly, with no superclass binder to call first.
 */
package com.galralor.bestest.feature.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class UserProfileEditActivity$$ViewBinder<T extends UserProfileEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup is required, and the quoted field name is what ButterKnife reports when the id
    // is missing from the layout.
    view = finder.findRequiredView(source, R.id.user_profile_user_image, "field 'userImageView'");
    target.userImageView = finder.castView(view, R.id.user_profile_user_image, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.user_profile_username, "field 'usernameText'");
    target.usernameText = finder.castView(view, R.id.user_profile_username, "field 'usernameText'");
    view = finder.findRequiredView(source, R.id.user_profile_mood_message, "field 'moodMessageText'");
    target.moodMessageText = finder.castView(view, R.id.user_profile_mood_message, "field 'moodMessageText'");
  }

  /**
   * Clearing the fields releases the references to the views.
   */
  @Override public void unbind(T target) {
    target.userImageView = null;
    target.usernameText = null;
    target.moodMessageText = null;
  }
}
