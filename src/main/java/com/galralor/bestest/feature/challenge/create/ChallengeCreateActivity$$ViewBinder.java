/*
 * Binds the activity's four view fields to views looked up by id in the given source, and wires a
 * debounced click on the add-description view to the activity's handler. The quoted text in each
 * lookup names the field in the library's error when a view is missing or has the wrong type.
 * unbind clears the same four fields.
 */
package com.galralor.bestest.feature.challenge.create;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class ChallengeCreateActivity$$ViewBinder <T extends ChallengeCreateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.challenge_create_theme, "field 'themeView'");
    target.themeView = finder.castView(view, R.id.challenge_create_theme, "field 'themeView'");
    view = finder.findRequiredView(source, R.id.challenge_create_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.challenge_create_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.challenge_create_add_description, "field 'addDescriptionView' and method 'onAddDescriptionClick'");
    target.addDescriptionView = finder.castView(view, R.id.challenge_create_add_description, "field 'addDescriptionView'");
    // This listener goes on the add-description view because `view` still holds it here; it must
    // be attached before `view` is reassigned to the description lookup below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAddDescriptionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.challenge_create_description, "field 'descriptionText'");
    target.descriptionText = finder.castView(view, R.id.challenge_create_description, "field 'descriptionText'");
  }

  /**
   * Only the fields are cleared; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.themeView = null;
    target.titleText = null;
    target.addDescriptionView = null;
    target.descriptionText = null;
  }
}
