/*
 * Binds the base row views through the parent binder, then the show-all action view, which the
 * holder's constructor needs before attaching its listener; unbind clears all three fields.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class PendingRequestShowAllViewHolder$$ViewBinder<T extends PendingRequestShowAllViewHolder> extends NotificationViewHolder$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		super.bind(finder, target, source);
		View view;
		view = finder.findRequiredView(source, R.id.notifications_item_pending_request_show_all_action, "field 'showAllView'");
		target.showAllView = finder.castView(view, R.id.notifications_item_pending_request_show_all_action, "field 'showAllView'");
	}

	@Override public void unbind(T target) {
		super.unbind(target);
		target.showAllView = null;
	}
}
