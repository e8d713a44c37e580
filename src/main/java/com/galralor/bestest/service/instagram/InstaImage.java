/*
 * A Serializable holder of one image URL, read through getUrl.
 */
package com.galralor.bestest.service.instagram;

import java.io.Serializable;

/**
 * Instagram API class
 */
public class InstaImage implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
