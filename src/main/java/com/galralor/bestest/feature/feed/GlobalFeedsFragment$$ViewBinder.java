package com.galralor.bestest.feature.feed;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

import org.lucasr.twowayview.widget.TwoWayView;

/**
 * A view binder for com.galralor.bestest.feature.feed.GlobalFeedsFragment.
 *
 * @see ButterKnife.Finder
 * @see ButterKnife.ViewBinder
 */
public class GlobalFeedsFragment$$ViewBinder<T extends com.galralor.bestest.feature.feed.GlobalFeedsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Inject views that ButterKnife should bind to.
   *
   * @param finder   Finder that identifies views and casts them to the correct type.
   * @param target   The object whose fields get bound.
   * @param source   Generic parameter that allows either activities or views to be the source.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // All four views are required. The global_feeds layout must use the platform ids for the empty
    // text and the list, and each view type must match its field.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) finder.castView(view, android.R.id.empty, "field 'emptyView'");

    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");

    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    // The list must be a TwoWayView, because the fragment installs a SpannableGridLayoutManager on
    // it.
    target.list = (TwoWayView) finder.castView(view, android.R.id.list, "field 'list'");

    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");

  }

  /** Reset any {@link butterknife.Bind} annotated fields on the object. */
  @Override public void unbind(T target) {
    // After unbind all four view fields are null, and any later access to them in the fragment
    // throws.
    target.emptyView = null;
    target.swipeContainer = null;
    target.list = null;
    target.progressBar = null;

  }
}
