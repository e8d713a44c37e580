/*
 * Shows a notification that an entry was uploaded to a challenge: the uploader's circular picture,
 * a sentence with the challenge title, and a square thumbnail of the upload. The constructor binds
 * the views and routes picture taps to the holder's onClick. setNotification loads both images and
 * picks the sentence by whether the uploader is the signed-in user.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.Notification;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestlist.R;

public class NotificationUploadChallengeItemViewHolder extends NotificationViewHolder {
    
    @Bind( R.id.notifications_item_upload_challenge_data )
    TextView                               dataView;
    
    @Bind( R.id.notifications_item_upload_challenge_image )
    ImageView                              imageView;
    
    @Bind( R.id.notifications_item_upload_challenge_user_image )
    ImageView                              userImageView;
    
    private final CircleStrokeTransformation userImageTransformation;
    
    public NotificationUploadChallengeItemViewHolder(final View row) {
        super(row);
        // Built once per holder, so each rebind reuses the same white stroke transformation with
        // argument 2.
        this.userImageTransformation = new CircleStrokeTransformation(row, R.color.white, 2);
        ButterKnife.bind(this, row);
        // Must follow ButterKnife.bind, since userImageView is null before binding.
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
        // title. Otherwise it takes the username first and the title second.
        if (this.currentUserProvider.isMe(notification.getOtherUser())) {
            this.dataView.setText(getString(R.string.notifications_item_upload_challenge_item_you,
                    challengeTitleSpan(notification.getChallenge())));
        }
        else {
            this.dataView.setText(getString(R.string.notifications_item_upload_challenge_item, notification.getOtherUser().getUsername(),
                    challengeTitleSpan(notification.getChallenge())));
        }
        
        // The thumbnail is taken from the notification's challenge join with size argument 180, so
        // the join must be present.
        Images.load(Images.square(notification.getChallengeJoin().getImage(), 180))
                .placeholder(R.drawable.image_placeholder)
                .into(this.imageView);
    }
}
