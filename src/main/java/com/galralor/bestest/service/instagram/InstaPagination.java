/*
 * Holds the paging cursor of a response. InstaRecentMedia reads next_url to decide whether more
 * pages exist, and exposes next_max_id through its own getNextMaxId.
 */
package com.galralor.bestest.service.instagram;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Instagram API class
 */
public class InstaPagination implements Serializable {
    @SerializedName("next_url")
    private String nextUrl;

    @SerializedName("next_max_id")
    private String nextMaxId;

    public String getNextUrl() {
        return nextUrl;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }
}
