/*
 * Checks what the app reports about installs and screens by reading what the server and the
 * libraries store, not their network traffic. Each test sends the install-referrer broadcast or
 * drives activities through Robolectric, idles the main looper, then polls with waitFor until the
 * expected entry shows up. The entry may be in the server's install list, GA's hit database or
 * Mixpanel's event database. GA's database belongs to one process-wide instance, so each search
 * starts after a baseline hit id taken by lastHit before the action.
 */
package com.galralor.bestest.analytics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.util.NetworkUtils;
import com.galralor.bestest.util.PreferencesUtils;
import com.galralor.bestlist.R;
import com.google.android.gms.analytics.internal.zzf;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The install referrer broadcast, and what the woven analytics aspect and Mixpanel are told. */
public class AnalyticsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installReferrerIsStoredTrackedAndReported() throws Exception {
        // This is the stored form of the broadcast below: the percent-encoded extra is decoded,
        // and utm_medium=Facebook is appended because it named no medium.
        String referrer = "utm_source=facebook&utm_campaign=spring&utm_medium=Facebook";
        install("utm_source%3Dfacebook%26utm_campaign%3Dspring");
        assertEquals(referrer, PreferencesUtils.getReferrer(app));
        assertEquals(referrer, mixpanel().getSuperProperties().getString("Referrer"));
        // The server lists installs as [device id, referrer] pairs, so the expected pair is built
        // as a Gson tree and compared with contains.
        waitFor("the install on the server", () -> installs().contains(new Gson().toJsonTree(new String[]{device(), referrer})));

        // The baseline is taken before Home starts, so the Home/Feed hit found is this test's and
        // not one left in the shared store.
        long sent = lastHit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Map<String, String> home = hit(sent, "cd", "Home/Feed");
        assertEquals(referrer, home.get("dr"));
    }

    @Test
    public void aMediumIsAddedOnlyWhereMissingAndAnInstallWithoutReferrerIsStillReported() throws Exception {
        // A referrer with only a source gains utm_medium=Unknown, while the next one, which names
        // its medium, is stored as sent apart from the decoding.
        install("utm_source%3Dnewsletter");
        assertEquals("utm_source=newsletter&utm_medium=Unknown", PreferencesUtils.getReferrer(app));
        install("utm_source%3Dfacebook%26utm_medium%3Dpost");
        assertEquals("utm_source=facebook&utm_medium=post", PreferencesUtils.getReferrer(app));

        // A broadcast with no referrer extra clears the referrer kept from the installs above, yet
        // the install is still posted with a null referrer.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        shadowOf(getMainLooper()).idle();
        assertNull(PreferencesUtils.getReferrer(app));
        waitFor("the install without referrer", () -> installs().contains(new Gson().toJsonTree(new String[]{device(), null})));
    }

    @Test
    public void screensTabsAndEventsReachTheTrackerAndMixpanelQueuesEvents() throws Exception {
        // The baseline is taken before sign-in, so the Splash and App Login hits searched for are
        // ones this test caused.
        long sent = lastHit();
        JsonObject me = newUser("Ana Lytics");
        challenge(me, "park", "isPublic=false", null);
        signIn(me);
        hit(sent, "cd", "Splash");
        Map<String, String> login = hit(sent, "ea", "App Login");
        assertEquals("Splash", login.get("ec"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        hit(sent, "cd", "Home/Feed");
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        hit(sent, "cd", "Home/MyChallenges");

        // The first challenge in the user's list on the server, converted with appChallenge, is
        // passed as the challenge extra.
        Intent open = new Intent(app, ChallengeActivity.class).putExtra("challenge",
                appChallenge(get("/users/current/mychallenges", token(me)).getAsJsonArray("results").get(0)));
        ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class, open).setup().get();
        // A second of looper time lets delayed work run before the Challenge/Votes screen hit is
        // awaited.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        hit(sent, "cd", "Challenge/Votes");
        ((ViewPager) challenge.findViewById(R.id.pager)).setCurrentItem(0, false);
        hit(sent, "cd", "Challenge/Photos");

        // Mixpanel cannot post in the test, so its own database is polled until both events are
        // queued.
        waitFor("Mixpanel's queue", () -> mixpanelEvents().contains("app start") && mixpanelEvents().contains("challenge view"));
    }

    private void install(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(getMainLooper()).idle();
    }

    private String device() {
        return NetworkUtils.getDeviceId(app);
    }

    private static JsonArray installs() {
        return call("GET", "/devices/install", null, null).getAsJsonArray();
    }

    /** The id of the last hit in GA's store, 0 when there is none. */
    private static long lastHit() {
        // Only the top row of the newest-first ordering is read; an absent or tableless store
        // gives an empty list, hence 0.
        List<String> last = hitStore("SELECT hit_id FROM hits2 ORDER BY hit_id DESC LIMIT 1");
        return last.isEmpty() ? 0 : Long.parseLong(last.get(0));
    }

    /** The first hit stored after the given id with that parameter value, waiting for it. */
    private static Map<String, String> hit(long since, String parameter, String value) {
        // find is run once more to get the map, because waitFor's condition only answers yes or
        // no.
        waitFor(parameter + "=" + value, () -> find(since, parameter, value) != null);
        return find(since, parameter, value);
    }

    /** A hit's measurement parameters, which GA's store keeps URL-encoded while it cannot post them. */
    private static Map<String, String> find(long since, String parameter, String value) {
        for (String stored : hitStore("SELECT hit_string FROM hits2 WHERE hit_id > ? ORDER BY hit_id", String.valueOf(since))) {
            // A leading ? makes the stored string a query, so Uri decodes each value:
            // cd=Home%2FFeed yields Home/Feed for cd.
            Uri hit = Uri.parse("?" + stored);
            if (value.equals(hit.getQueryParameter(parameter))) {
                Map<String, String> parameters = new HashMap<>();
                for (String name : hit.getQueryParameterNames()) parameters.put(name, hit.getQueryParameter(name));
                return parameters;
            }
        }
        return null;
    }

    /**
     * The first column of a query on GA's store, empty while the library has not made it. The store is the database
     * of the library's process-wide instance, which lives in the data folder of the test that first tracked anything.
     */
    private static List<String> hitStore(String query, String... args) {
        // Read by reflection from zzf's static field zzQn; while it is null there is no store to
        // read, and an empty list is returned.
        zzf analytics = ReflectionHelpers.getStaticField(zzf.class, "zzQn");
        File store = analytics == null ? null : analytics.getContext().getDatabasePath("google_analytics_v4.db");
        List<String> rows = new ArrayList<>();
        if (store == null || !store.exists()) return rows;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(query, args)) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0));
        } catch (SQLiteException e) {
            // the library is still making its tables: no hits yet
        }
        return rows;
    }

    /** The client the app's Mixpanel facade holds. */
    private static MixpanelAPI mixpanel() {
        return ReflectionHelpers.getStaticField(Mixpanel.class, "instance");
    }

    /** The names of the events in Mixpanel's queue (its database), which keeps them while it cannot post them. */
    private static List<String> mixpanelEvents() {
        Context context = ReflectionHelpers.getField(mixpanel(), "mContext");
        List<String> names = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor events = db.rawQuery("SELECT data FROM events", null)) {
            while (events.moveToNext()) names.add(new JSONObject(events.getString(0)).getString("event"));
        } catch (Exception e) {
            // Unlike hitStore, a missing or unreadable queue fails the test at once rather than
            // counting as no events; so does a row whose data has no event.
            throw new AssertionError(e);
        }
        return names;
    }
}
