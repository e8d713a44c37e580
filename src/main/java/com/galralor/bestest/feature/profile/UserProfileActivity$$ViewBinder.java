/*
 * Connects UserProfileActivity's layout views to its fields and wires three click handlers. The
 * ScrollTabActivity binder first binds the inherited views. unbind undoes this by clearing the
 * same fields after the superclass clears its own, so a stale view reference is never left behind
 * on the activity.
 */
package com.galralor.bestest.feature.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

/**
 * Generic over T, so a subclass of UserProfileActivity can reuse this binder through its own
 * binder.
 */
public class UserProfileActivity$$ViewBinder<T extends com.galralor.bestest.feature.profile.UserProfileActivity> extends com.galralor.bestest.ui.ScrollTabActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first, so views declared for ScrollTabActivity are bound before this class's views.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing from source, and the quoted text names the
    // affected field and method in that error. castView converts the found view to the field's
    // declared type, here OverviewLayout.
    view = finder.findRequiredView(source, R.id.overview, "field 'overviewLayout'");
    target.overviewLayout = finder.castView(view, R.id.overview, "field 'overviewLayout'");
    view = finder.findRequiredView(source, R.id.user_profile_following, "field 'followingCountView' and method 'onFollowingLabelClick'");
    target.followingCountView = finder.castView(view, R.id.user_profile_following, "field 'followingCountView'");
    // The debouncing listener ignores a second click that comes right after the first, so one
    // quick double tap calls onFollowingLabelClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFollowingLabelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_followers, "field 'followersCountView' and method 'onFollowersLabelClick'");
    target.followersCountView = finder.castView(view, R.id.user_profile_followers, "field 'followersCountView'");
    // Same debouncing applies to the followers label, which opens the followers list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFollowersLabelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_profile_user_image_background, "field 'userImageBackgroundView'");
    target.userImageBackgroundView = finder.castView(view, R.id.user_profile_user_image_background, "field 'userImageBackgroundView'");
    view = finder.findRequiredView(source, R.id.user_profile_user_image, "field 'userImageView'");
    target.userImageView = finder.castView(view, R.id.user_profile_user_image, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.user_profile_name, "field 'usernameView'");
    target.usernameView = finder.castView(view, R.id.user_profile_name, "field 'usernameView'");
    view = finder.findRequiredView(source, R.id.user_profile_mood_message, "field 'moodMessageView'");
    target.moodMessageView = finder.castView(view, R.id.user_profile_mood_message, "field 'moodMessageView'");
    view = finder.findRequiredView(source, R.id.user_profile_follow, "field 'followButton' and method 'onFollowButtonClick'");
    target.followButton = finder.castView(view, R.id.user_profile_follow, "field 'followButton'");
    // The follow button gets the same treatment, so a double tap cannot send two follow or
    // unfollow requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFollowButtonClick(p0);
      }
    });
    // tabs and pager are required too, so a layout without R.id.tabs or R.id.pager fails here,
    // before initPager uses them.
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
  }

  @Override public void unbind(T target) {
    // The superclass clears its fields first, and then every field bound above is nulled.
    super.unbind(target);

    target.overviewLayout = null;
    target.followingCountView = null;
    target.followersCountView = null;
    target.userImageBackgroundView = null;
    target.userImageView = null;
    target.usernameView = null;
    target.moodMessageView = null;
    target.followButton = null;
    target.tabs = null;
    target.pager = null;
  }
}
