/*
 * Holds one media item from a recent-media response. Gson fills its type, its creation time under
 * the created_time key and its nested image renditions, which the view holder reads to show the
 * picture.
 */
package com.galralor.bestest.service.instagram;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Instagram API class
 */
public class InstaMedia implements Serializable {

    private String type;

    @SerializedName("created_time")
    private Date createdAt;

    private InstaImages images;

    public String getType() {
        return type;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public InstaImages getImages() {
        return images;
    }
}
