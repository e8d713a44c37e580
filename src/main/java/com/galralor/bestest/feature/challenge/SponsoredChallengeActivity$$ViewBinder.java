/*
 * Butter Knife binder that finds the activity's four annotated views by id and assigns them to its
 * fields. In bind, findRequiredView fails if an id is absent, and castView checks the view's type;
 * in both, the quoted string names the field in the error. unbind sets each field back to null so
 * the activity no longer holds the views.
 */
package com.galralor.bestest.feature.challenge;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class SponsoredChallengeActivity$$ViewBinder<T extends com.galralor.bestest.feature.challenge.SponsoredChallengeActivity> implements ButterKnife.ViewBinder<T>
{

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");
    // The list and empty views use the platform ids android.R.id.list and android.R.id.empty
    // rather than app ids.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = (RecyclerView) finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) finder.castView(view, android.R.id.empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.swipeContainer = null;
    target.list = null;
    target.emptyView = null;
    target.progressBar = null;
  }
}
