/*
 * Shows a notification that another user follows the current user, with the user's picture, a
 * message, and a round tick button for following back. Tapping the tick flips the other user's
 * following flag in place, restyles the button through updateTickState, and posts a
 * UserFollowRequestEvent on the bus. setNotification picks the message and whether the tick shows
 * from that same flag. The flag is therefore state shared between rendering and the click handler,
 * and it lives on the notification's user object.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.Notification;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

public class NotificationFollowUserViewHolder extends NotificationViewHolder {
    
    @Bind( R.id.notifications_item_follow_user_data )
    TextView               dataView;
    
    @Bind( R.id.notifications_item_follow_user_image )
    ImageView              userImageView;
    
    @Bind( R.id.notifications_item_follow_user_tick )
    CircleButton           tickView;
    
    private final CircleStrokeTransformation userImageTransformation;
    
    public NotificationFollowUserViewHolder(final View row) {
        super(row);
        this.userImageTransformation = new CircleStrokeTransformation(row, R.color.white, 2);
        // Binding must come before the two listeners are attached, or the view fields are still
        // null.
        ButterKnife.bind(this, row);
        
        this.userImageView.setOnClickListener(this);
        
        this.tickView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {
                
                // Flips the flag before posting, so the button restyles at once and receivers see
                // the value after the flip. Both this line and updateTickState need
                // currentNotification to be set when the tap happens.
                NotificationFollowUserViewHolder.this.currentNotification.getOtherUser().setFollowing(!NotificationFollowUserViewHolder.this.currentNotification.getOtherUser().isFollowing());
                NotificationFollowUserViewHolder.this.updateTickState();
                // getPosition is read at tap time, so the event carries the row's position at that
                // moment.
                NotificationFollowUserViewHolder.this.bus.post(new NotificationEvents.UserFollowRequestEvent(v,
                        NotificationFollowUserViewHolder.this.currentNotification, getPosition()));
                
            }
        });
    }
    
    @Override
    public void setNotification(final Notification notification) {
        super.setNotification(notification);
        
        Images.load(Images.facebookUrl(notification.getOtherUser()))
                .placeholder(R.drawable.image_placeholder)
                .transform(this.userImageTransformation)
                .into(this.userImageView);
        
        // Worked case: isFollowing true, wasFollowing false and a signed-in user gives the
        // "follows you" text with a visible green accept tick. If wasFollowing is true, or no one
        // is signed in, the tick is hidden.
        if (notification.getOtherUser().isFollowing()) {
            
            this.dataView.setText(getString(R.string.notifications_item_follow_you, notification.getOtherUser().getUsername()));
            ViewUtils.setGone(this.tickView, notification.getOtherUser().wasFollowing() || !this.currentUserProvider.isAuthenticated());
            this.updateTickState();
        }
        else {
            
            this.dataView.setText(getString(R.string.notifications_item_follow_you_back, notification.getOtherUser().getUsername()));
            // Shown explicitly because a reused holder may have hidden the tick for an earlier
            // notification.
            ViewUtils.setGone(this.tickView, false);
            this.updateTickState();
        }
    }
    
    /**
     * Reads the flag from currentNotification rather than a parameter, so both setNotification and
     * the click handler can call it. True gives a green button with the accept icon; false gives a
     * gray button with the new icon.
     */
    private void updateTickState() {
        final boolean follow = this.currentNotification.getOtherUser().isFollowing();
        this.tickView.setColor(this.tickView.getResources().getColor(follow ? R.color.green_follow : R.color.gray));
        this.tickView.setImageResource(follow ? R.drawable.ic_action_accept_small : R.drawable.ic_action_new_small);
    }
}
