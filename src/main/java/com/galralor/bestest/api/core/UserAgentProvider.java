/*
 * Builds the User-Agent string once, from package info and build constants, and returns that same
 * string on every get.
 */
package com.galralor.bestest.api.core;

import android.content.pm.PackageInfo;
import android.os.Build;

import javax.inject.Provider;

/**
 * User-Agent header value: app name and version, Android release and device.
 */
public class UserAgentProvider implements Provider<String> {

    private final String userAgent;

    public UserAgentProvider(PackageInfo packageInfo) {
        // Example: versionName 1.2 and versionCode 12 give "Bestlist/1.2 (12; Android ...)"
        // followed by the release, manufacturer and model.
        userAgent = String.format("Bestlist/%s (%d; Android %s; %s %s)", packageInfo.versionName,
                packageInfo.versionCode, Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);
    }

    @Override
    public String get() {
        return userAgent;
    }
}
