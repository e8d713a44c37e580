/*
 * Stores small pieces of app state in the default SharedPreferences: a flash-icon unread count, a
 * referrer, first-time flags, and a push-notification quiet period with one held-back
 * notification. All first-time readers except firstTimeSplash return the stored flag and then mark
 * it false, so only their first call sees true. isPushNotificationQuietPeriod tracks a window of
 * about six hours. During it, a caller can keep the highest-priority notification with
 * savePushNotificationUnderQuietPeriod and later read it back with
 * getPushNotificationUnderQuietPeriod, optionally removing it.
 */
package com.galralor.bestest.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtils {

    private static final String FLASH_ICON_UNREAD_COUNT = "flashIconUnreadCount";
    private static final String REFERRER = "referrer";

    private static final String FIRST_TIME_LAUNCH = "firstTimeLaunch";
    private static final String FIRST_TIME_HOME = "firstTimeHome";
    private static final String FIRST_TIME_SPLASH = "firstTimeSplash";
    private static final String FIRST_TIME_CHALLENGE_VIEW = "firstTimeChallengeView";
    private static final String FIRST_TIME_VOTE = "firstTimeVote";

    private static final String PUSH_NOTIFICATION_QUIET_PERIOD = "pushNotificationQuietPeriod";
    private static final String PUSH_NOTIFICATION_QUIET_EVENT = "pushNotificationQuietEvent";
    private static final int QUIET_PERIOD_DELAY_HOURS = 6;

    public static void setFlashIconActivated(Context context, int value) {
        // commit writes synchronously here, while the first-time and quiet-period writes use
        // apply.
        getSharedPreferences(context).edit().putInt(FLASH_ICON_UNREAD_COUNT, value).commit();
    }

    public static boolean isFlashIconActivated(Context context) {
        // Any positive unread count counts as activated; with nothing stored, the count is 0.
        return getFlashIconUnreadCount(context) > 0;
    }

    public static int getFlashIconUnreadCount(Context context) {
        return getSharedPreferences(context).getInt(FLASH_ICON_UNREAD_COUNT, 0);
    }

    public static void setReferrer(Context context, String value) {
        getSharedPreferences(context).edit().putString(REFERRER, value).commit();
    }

    public static String getReferrer(Context context) {
        // Returns null when no referrer has been saved.
        return getSharedPreferences(context).getString(REFERRER, null);
    }


    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean firstTimeLaunch(Context context){
        // The finally block runs after the return value is read, so the first call returns the
        // default true and stores false for every later call.
        try {
            return getSharedPreferences(context).getBoolean(FIRST_TIME_LAUNCH, true);
        } finally {
            getSharedPreferences(context).edit().putBoolean(FIRST_TIME_LAUNCH, false).apply();
        }
    }

    /**
     * Unlike the other first-time flags, this one is only read here; the setter below decides when
     * it changes.
     */
    public static boolean firstTimeSplash(Context context){
        return getSharedPreferences(context).getBoolean(FIRST_TIME_SPLASH, true);
    }

    public static void firstTimeSplash(Context context, boolean value){
        getSharedPreferences(context).edit().putBoolean(FIRST_TIME_SPLASH, value).apply();
    }

    public static boolean firstTimeHome(Context context){
        try {
            return getSharedPreferences(context).getBoolean(FIRST_TIME_HOME, true);
        } finally {
            getSharedPreferences(context).edit().putBoolean(FIRST_TIME_HOME, false).apply();
        }
    }

    public static boolean firstTimeChallengeView(Context context){
        try {
            return getSharedPreferences(context).getBoolean(FIRST_TIME_CHALLENGE_VIEW, true);
        } finally {
            getSharedPreferences(context).edit().putBoolean(FIRST_TIME_CHALLENGE_VIEW, false).apply();
        }
    }

    public static boolean firstTimeVote(Context context){
        try {
            return getSharedPreferences(context).getBoolean(FIRST_TIME_VOTE, true);
        } finally {
            getSharedPreferences(context).edit().putBoolean(FIRST_TIME_VOTE, false).apply();
        }
    }

    public static boolean isPushNotificationQuietPeriod(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        long prevTimestamp = sharedPreferences.getLong(PUSH_NOTIFICATION_QUIET_PERIOD, 0l);
        // Whole hours since the stored start, truncated: 6 h 59 min gives 6 and still counts as
        // quiet, while 7 h ends the period. With no stored start, 0 is used, so the first call is
        // never quiet and starts a period.
        int delayHours = (int) ((System.currentTimeMillis() - prevTimestamp) / 3600000L);
        boolean quietPeriod = delayHours <= QUIET_PERIOD_DELAY_HOURS;

        if (!quietPeriod) {
            // period is over, start a new one from now
            sharedPreferences.edit().putLong(PUSH_NOTIFICATION_QUIET_PERIOD, System.currentTimeMillis()).apply();
        }

        return quietPeriod;
    }

    public static void savePushNotificationUnderQuietPeriod(Context context, Bundle data) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        try {
            JSONObject previous = loadJson(sharedPreferences, PUSH_NOTIFICATION_QUIET_EVENT);
            int previousPriority = previous.optInt("priority", 0);

            // The incoming priority comes from the Bundle's priority string through Strings.toInt,
            // with 0 passed as the fallback. For example, with 2 stored, an incoming 1 is dropped,
            // while an incoming 2 or 3 replaces it.
            int newPriority = Strings.toInt(data.getString("priority"), 0);
            if (newPriority >= previousPriority) {
                // if same or greater priority it gets saved for later emitting
                JSONObject json = toJson(data);
                // Only one event is held, and a saved event overwrites the previous one entirely.
                sharedPreferences.edit()
                    .putString(PUSH_NOTIFICATION_QUIET_EVENT, !(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json))
                    .apply();
            }
        } catch (JSONException ex) {
            // A JSON failure leaves the stored event unchanged.
            Log.w("Bestlist", "Saving push-notification event under quiet period fail!", ex);
        }
    }

    public static Bundle getPushNotificationUnderQuietPeriod(Context context, boolean cleanUp) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Returned empty when nothing is stored or when the stored text fails to parse.
        Bundle bundle = new Bundle();
        try {
            JSONObject json = loadJson(sharedPreferences, PUSH_NOTIFICATION_QUIET_EVENT);

            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A number that fits in an int comes back from the parsed text as Integer, so a
                // long saved from a Bundle may return through putInt rather than putLong.
                Object value = json.get(key);
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else {
                    // Only String, Integer, Long and Boolean values can be read back. Any other type
                    // throws past the catch, so cleanUp is skipped.
                    throw new RuntimeException("only Integer, Long, Boolean and String can be re-extracted");
                }
            }
        } catch (JSONException ex) {
            Log.w("Bestlist", "Retriving push-notification event under quiet period fail!", ex);
        }

        // Removal runs even after a JSON failure, so a stored event that cannot be read is
        // discarded.
        if (cleanUp) {
            sharedPreferences.edit().remove(PUSH_NOTIFICATION_QUIET_EVENT).apply();
        }
        return bundle;
    }

    /**
     * Every Bundle value is put as-is, but only Strings, Integers, Longs and Booleans can be read
     * back later.
     */
    private static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            json.put(key, value);
        }
        return json;
    }

    private static JSONObject loadJson(SharedPreferences sharedPreferences, String key) throws JSONException {
        String storedValue = sharedPreferences.getString(key, null);
        // With no stored string, this returns an empty object rather than null, so callers read
        // priority 0 and find no keys.
        return storedValue == null
                ? new JSONObject()
                : JSONObjectInstrumentation.init(storedValue);
    }
}
