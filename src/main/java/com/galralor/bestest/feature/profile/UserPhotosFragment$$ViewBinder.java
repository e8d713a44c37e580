/*
 * Fills the four view fields of UserPhotosFragment from the inflated layout and clears them again
 * on unbind. Both methods call the ScrollTabHolderFragment binder first, so the superclass's own
 * views are bound before these and released before these are.
 */
package com.galralor.bestest.feature.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestest.ui.ScrollTabHolderFragment$$ViewBinder;
import com.galralor.bestlist.R;

public class UserPhotosFragment$$ViewBinder<T extends UserPhotosFragment> extends ScrollTabHolderFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each view is looked up as required, and the quoted field name is the label ButterKnife uses
    // in its error when the id is missing.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.swipeContainer = null;
    target.list = null;
    target.emptyView = null;
    target.progressBar = null;
  }
}
