/*
 * Butter Knife binder for ConnectFriendViewHolder. bind looks up five required child views by id
 * in the source row, casts each one to its field's type and stores it on the holder; unbind sets
 * all five back to null. Lookups run in the order written, and the first missing view stops the
 * binding.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ConnectFriendViewHolder$$ViewBinder<T extends ConnectFriendViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // View lookup by id also matches the source view itself when its id is equal, so container can
    // be the row root.
    view = finder.findRequiredView(source, R.id.connect_friends_recommended_friend_item, "field 'container'");
    target.container = (ViewGroup) finder.castView(view, R.id.connect_friends_recommended_friend_item, "field 'container'");
    view = finder.findRequiredView(source, R.id.connect_friends_recommended_friend_item_user_image, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.connect_friends_recommended_friend_item_user_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.connect_friends_recommended_friend_item_user_name, "field 'usernameView'");
    target.usernameView = (TextView) finder.castView(view, R.id.connect_friends_recommended_friend_item_user_name, "field 'usernameView'");
    view = finder.findRequiredView(source, R.id.connect_friends_recommended_friend_item_user_mood, "field 'userMoodView'");
    target.userMoodView = (TextView) finder.castView(view, R.id.connect_friends_recommended_friend_item_user_mood, "field 'userMoodView'");
    // The view with the tick id is stored as followButton, and if the layout has a view of another
    // type there, the cast fails.
    view = finder.findRequiredView(source, R.id.connect_friends_recommended_friend_item_tick, "field 'followButton'");
    target.followButton = (Button) finder.castView(view, R.id.connect_friends_recommended_friend_item_tick, "field 'followButton'");
  }

  @Override public void unbind(T target) {
    // After unbind, any use of these fields by the holder meets null.
    target.container = null;
    target.imageView = null;
    target.usernameView = null;
    target.userMoodView = null;
    target.followButton = null;
  }

}
