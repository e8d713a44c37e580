/*
 * Row holder for a recent image: it injects the bus, binds its thumbnail and, once a file is set,
 * posts an ImageUploadRequestEvent for that file on tap.
 */
package com.galralor.bestest.feature.challenge.image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.Images;
import com.galralor.bestest.config.Injector;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import java.io.File;

import javax.inject.Inject;

public class RecentImagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Bind(R.id.upload_recentphotos_image)
    ImageView imageView;

    @Inject
    Bus bus;

    private File imageFile;
    private final int size;

    public RecentImagesViewHolder(final View row) {
        super(row);
        // Thumbnails are a third of the screen width; a 1080-pixel-wide screen gives 360, and a
        // height of 0 in resize keeps the aspect ratio.
        size = row.getContext().getResources().getDisplayMetrics().widthPixels / 3;
        // Injection and binding come before the click listener, since onClick needs bus and the
        // listener needs imageView.
        Injector.inject(this);
        ButterKnife.bind(this, row);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // A tap before setImageFile has run posts nothing.
        if (imageFile != null) {
            bus.post(new ImageUploadRequestEvent(imageFile));
        }
    }

    public void setImageFile(final File imageFile) {
        this.imageFile = imageFile;
        Images.load(imageFile)
                .resize(size, 0)
                .placeholder(R.drawable.image_placeholder)
                .into(imageView);
    }
}
