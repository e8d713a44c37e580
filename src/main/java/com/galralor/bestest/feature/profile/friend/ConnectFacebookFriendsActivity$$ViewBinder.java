/*
 * Binds the three views of the Facebook friends screen into the activity's fields and clears them
 * again on unbind. Because every lookup is required, bind must run after the activity's layout has
 * been set.
 */
package com.galralor.bestest.feature.profile.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ConnectFacebookFriendsActivity$$ViewBinder<T extends com.galralor.bestest.feature.profile.friend.ConnectFacebookFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and its message carries the
    // quoted field name. castView then casts the found view to the field's type.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  /**
   * Drops the view references so the activity no longer holds its views after unbind.
   */
  @Override public void unbind(T target) {
    target.list = null;
    target.emptyView = null;
    target.progressBar = null;
  }
}
