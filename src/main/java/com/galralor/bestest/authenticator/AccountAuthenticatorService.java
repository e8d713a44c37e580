/*
 * Bound service that creates one authenticator when the service starts and hands that
 * authenticator's binder to every bind, which is how the system reaches it.
 */
package com.galralor.bestest.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Exposes BootstrapAccountAuthenticator to the AccountManager.
 */
public class AccountAuthenticatorService extends Service {

    private BootstrapAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new BootstrapAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
