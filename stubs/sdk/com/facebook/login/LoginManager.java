// Stand-in for the Facebook SDK's LoginManager: signs in as the test identity, answering through the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.TestIdentity;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private CallbackManagerImpl callbackManager;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = (CallbackManagerImpl) callbackManager;
        this.callbackManager.registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return true;
            }
            AccessToken token = new AccessToken(TestIdentity.token(), TestIdentity.id(),
                    new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
            return true;
        });
    }

    // No login screen: the granted result reaches the registered CallbackManager once the caller has returned.
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Permissions are never read and no screen opens; the SDK starts its login activity, which
        // the user may cancel.
        final CallbackManagerImpl target = callbackManager;
        if (target != null) {
            new Handler(activity.getMainLooper()).post(
                    () -> target.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, null));
        }
    }

    public void logOut() {
        // Clears the token only; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
