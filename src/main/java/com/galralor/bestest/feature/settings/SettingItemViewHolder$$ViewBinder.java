/*
 * Butter Knife binder that finds the required settings_item_text view and casts it into textView,
 * failing with the quoted field name when the view is missing, and clears that field on unbind.
 */
package com.galralor.bestest.feature.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class SettingItemViewHolder$$ViewBinder<T extends SettingItemViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_item_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.settings_item_text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
