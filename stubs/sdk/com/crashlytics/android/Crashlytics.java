// Stand-in for Crashlytics: keeps the logged exceptions and the user it was told about.
package com.crashlytics.android;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Crashlytics {
    public static final List<Throwable> LOGGED = new CopyOnWriteArrayList<>();

    private static volatile String userName;
    private static volatile String userIdentifier;

    /**
     * Only logs the throwable and keeps it, whereas Crashlytics itself records it as a non-fatal
     * report.
     */
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged exception", throwable);
        LOGGED.add(throwable);
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }
}
