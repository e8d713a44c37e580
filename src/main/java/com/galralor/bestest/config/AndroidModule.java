/*
 * Dagger module supplying platform objects: the application Context as a singleton, default
 * SharedPreferences and this app's PackageInfo derived from it on each request, and a singleton
 * UserAgentProvider built from that PackageInfo.
 */
package com.galralor.bestest.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.galralor.bestest.api.core.UserAgentProvider;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Android bindings BootstrapModule needs: application Context, preferences, package info and user agent.
 */
@dagger.Module(
        library = true
)
public class AndroidModule {

    private final Context context;

    public AndroidModule(Context context) {
        // Only the application context is kept, so an activity passed in is not held for the
        // graph's lifetime.
        this.context = context.getApplicationContext();
    }

    @Provides
    @Singleton
    Context provideAppContext() {
        return context;
    }

    @Provides
    SharedPreferences provideDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    PackageInfo providePackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package data, which includes version name and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package; the checked exception is rethrown unchecked so
            // resolving the binding fails at once.
            throw new RuntimeException(e);
        }
    }

    @Provides
    @Singleton
    UserAgentProvider provideUserAgentProvider(PackageInfo packageInfo) {
        return new UserAgentProvider(packageInfo);
    }
}
