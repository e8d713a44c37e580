/*
 * Butter Knife binder that fills list with the required RecyclerView found under
 * android.R.id.list, failing if it is absent, and sets it back to null on unbind.
 */
package com.galralor.bestest.feature.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.list = null;
  }
}
