/*
 * ButterKnife binder for ShareIntentViewHolder. bind finds the icon ImageView and the name
 * TextView in the row, casts them and assigns them to their fields, failing if either is missing.
 * unbind sets both fields to null.
 */
package com.galralor.bestest.feature.challenge.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ShareIntentViewHolder$$ViewBinder<T extends ShareIntentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_dialog_intent_icon, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.share_dialog_intent_icon, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.share_dialog_intent_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.share_dialog_intent_name, "field 'nameView'");
  }

  @Override public void unbind(T target) {
    target.iconView = null;
    target.nameView = null;
  }
}
