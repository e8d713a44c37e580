// Stand-in for Google Play services' Tracker: keeps every hit it sends (in SENT) instead of uploading it.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    public static final List<Map<String, String>> SENT = new CopyOnWriteArrayList<>();

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<>();
    private Application.ActivityLifecycleCallbacks autoActivityTracking;
    private long sessionTimeoutMs = 30 * 60 * 1000L;
    private long lastHitMs;

    Tracker(GoogleAnalytics analytics, int configResId) {
        this.analytics = analytics;
        readTrackingId(configResId);
    }

    // The config XML names the property as <string name="ga_trackingId">.
    private void readTrackingId(int configResId) {
        try (XmlResourceParser parser = analytics.context.getResources().getXml(configResId)) {
            for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    params.put("&tid", parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            Log.w("GAv4", "unreadable tracker config " + configResId, e);
        }
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void setReferrer(String referrer) {
        params.put("&dr", referrer);
    }

    public void setSessionTimeout(long sessionTimeoutSeconds) {
        sessionTimeoutMs = sessionTimeoutSeconds * 1000L;
    }

    // When on, each activity that starts is sent as a screen view named after its class.
    public void enableAutoActivityTracking(boolean enabled) {
        Application application = (Application) analytics.context;
        if (autoActivityTracking != null) {
            application.unregisterActivityLifecycleCallbacks(autoActivityTracking);
            autoActivityTracking = null;
        }
        if (enabled) {
            autoActivityTracking = new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityStarted(Activity activity) {
                    setScreenName(activity.getClass().getCanonicalName());
                    send(new HitBuilders.AppViewBuilder().build());
                }
                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
                @Override public void onActivityResumed(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            };
            application.registerActivityLifecycleCallbacks(autoActivityTracking);
        }
    }

    // A hit after the session timeout (or the first one) starts a new session ("&sc").
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        long now = System.currentTimeMillis();
        if (lastHitMs == 0 || now - lastHitMs > sessionTimeoutMs) {
            sent.put("&sc", "start");
        }
        lastHitMs = now;
        if (!analytics.dryRun) {
            SENT.add(sent);
        }
    }
}
