/*
 * Registers the device for Google Cloud Messaging and keeps the registration id in
 * SharedPreferences, tied to the app's versionCode. init reuses a stored id only while its saved
 * version matches packageInfo.versionCode; otherwise it asks GCM for a new one. The resulting id
 * is sent to UserService with the device id and then stored. unlink asks UserService to drop this
 * device's registration and only logs failures. The injected fields must be set by the dependency
 * graph before either method runs.
 */
package com.galralor.bestest.service.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.galralor.bestest.api.UserService;
import com.galralor.bestest.util.NetworkUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

@Singleton
public class GoogleCloudMessagingInitializer {

    /**
     * Preference keys; the id and the version it was obtained under are always written or removed
     * together.
     */
    private static final String PROPERTY_REG_ID = "gcm.registration.id";

    private static final String PROPERTY_APP_VERSION = "gcm.app.version";

    /**
     * Sender id passed to gcm.register when no usable stored id exists.
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    @Inject
    SharedPreferences sharedPreferences;

    @Inject
    PackageInfo packageInfo;

    @Inject
    UserService userService;

    /**
     * Initialize Google Cloud Messaging and sync device id with server.
     */
    public void init(final Context context) {

        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

        // Runs lazily on subscription: it emits either the cached id or a freshly registered one,
        // then completes. Any exception, including a failing network registration, becomes
        // onError.
        final Observable<String> gcmRegisterObservable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String registrationId = getRegistrationId();
                    // An empty result means there is no stored id or the app version changed, so a
                    // new registration is needed.
                    if (registrationId.isEmpty()) {
                        registrationId = gcm.register(SENDER_ID);
                        subscriber.onNext(registrationId);
                    } else {
                        subscriber.onNext(registrationId);
                    }

                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });

        // subscribeOn runs the blocking registration on a new thread, and observeOn delivers the
        // callbacks on the io scheduler, so none of this runs on the caller's thread.
        gcmRegisterObservable
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("Bestlist", "GCM registering fail!", throwable);
                    }

                    @Override
                    public void onNext(String newRegistrationId) {
                        // Runs for cached ids too, so every init re-sends the current id to the
                        // backend before storing it again with the current versionCode.
                        sendRegistrationIdToBackend(context, newRegistrationId);
                        storeRegistrationId(newRegistrationId);
                    }
                });
    }

    public void unlink(final Context context) {
        // The device id from NetworkUtils identifies which registration the server should remove.
        // The Boolean result is ignored, and errors are only logged.
        userService.gcmUnregister(NetworkUtils.getDeviceId(context))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("Bestlist", "GCM Unlink fail!", throwable);
                    }

                    @Override
                    public void onNext(Boolean success) {
                    }
                });
    }

    /**
     * Get Google Cloud Messaging registration id.
     *
     * @return registration id (if empty string needed to register device on server)
     */
    private String getRegistrationId() {
        String registrationId = sharedPreferences.getString(PROPERTY_REG_ID, "");
        // An empty stored id ends the check early, so the saved version is not read.
        if (registrationId != null && registrationId.isEmpty()) {
            return "";
        }

        // A missing version reads as Integer.MIN_VALUE and fails the match. For example, an id
        // saved under version 5, checked after an upgrade to 6, returns "" and forces
        // re-registration.
        int registeredVersion = sharedPreferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = packageInfo.versionCode;
        if (registeredVersion != currentVersion) {
            Log.i("Bestlist", "GCM App version changed.");
            return "";
        }

        return registrationId;
    }

    private void sendRegistrationIdToBackend(final Context context, final String regId) {
        String deviceId = NetworkUtils.getDeviceId(context);
        userService.gcmRegister(deviceId, regId);
    }

    private void storeRegistrationId(final String regId) {
        // Saved alongside the id so that getRegistrationId can detect a later app upgrade.
        int appVersion = packageInfo.versionCode;

        Log.i("Bestlist", String.format("GCM Saving registration id '%s' on app version '%s'", regId, appVersion));

        // A null id clears both keys, so the next init registers from scratch.
        if (regId == null) {
            sharedPreferences
                    .edit()
                    .remove(PROPERTY_REG_ID)
                    .remove(PROPERTY_APP_VERSION)
                    .apply();
        } else {
            sharedPreferences
                    .edit()
                    .putString(PROPERTY_REG_ID, regId)
                    .putInt(PROPERTY_APP_VERSION, appVersion)
                    .apply();
        }
    }
}
