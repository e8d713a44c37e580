/*
 * Shows a notification that an uploaded image was rejected: a fixed message and a square thumbnail
 * of that image. The constructor binds the views and attaches no click listener of its own, so
 * only setNotification touches the views afterwards.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.Notification;
import com.galralor.bestlist.R;

public class NotificationImageRejectedItemViewHolder extends NotificationViewHolder {
    
    @Bind( R.id.notifications_item_image_rejected_data )
    TextView  dataView;
    
    @Bind( R.id.notifications_item_image_rejected_image )
    ImageView imageView;
    
    public NotificationImageRejectedItemViewHolder(final View row) {
        super(row);
        ButterKnife.bind(this, row);
    }
    
    @Override
    public void setNotification(final Notification notification) {
        super.setNotification(notification);
        
        // The string takes no arguments, so the text is the same for every rejected-image
        // notification.
        this.dataView.setText(getString(R.string.notifications_item_image_rejected));
        
        // The image comes from the notification itself, requested square with size argument 180,
        // the same value the like and upload rows use.
        Images.load(Images.square(notification.getImage(), 180))
                .placeholder(R.drawable.image_placeholder)
                .into(this.imageView);
    }
}
