/*
 * Binds internalList to the view with the platform id android.R.id.list, which must exist. unbind
 * sets it back to null, and adjustScroll checks for that null before doing anything.
 */
package com.galralor.bestest.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class ScrollTabHolderFragment$$ViewBinder<T extends ScrollTabHolderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'internalList'");
    target.internalList = finder.castView(view, android.R.id.list, "field 'internalList'");
  }

  @Override public void unbind(T target) {
    target.internalList = null;
  }
}
