/*
 * Butter Knife binder that finds the required connect_friends_search_text view in the source,
 * casts it to EditText and stores it in the header's searchText field. unbind sets that field back
 * to null, and the lookup fails if the view is absent.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ConnectFriendSearchHeaderView$$ViewBinder<T extends ConnectFriendSearchHeaderView> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.connect_friends_search_text, "field 'searchText'");
    target.searchText = (EditText) finder.castView(view, R.id.connect_friends_search_text, "field 'searchText'");
  }

  @Override public void unbind(T target) {
    target.searchText = null;
  }

}
