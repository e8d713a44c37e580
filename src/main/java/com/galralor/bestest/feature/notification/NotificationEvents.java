/*
 * Event objects that notification list rows post on the bus when the user taps a row, toggles a
 * follow, or acts on pending requests. Of these, the follow-user row shown here posts
 * UserFollowRequestEvent with the tapped view, the row's notification and its position. Each event
 * takes its data at construction into final package-visible fields, so receivers in this package
 * read the fields directly and cannot change them after posting.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.Notification;

public class NotificationEvents {
    
    public static class NotificationSelectedEvent {
        
        final View           view;
        final Notification   notification;
        final int            position;
        
        public NotificationSelectedEvent(final View view, final Notification notification, final int position) {
            this.view = view;
            this.notification = notification;
            this.position = position;
        }
        
        /**
         * Casts the tapped view's tag to String. A null tag gives null, and a tag of any other
         * type throws ClassCastException.
         */
        public String getTag() {
            return (String) this.view.getTag();
        }
    }
    
    public static class UserFollowRequestEvent {
        
        final View         view;
        final Notification notification;
        final int          position;
        
        public UserFollowRequestEvent(final View view, final Notification notification, final int position) {
            this.view = view;
            this.notification = notification;
            this.position = position;
        }
    }
    
    public static class PendingRequestActionEvent {
        
        final int       position;
        /**
         * Boxed Long, so unlike position it can be null.
         */
        final Long      id;
        final boolean   accepted;
        final Challenge challenge;
        
        public PendingRequestActionEvent(final int position, final Long id, final boolean accepted, final Challenge challenge) {
            this.position = position;
            this.id = id;
            this.accepted = accepted;
            this.challenge = challenge;
        }
    }
    
    public static class PendingRequestShowAllEvent {
        
        final int position;
        
        public PendingRequestShowAllEvent(final int position) {
            this.position = position;
        }
    }
}
