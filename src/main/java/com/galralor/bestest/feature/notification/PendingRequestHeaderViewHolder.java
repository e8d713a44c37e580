/*
 * Header row above the pending requests; its text comes only from setNumberOfPendingRequests,
 * which the adapter calls after each bind.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.galralor.bestest.api.Notification;
import com.galralor.bestlist.R;

public class PendingRequestHeaderViewHolder extends NotificationViewHolder {

    @Bind(R.id.notifications_item_pending_request_header_text)
    TextView headerTextView;

    public PendingRequestHeaderViewHolder(View row) {
        super(row);
    }

    /**
     * Left empty so the header gets no background tint or timestamp.
     */
    @Override
    public void setNotification(Notification notification) {
    }

    /**
     * Picks the plural form for number and puts its digits in place of ^1.
     */
    public void setNumberOfPendingRequests( int number){
        headerTextView.setText(getQuantityText(R.plurals.notifications_header_pending_requests, number, String.valueOf(number)));
    }
}
