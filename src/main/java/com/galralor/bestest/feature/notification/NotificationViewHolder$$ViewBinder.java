/*
 * Looks up the row's required layout and timestamp views by id and stores them in the holder's
 * fields; binding fails if either id is missing, and the quoted field names are used in that
 * failure message.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class NotificationViewHolder$$ViewBinder<T extends NotificationViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.notifications_item_layout, "field 'layout'");
		target.layout = finder.castView(view, R.id.notifications_item_layout, "field 'layout'");
		view = finder.findRequiredView(source, R.id.notifications_item_timestamp, "field 'timestampView'");
		target.timestampView = finder.castView(view, R.id.notifications_item_timestamp, "field 'timestampView'");
	}

	/**
	 * Nulls both views so the holder no longer keeps references to the row's views.
	 */
	@Override public void unbind(T target) {
		target.layout = null;
		target.timestampView = null;
	}
}
