/*
 * Holds the three renditions of one media item's picture, filled from JSON by Gson through the
 * @SerializedName keys. The getters hand back whatever was parsed, and return null for any key the
 * response lacked.
 */
package com.galralor.bestest.service.instagram;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Instagram API class
 */
public class InstaImages implements Serializable {
    @SerializedName("low_resolution")
    private InstaImage lowResolution;

    @SerializedName("thumbnail")
    private InstaImage thumbnail;

    /**
     * InstagramMediaViewHolder loads this rendition's URL. The other two are parsed but not read
     * in these files.
     */
    @SerializedName("standard_resolution")
    private InstaImage standardResolution;

    public InstaImage getLowResolution() {
        return lowResolution;
    }

    public InstaImage getThumbnail() {
        return thumbnail;
    }

    public InstaImage getStandardResolution() {
        return standardResolution;
    }
}
