/*
 * Binds the activity's swipe-to-refresh container, list and progress bar from the inflated layout
 * by id, and clears the same three fields on unbind.
 */
package com.galralor.bestest.feature.challenge.share;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ShareReceiverSelectChallengeActivity$$ViewBinder<T extends com.galralor.bestest.feature.challenge.share.ShareReceiverSelectChallengeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and castView fails if the view
    // has the wrong type; the quoted field name is used in the error message.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = (RecyclerView) finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override public void unbind(final T target) {
    target.swipeContainer = null;
    target.list = null;
    target.progressBar = null;
  }
}
