/*
 * Static helpers that make sure the Facebook SDK is initialized before use, then log the current
 * user out through the SDK's LoginManager.
 */
package com.galralor.bestest.service.facebook;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

public class Facebook {

    public static void init(final Context context) {
        // The initialized check makes repeated calls harmless, so logout can call init every time
        // before it touches LoginManager.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
    }

    public static void logout(final Context context) {
        Facebook.init(context);
        LoginManager.getInstance().logOut();
    }
}
