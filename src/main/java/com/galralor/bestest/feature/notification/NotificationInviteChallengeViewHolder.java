/*
 * Shows a reply to a challenge invitation, with the other user's circular picture and a sentence
 * giving their username and the challenge title. One class serves both replies: the accepted flag
 * passed to the constructor picks the string, so each holder is built for one outcome and keeps it
 * across rebinds.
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

public class NotificationInviteChallengeViewHolder extends NotificationViewHolder {
    
    /**
     * Fixed per holder, not read from the notification, so setNotification never changes which
     * outcome the row shows.
     */
    private final boolean                          accepted;
    
    @Bind( R.id.notifications_item_invite_challenge_data )
    TextView                                dataView;
    
    @Bind( R.id.notifications_item_invite_challenge_user_image )
    ImageView                               userImageView;
    
    private final CircleStrokeTransformation userImageTransformation;
    
    public NotificationInviteChallengeViewHolder(final View row, final boolean accepted) {
        super(row);
        this.accepted = accepted;
        this.userImageTransformation = new CircleStrokeTransformation(row, R.color.white, 2);
        ButterKnife.bind(this, row);
        // Runs after ButterKnife.bind, when userImageView is set; picture taps go to the holder's
        // own onClick.
        this.userImageView.setOnClickListener(this);
    }
    
    @Override
    public void setNotification(final Notification notification) {
        super.setNotification(notification);
        
        Images.load(Images.facebookUrl(notification.getOtherUser()))
                .placeholder(R.drawable.image_placeholder)
                .transform(this.userImageTransformation)
                .into(this.userImageView);
        
        // accepted true picks the accepted string and false the ignored one; both take the
        // username first and the challenge title second.
        this.dataView.setText(getString(this.accepted ? R.string.notifications_item_invite_challenge_accepted
                : R.string.notifications_item_invite_challenge_ignored, notification.getOtherUser().getUsername(),
                AdjectiveSpan.toTitle(notification.getChallenge(), true)));
    }
}
