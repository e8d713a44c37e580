/*
 * Gives a device identifier: the platform's ANDROID_ID when that is non-empty, else a random UUID
 * made once and kept in the default shared preferences under DEVICE_ID.
 */
package com.galralor.bestest.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.UUID;

public class NetworkUtils {

    private static final String DEVICE_ID = "device.id";

    /**
     * ANDROID_ID, or a random id kept in preferences where the device has none.
     */
    public static String getDeviceId(Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (Strings.notEmpty(androidId)) return androidId;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceId = prefs.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // commit() writes synchronously, so a call right after this reads the same id instead
            // of making a new one.
            prefs.edit().putString(DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }
}
