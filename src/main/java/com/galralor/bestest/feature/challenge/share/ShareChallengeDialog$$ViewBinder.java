/*
 * Finds the dialog's frame layout, list and progress bar by id, assigns them to
 * ShareChallengeDialog's fields and clears them on unbind. A missing id makes findRequiredView
 * fail.
 */
package com.galralor.bestest.feature.challenge.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ShareChallengeDialog$$ViewBinder<T extends ShareChallengeDialog>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_dialog, "field 'layout'");
    target.layout = finder.castView(view, R.id.share_dialog, "field 'layout'");
    // The list is found by the platform id android.R.id.list, not by an app resource id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override
  public void unbind(T target) {
    target.layout = null;
    target.list = null;
    target.progress = null;
  }
}
