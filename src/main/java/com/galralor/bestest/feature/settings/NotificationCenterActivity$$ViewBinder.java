/*
 * Butter Knife binder for NotificationCenterActivity: bind looks up the
 * settings_notification_center_container view in source, casts it and stores it in container,
 * failing with the quoted field name if it is absent; unbind clears the field.
 */
package com.galralor.bestest.feature.settings;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class NotificationCenterActivity$$ViewBinder<T extends NotificationCenterActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_notification_center_container, "field 'container'");
    target.container = finder.castView(view, R.id.settings_notification_center_container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.container = null;
  }
}
