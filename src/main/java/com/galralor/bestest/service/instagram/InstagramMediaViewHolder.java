/*
 * Shows one cell of Instagram media and reports taps on it. The constructor binds the image view,
 * injects the Bus and makes the whole row clickable. setMedia remembers the item and starts
 * loading its standard-resolution picture, and a later click posts that item as an
 * InstagramMediaSelectedEvent.
 */
package com.galralor.bestest.service.instagram;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.Images;
import com.galralor.bestest.config.Injector;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Instagram media view holder
 */
public class InstagramMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @Bind(R.id.instagram_media_image) ImageView imageView;
    @Inject Bus bus;

    private InstaMedia currentMedia;

    public InstagramMediaViewHolder(View row) {
        super(row);
        ButterKnife.bind(this, row);
        Injector.inject(this);
        // The view is bound and the bus injected before the listener is set, so onClick never sees
        // an unset bus.
        row.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A row clicked before any setMedia call has no item, so nothing is posted.
        if (currentMedia != null) {
            bus.post(new InstagramMediaSelectedEvent(currentMedia));
        }
    }

    public void setMedia(InstaMedia media) {
        // Stored before the load starts, so a click while the picture is still loading already
        // reports this item.
        currentMedia = media;

        Images.load(media.getImages().getStandardResolution().getUrl())
                .placeholder(R.drawable.image_placeholder)
                .into(imageView);
    }
}
