/*
 * Shows a "follows a challenge" notification row: the other user's circular profile picture and a
 * sentence naming the challenge. The constructor binds the views and makes the holder itself the
 * picture's click listener. setNotification fills both views again each time the row is reused for
 * another notification.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.Notification;
import com.galralor.bestest.ui.AdjectiveSpan;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestlist.R;

public class NotificationFollowChallengeViewHolder extends NotificationViewHolder {
    
    @Bind( R.id.notifications_item_follow_challenge_data )
    TextView   dataView;
    
    @Bind( R.id.notifications_item_follow_challenge_user_image )
    ImageView  userImageView;
    
    private final CircleStrokeTransformation userImageTransformation;
    
    public NotificationFollowChallengeViewHolder(final View row) {
        super(row);
        // Built once per holder, so every rebind reuses the same white stroke transformation with
        // argument 2.
        this.userImageTransformation = new CircleStrokeTransformation(row, R.color.white, 2);
        // Must come before setOnClickListener, because userImageView is null until ButterKnife
        // fills it.
        ButterKnife.bind(this, row);
        // The holder is the listener, so taps on the picture go to the onClick the holder
        // provides.
        this.userImageView.setOnClickListener(this);
    }
    
    @Override
    public void setNotification(final Notification notification) {
        super.setNotification(notification);
        
        Images.load(Images.facebookUrl(notification.getOtherUser()))
                .placeholder(R.drawable.image_placeholder)
                .transform(this.userImageTransformation)
                .into(this.userImageView);
        
        // If the other user is the signed-in user, the "you" string takes only the challenge
        // title. Otherwise the string takes the username first and the title second.
        if (this.currentUserProvider.isMe(notification.getOtherUser())) {
            this.dataView.setText(getString(R.string.notifications_item_follow_challenge_you,
                    AdjectiveSpan.toTitle(notification.getChallenge(), true)));
        }
        else {
            this.dataView.setText(getString(R.string.notifications_item_follow_challenge, notification.getOtherUser().getUsername(),
                    AdjectiveSpan.toTitle(notification.getChallenge(), true)));
        }
    }
}
