/*
 * Reads an Image from the "image" extra, attaches PhotoViewAttacher to the bound ImageView for
 * zoom and tap handling, and loads the 720x variant through Images with an ImageLoadCallback for
 * this activity. The attacher is cleaned up in onDestroy before the superclass runs.
 */
package com.galralor.bestest.feature.challenge.image;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.galralor.bestest.api.Image;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestlist.R;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the "image" extra full screen with pinch zoom; a tap on the photo closes it.
 */
public class ImageViewActivity extends BootstrapActivity {

    @Bind(R.id.image_view_image)
    ImageView imageView;

    @Bind(R.id.progress)
    ProgressBar progressBar;

    PhotoViewAttacher photoViewAttacher;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);

        final Image image = (Image) getIntent().getSerializableExtra("image");

        // The attacher is created after setContentView, since it needs the bound imageView.
        photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener(this));

        Images.load(Images.thumb720x(image)).into(imageView, new ImageLoadCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy, so the attacher is released while the activity is
        // still intact.
        photoViewAttacher.cleanup();
        super.onDestroy();
    }
}
