/*
 * Pairs a notification with the view type the adapter assigned it, so header and control rows can
 * carry an empty Notification under their own type.
 */
package com.galralor.bestest.feature.notification;

import com.galralor.bestest.api.Notification;

import java.io.Serializable;

public class NotificationWrapper implements Serializable {
    int type;
    Notification notification;

    public NotificationWrapper(int type, Notification notification) {
        this.type = type;
        this.notification = notification;
    }

    public Long getId() {
        return notification.getId();
    }
}
