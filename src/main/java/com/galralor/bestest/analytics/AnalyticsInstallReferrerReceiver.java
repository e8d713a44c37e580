/*
 * Handles the Play Store install referrer broadcast and ignores any intent with a different
 * action. For a matching intent, it first injects its fields. It then reads and URL-decodes the
 * "referrer" extra and appends a utm_medium parameter when one is missing. The result goes to
 * preferences, the analytics tracker, Mixpanel and the back end. A back-end failure is only logged
 * and reported to Crashlytics.
 */
package com.galralor.bestest.analytics;

import static com.galralor.bestest.Constants.TAG;
import static com.galralor.bestest.util.Strings.isEmpty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.util.NetworkUtils;
import com.galralor.bestest.util.PreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import rx.Observer;

public class AnalyticsInstallReferrerReceiver extends BroadcastReceiver {

    private static final String REFERRER_KEY = "referrer";
    private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

    @Inject AnalyticsTracker tracker;
    @Inject BootstrapService bootstrapService;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, String.format("AnalyticsInstallReferrerReceiver(%s)", intent.toString()));
        if (isInstallReferrerAction(intent)) {

            // Injection has to happen here, before tracker and bootstrapService are used, because
            // the receiver instance is not created through the injector. For other actions the
            // fields are left null.
            Injector.inject(this);

            // Decoding happens before patching, so an encoded parameter is still detected. For
            // example, "utm_source%3Dfacebook" decodes to "utm_source=facebook". It has no
            // utm_medium, so it becomes "utm_source=facebook&utm_medium=Facebook".
            String referrer = patchUtmMedium(getIntentReferrer(intent));
            Log.d(TAG, String.format("Install Referrer : %s", referrer));

            PreferencesUtils.setReferrer(context, referrer);
            tracker.trackReferer(referrer);
            notifyMixPanel(context, referrer);

            // The call is subscribed once and its boolean result is ignored. Only errors have an
            // effect: they are logged and sent to Crashlytics.
            bootstrapService.notifyInstall(NetworkUtils.getDeviceId(context), referrer)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable ex) {
                            Log.w(TAG, "Notifying back-end of new install fail!", ex);
                            Crashlytics.logException(ex);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // notified back-end
                        }
                    });
        }
    }

    private void notifyMixPanel(Context context, String referrer) {
        Mixpanel.referrer(context, referrer);
    }

    private boolean isInstallReferrerAction(Intent intent) {
        return INSTALL_ACTION.equals(intent.getAction());
    }

    private String getIntentReferrer(Intent intent) {
        String referrer = intent.getStringExtra(REFERRER_KEY);
        return formatReferer(referrer);
    }

    private String formatReferer(String referrer) {
        // A missing or empty extra becomes null. patchUtmMedium passes null through unchanged, so
        // null is what gets stored and tracked.
        if (isEmpty(referrer)) {
            referrer = null;
        } else {
            try {
                // URLDecoder throws IllegalArgumentException on malformed percent sequences. In
                // that case the raw, undecoded referrer is kept.
                referrer = URLDecoder.decode(referrer, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                Log.w(TAG, "Formatting referrer failed", ex);
            }
        }
        return referrer;
    }

    private String patchUtmMedium(String referrer) {
        if (referrer != null && !containsUtmMedium(referrer)) {
            // Only referrers with no utm_medium are changed. The medium is "Facebook" when the
            // referrer contains "facebook", and "Unknown" otherwise.
            referrer = String.format("%s&utm_medium=%s", referrer, isFacebookCampaign(referrer) ? "Facebook" : "Unknown");
        }
        return referrer;
    }

    private boolean containsUtmMedium(String referrer) {
        // This is a plain case-sensitive substring test, so the text can match anywhere, not only
        // as a parameter name.
        return referrer.indexOf("utm_medium") >= 0;
    }

    private boolean isFacebookCampaign(String referrer) {
        // The test is case-sensitive, so a referrer that contains only "Facebook" is patched with
        // utm_medium=Unknown.
        return referrer.indexOf("facebook") >= 0;
    }
}
