/*
 * Looks up the challenge_theme_picker_text view in a row and stores it in the holder's textView
 * field; unbind sets that field back to null.
 */
package com.galralor.bestest.feature.challenge.create;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ChallengeAdjectivePickerActivity$AdjectiveViewHolder$$ViewBinder<T extends com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity.AdjectiveViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the row layout lacks this view, bind fails here with an error naming textView.
    view = finder.findRequiredView(source, R.id.challenge_theme_picker_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.challenge_theme_picker_text, "field 'textView'");
  }

  @Override
  public void unbind(T target) {
    target.textView = null;
  }

}
