/*
 * Binds PhotosFragment's four view fields from the inflated layout after the base binder has bound
 * ScrollTabHolderFragment's fields. Every lookup is required, so a layout missing one of these ids
 * fails during bind with the field name in the message. unbind clears the same four fields after
 * the base unbind, so the fragment keeps no view references once its view is gone.
 */
package com.galralor.bestest.feature.challenge;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestest.ui.ScrollTabHolderFragment$$ViewBinder;
import com.galralor.bestlist.R;

public class PhotosFragment$$ViewBinder<T extends com.galralor.bestest.feature.challenge.PhotosFragment> extends ScrollTabHolderFragment$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");
    // The list and empty view use framework ids, so the layout must declare them with
    // android:id/list and android:id/empty.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.swipeContainer = null;
    target.list = null;
    target.emptyView = null;
    target.progressBar = null;
  }
}
