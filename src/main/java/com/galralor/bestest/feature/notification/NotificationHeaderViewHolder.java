/*
 * Holder for the list's header row, which shows no notification data: it passes the row to the
 * base class and ignores every notification it is given.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;

import com.galralor.bestest.api.Notification;

public class NotificationHeaderViewHolder extends NotificationViewHolder {
    
    public NotificationHeaderViewHolder(final View row) {
        super(row);
    }
    
    @Override
    public void setNotification(final Notification notification) {
        // do nothing.
    }
}
