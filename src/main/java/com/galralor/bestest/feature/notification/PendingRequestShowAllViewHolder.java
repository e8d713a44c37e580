/*
 * Row that asks to expand the hidden pending requests: tapping its action view posts a show-all
 * event with the row's position.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.galralor.bestest.api.Notification;
import com.galralor.bestlist.R;

public class PendingRequestShowAllViewHolder extends NotificationViewHolder {

    @Bind(R.id.notifications_item_pending_request_show_all_action)
    TextView showAllView;

    public PendingRequestShowAllViewHolder(View row) {
        super(row);
        showAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus.post(new NotificationEvents.PendingRequestShowAllEvent(getPosition()));
            }
        });
    }

    /**
     * Empty, so currentNotification stays null and taps on the base layout post nothing; only the
     * action view reacts.
     */
    @Override
    public void setNotification(Notification notification) {
    }
}
