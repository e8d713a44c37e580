package com.galralor.bestest.config;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Builds the object graph on start; also the app-wide Context for code that has none.
 */
public class BootstrapApplication extends Application {

    private static BootstrapApplication instance;

    public static BootstrapApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must be ready before onCreate returns: activities, services, receivers and the analytics
        // aspect all resolve from it.
        Injector.init(new AndroidModule(this), new BootstrapModule());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    // No font files ship with the app, so the platform faces are used.
    public Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getDefaultBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
