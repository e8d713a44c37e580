package com.galralor.bestest.analytics;

import android.content.Context;

import com.galralor.bestest.util.Strings;
import com.galralor.bestlist.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Builds one Google Analytics tracker on first use and reuses it.
 */
public class AnalyticsTracker {
    private final Context context;
    private Tracker tracker;

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    /**
     * Holds nothing to release. The aspect calls it when the application terminates.
     */
    public void stop() {
    }

    /**
     * Referrer tracking.
     */
    public void trackReferer(String referer) {
        getTracker().setReferrer(referer);
    }

    /**
     * Page views tracking.
     * @param pageUrl the URL used to track page views.
     * @param viewData the data used to track page views.
     */
    public void trackView(String pageUrl, String viewData) {
        Tracker t = getTracker();
        // The screen name stays set on the tracker, so later hits carry it until the next
        // trackView.
        t.setScreenName(pageUrl);

        // track the current view by sending a view hit with the setScreenName task previously done
        HitBuilders.AppViewBuilder viewBuilder = new HitBuilders.AppViewBuilder();

        if (Strings.notEmpty(viewData)) {
            // The custom "data" field is set only for non-empty viewData.
            viewBuilder.set("data", viewData);
        }

        t.send(viewBuilder.build());
    }

    /**
     * Event tracking.
     * @param category event category.
     * @param action event action.
     * @param label event label.
     */
    public void trackEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker.
     */
    private synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            // These constant comparisons keep dry run off and always select R.xml.analytics.
            analytics.setDryRun("release".equals("debug"));
            tracker = analytics.newTracker("release".equals("release") ? R.xml.analytics : R.xml.analytics_debug);
            tracker.enableAutoActivityTracking(false);
            // The timeout is in seconds, so 300 means five minutes.
            tracker.setSessionTimeout(300L);
        }

        return tracker;
    }
}
