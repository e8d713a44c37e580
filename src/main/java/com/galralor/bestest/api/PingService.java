/*
 * Declares the Retrofit GET call for /ping, returned as an Observable.
 */
package com.galralor.bestest.api;

import retrofit.http.GET;

import rx.Observable;

public interface PingService {

    @GET("/ping")
    Observable<Ping> ping();
}
