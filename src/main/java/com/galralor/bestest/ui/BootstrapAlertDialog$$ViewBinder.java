/*
 * Binds the alert dialog's views to its fields and clears them again. bind looks up each of six
 * layout ids in source, fails with the quoted field name when a view is missing, and casts the
 * view to the field's type. unbind nulls the same six fields so the dialog no longer holds on to
 * its views.
 */
package com.galralor.bestest.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class BootstrapAlertDialog$$ViewBinder<T extends BootstrapAlertDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alert_dialog_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.alert_dialog_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.alert_dialog_message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.alert_dialog_message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.alert_dialog_custom_container, "field 'customContainer'");
    target.customContainer = finder.castView(view, R.id.alert_dialog_custom_container, "field 'customContainer'");
    view = finder.findRequiredView(source, R.id.alert_dialog_positive_button, "field 'positiveButton'");
    target.positiveButton = finder.castView(view, R.id.alert_dialog_positive_button, "field 'positiveButton'");
    view = finder.findRequiredView(source, R.id.alert_dialog_button_separator, "field 'buttonSeparatorView'");
    // The separator field is a plain View, so no cast is needed.
    target.buttonSeparatorView = view;
    view = finder.findRequiredView(source, R.id.alert_dialog_negative_button, "field 'negativeButton'");
    target.negativeButton = finder.castView(view, R.id.alert_dialog_negative_button, "field 'negativeButton'");
  }

  @Override public void unbind(T target) {
    // Mirrors bind field for field; a field added to one method must also be added to the other.
    target.titleView = null;
    target.messageView = null;
    target.customContainer = null;
    target.positiveButton = null;
    target.buttonSeparatorView = null;
    target.negativeButton = null;
  }
}
