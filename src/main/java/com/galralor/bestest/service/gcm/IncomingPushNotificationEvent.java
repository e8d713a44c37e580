/*
 * Event posted on the bus for one push, holding its tag, raw extras, unread count and option bits
 * in final fields, with helpers that match the tag and test the bits.
 */
package com.galralor.bestest.service.gcm;

import android.os.Bundle;

public class IncomingPushNotificationEvent {

    public final String tag;
    public final Bundle extras;
    public final int unreadCount;
    public final int mobileOptions;

    public IncomingPushNotificationEvent(final String tag, final Bundle extras, final int unreadCount, final int mobileOptions) {
        this.tag = tag;
        this.extras = extras;
        this.unreadCount = unreadCount;
        this.mobileOptions = mobileOptions;
    }

    /**
     * Needs the exact tag and every bit of option set: with mobileOptions 6 (binary 110), option 2
     * gives true and option 1 gives false.
     */
    public boolean is(final String targetTag, final int option) {
        return is(targetTag) && (mobileOptions & option) == option;
    }

    public boolean is(final String targetTag) {
        return tag.equals(targetTag);
    }

    // Object

    @Override public String toString() {
        return String.format("IncomingPushNotificationEvent:%s (%s)", tag, extras);
    }
}
