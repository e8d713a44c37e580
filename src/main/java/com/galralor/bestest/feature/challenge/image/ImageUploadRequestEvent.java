/*
 * Event that holds the image file tapped in the recent-images list and is posted on the bus to ask
 * for an upload.
 */
package com.galralor.bestest.feature.challenge.image;

import java.io.File;

public class ImageUploadRequestEvent {

    private final File imageFile;

    public ImageUploadRequestEvent(final File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
