/*
 * Looks up the view with the platform list id in the given source and casts it into the activity's
 * list field; unbind clears that field again.
 */
package com.galralor.bestest.feature.profile.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class ConnectFriendsActivity$$ViewBinder<T extends ConnectFriendsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.list = null;
  }
}
