/*
 * Declares the Retrofit call that fetches SiteContent, with the key placed in the request path.
 */
package com.galralor.bestest.api;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface SiteContentService {

    @GET("/sitecontent/{key}")
    Observable<SiteContent> siteContentFor(@Path("key") String key);
}
