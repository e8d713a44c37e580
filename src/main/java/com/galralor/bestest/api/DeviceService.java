/*
 * Retrofit interface with one call that reports an app install, sending the device id and a
 * referrer.
 */
package com.galralor.bestest.api;

import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface DeviceService {

    @POST("/devices/install")
    Observable<Boolean> notifyInstall(@Query("deviceId") String deviceId, @Query("referrer") String referrer);
}
