/*
 * Binds the base row's layout and timestamp through the parent binder first, then the header text
 * view, so the header layout must also contain the base ids; unbind clears the parent's fields and
 * this one.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class PendingRequestHeaderViewHolder$$ViewBinder<T extends PendingRequestHeaderViewHolder> extends NotificationViewHolder$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);
		View view;
		view = finder.findRequiredView(source, R.id.notifications_item_pending_request_header_text, "field 'headerTextView'");
		target.headerTextView = finder.castView(view, R.id.notifications_item_pending_request_header_text, "field 'headerTextView'");
	}

	@Override public void unbind(T target) {
		super.unbind(target);
		target.headerTextView = null;
	}
}
