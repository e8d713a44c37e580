/*
 * ButterKnife binder for ShareChallengeJoinDialog. bind finds the frame layout, the RecyclerView
 * with the platform list id and the progress bar in the source, casts each one and assigns it to
 * its field, failing when a required view is missing. unbind clears all three fields.
 */
package com.galralor.bestest.feature.challenge.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ShareChallengeJoinDialog$$ViewBinder<T extends ShareChallengeJoinDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_dialog, "field 'layout'");
    target.layout = finder.castView(view, R.id.share_dialog, "field 'layout'");
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override public void unbind(T target) {
    target.layout = null;
    target.list = null;
    target.progress = null;
  }
}
