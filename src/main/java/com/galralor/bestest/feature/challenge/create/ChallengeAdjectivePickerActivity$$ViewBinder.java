/*
 * Finds the platform list RecyclerView and the progress bar inside the given source and assigns
 * them to the activity's list and progressBar fields; unbind clears both fields again.
 */
package com.galralor.bestest.feature.challenge.create;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ChallengeAdjectivePickerActivity$$ViewBinder<T extends com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails at bind time with an error naming the field when the layout lacks
    // the view, instead of leaving list null.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");

    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.list = null;
    target.progressBar = null;
  }

}
