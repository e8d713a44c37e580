/*
 * Butter Knife binder for SubscriptionsFragment. It lets the superclass binder fill the inherited
 * fields first, then binds the fragment's swipe container, list, empty view and progress bar by
 * id. unbind clears the same fields in the same order.
 */
package com.galralor.bestest.feature.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestest.ui.ScrollTabHolderFragment$$ViewBinder;
import com.galralor.bestlist.R;

public class SubscriptionsFragment$$ViewBinder<T extends SubscriptionsFragment> extends ScrollTabHolderFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binder runs first, so inherited views are set before this fragment's own
    // fields.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");
    // The list and empty view use the framework ids android.R.id.list and android.R.id.empty, so
    // the layout has to declare views with those ids.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    // The superclass fields are cleared too, matching bind.
    super.unbind(target);

    target.swipeContainer = null;
    target.list = null;
    target.emptyView = null;
    target.progressBar = null;
  }
}
