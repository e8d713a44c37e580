/*
 * Butter Knife view binder that finds the five views of a followers row by resource id and assigns
 * them to the matching FollowersViewHolder fields. unbind clears those same fields again.
 */
package com.galralor.bestest.feature.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class FollowersViewHolder$$ViewBinder<T extends FollowersViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is absent from source, so a row
    // layout missing any of these ids fails when the holder is bound, not later as a null field.
    view = finder.findRequiredView(source, R.id.user_profile_followers_item, "field 'container'");
    // castView converts the found view to the field's declared type, here a ViewGroup, and names
    // the field if the cast does not fit.
    target.container = finder.castView(view, R.id.user_profile_followers_item, "field 'container'");
    view = finder.findRequiredView(source, R.id.user_profile_followers_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.user_profile_followers_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.user_profile_followers_username, "field 'usernameView'");
    target.usernameView = finder.castView(view, R.id.user_profile_followers_username, "field 'usernameView'");
    view = finder.findRequiredView(source, R.id.user_profile_followers_user_mood, "field 'userMoodView'");
    target.userMoodView = finder.castView(view, R.id.user_profile_followers_user_mood, "field 'userMoodView'");
    view = finder.findRequiredView(source, R.id.user_profile_followers_item_tick, "field 'followButton'");
    // The tick id is cast to a Button, so the layout's view with that id has to be a Button or a
    // subclass.
    target.followButton = finder.castView(view, R.id.user_profile_followers_item_tick, "field 'followButton'");
  }

  @Override public void unbind(T target) {
    // Clearing each reference drops the holder's hold on the row views.
    target.container = null;
    target.imageView = null;
    target.usernameView = null;
    target.userMoodView = null;
    target.followButton = null;
  }
}
