package com.galralor.bestest.api;

import java.io.Serializable;

/**
 * A site page (terms, privacy) from GET /sitecontent/{key}; content is HTML.
 */
public class SiteContent implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
