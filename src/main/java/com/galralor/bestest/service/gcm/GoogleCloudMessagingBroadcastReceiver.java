/*
 * Receives the broadcast and forwards the same intent to GoogleCloudMessagingIntentService inside
 * this app package, holding a wake lock while the service starts.
 */
package com.galralor.bestest.service.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GoogleCloudMessagingBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The component is rewritten so the original intent, with its extras, goes to the intent
        // service.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GoogleCloudMessagingIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports success back to the broadcast sender.
        setResultCode(Activity.RESULT_OK);
    }
}
