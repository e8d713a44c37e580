/*
 * Wires the activity's three view fields to the views with ids overview, pager and tabs in the
 * source. findRequiredView fails on any missing view, and castView casts each view to its field's
 * type. unbind clears the same three fields so the activity no longer holds those views.
 */
package com.galralor.bestest.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ScrollTabActivity$$ViewBinder<T extends ScrollTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.overview, "field 'internalOverview'");
    target.internalOverview = finder.castView(view, R.id.overview, "field 'internalOverview'");
    view = finder.findRequiredView(source, R.id.pager, "field 'internalPager'");
    target.internalPager = finder.castView(view, R.id.pager, "field 'internalPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'internalTabs'");
    target.internalTabs = finder.castView(view, R.id.tabs, "field 'internalTabs'");
  }

  @Override public void unbind(T target) {
    target.internalOverview = null;
    target.internalPager = null;
    target.internalTabs = null;
  }
}
