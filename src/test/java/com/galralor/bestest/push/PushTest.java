/*
 * Drives the app's push handling end to end under Robolectric. The setup moves the default time
 * zone so the device clock reads noon, creates two users and signs one of them in. Each test then
 * feeds pushes through push(), which plays the host's part: it broadcasts the message, starts the
 * receiving service and waits until the service releases its wake lock. Results are read from the
 * shadow NotificationManager, from the intents inside the notifications, and from screens built
 * afterwards. hoursPass() clears the stored quiet period between pushes that must each be shown,
 * and restoreZone() puts back the JVM-wide default zone that the tests change.
 */
package com.galralor.bestest.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.notification.NotificationsActivity;
import com.galralor.bestest.service.gcm.GoogleCloudMessagingIntentService;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes: the registration after sign-in, and each push as GCM delivers it, turned into what it calls for. */
public class PushTest extends AppTest {

    /**
     * The JVM-wide default zone as it was before the setup moved it; it is put back after each
     * test so the shifted clock does not leak into other tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    /**
     * Two server users: me is signed in on the device and receives the pushes, and alex is the
     * other party named in them.
     */
    private JsonObject me, alex;

    /** The device's clock shows noon, inside the hours (9 to 21) in which pushes are shown at once. */
    @Before
    public void noonAndTwoUsers() throws Exception {
        // This is the offset that brings the current UTC time of day to noon. For example, at
        // 15:30 UTC the time of day is 930 minutes, so the result is 720 - 930 = -210, a zone
        // three and a half hours behind in which the clock reads 12:00. Since the modulo gives 0
        // to 1439, the result lies between -719 and 720 minutes.
        long minutesToNoon = 12 * 60 - System.currentTimeMillis() / 60000 % (24 * 60);
        // Only the zone moves and the system clock is untouched, so send times stay real while the
        // local hour becomes noon.
        TimeZone.setDefault(new SimpleTimeZone((int) (minutesToNoon * 60000), "noon"));
        app = RuntimeEnvironment.getApplication();
        me = newUser("Pia Push");
        alex = newUser("Alex Sender");
        signIn(me);
    }

    /**
     * TimeZone.setDefault changes the zone for the whole JVM, so each test must restore it.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void signedInDeviceRegistersAndAPushBecomesItsNotification() throws Exception {
        // Registration runs in the background after sign-in, so the test polls the server until
        // the user's device list holds a value containing "gcm-".
        waitFor("the registration on the server", () -> gcm(me).toString().contains("gcm-"));
        JsonObject devices = gcm(me);
        // There must be exactly one entry, and its value must match the registration id that the
        // app stored locally.
        assertEquals(1, devices.entrySet().size());
        assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("gcm.registration.id", null),
                devices.entrySet().iterator().next().getValue().getAsString());

        // push() turns every value into a string. The unreadCount of 3 is the count the drawer
        // must show below, and id 7 together with the tag FOLLOW_USER keys the notification.
        push("tag", "FOLLOW_USER", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex), "id", 7, "unreadCount", 3);
        // The notification is looked up by the push's tag and numeric id, so these two values
        // identify it in each later check.
        waitFor("the notification", () -> shadowOf(notifications()).getNotification("FOLLOW_USER", 7) != null);
        Notification follow = shadowOf(notifications()).getNotification("FOLLOW_USER", 7);
        assertEquals(name(alex) + " started following you", follow.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the follow notification opens the notification list; the target is read from the
        // intent saved inside its PendingIntent.
        assertEquals(NotificationsActivity.class.getName(), shadowOf(follow.contentIntent).getSavedIntent().getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.home_drawer_layout)).openDrawer(GravityCompat.START);
        // Runs the main looper through a second of simulated time, so the drawer's opening and any
        // posted work finish before the count is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3", ((TextView) home.findViewById(R.id.navigation_drawer_user_mode_notifications_count)).getText().toString());
    }

    @Test
    public void aBangPushTakesOneBackAndPushesForSomeoneElseOrOfASwitchedOffKindShowNothing() throws Exception {
        // The same kind of follow push, with id 4, which the next push refers back to.
        push("tag", "FOLLOW_USER", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex), "id", 4);
        assertEquals(name(alex) + " started following you",
                shadowOf(notifications()).getNotification("FOLLOW_USER", 4).extras.getString(Notification.EXTRA_TITLE));
        // This tag ends in "!" and carries no username. The assertion below shows that it removes
        // the notification with the unmarked tag and the same id.
        push("tag", "FOLLOW_USER!", "userId", id(me), "otherUserId", id(alex), "id", 4);
        assertNull(shadowOf(notifications()).getNotification("FOLLOW_USER", 4));

        // The push above started a quiet period. Clearing it here means the next pushes are judged
        // only on whom they are for and on their kind, not held back for timing.
        hoursPass();
        // Addressed to alex, not to the signed-in user.
        push("tag", "FOLLOW_USER", "userId", id(alex), "otherUserId", id(me), "otherUsername", name(me), "id", 1);
        // Here userId and otherUserId are the same user.
        push("tag", "LIKE_CHALLENGE_ITEM", "userId", id(me), "otherUserId", id(me), "otherUsername", name(me), "id", 3);
        // 255 - 8 = 247 has each of the eight low bits set except the one worth 8. The test
        // expects this follow push to stay hidden.
        push("tag", "FOLLOW_USER", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex), "id", 2, "mobileOptions", 255 - 8);
        // Nothing was shown for the three pushes. The custom push below is expected to show at
        // once, with no hoursPass in between.
        assertEquals(0, shadowOf(notifications()).size());

        // A custom push carries its own title, text and destination but no id, and it is found
        // below under id 0.
        push("tag", "CUSTOM_NOTIF", "title", "Summer contest", "text", "Starts today", "destination", "http://deeplink-host.example/challenges/1d");
        Notification custom = shadowOf(notifications()).getNotification("CUSTOM_NOTIF", 0);
        assertEquals("Summer contest", custom.extras.getString(Notification.EXTRA_TITLE));
        Intent view = shadowOf(custom.contentIntent).getSavedIntent();
        // Tapping it views the destination link rather than opening an app screen by class name.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://deeplink-host.example/challenges/1d", view.getDataString());
    }

    @Test
    public void atNightAndSoonAfterAnotherAPushWaits() throws Exception {
        // Adding eleven hours to the noon zone puts the local clock at 23:00, outside the hours in
        // which pushes show at once.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 11 * 3600000, "eleven at night"));
        push("tag", "FOLLOW_USER", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex), "id", 1);
        // The night push is held, not shown.
        assertEquals(0, shadowOf(notifications()).size());

        // Subtracting the same eleven hours brings the clock back to noon.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() - 11 * 3600000, "noon"));
        push("tag", "FOLLOW_USER", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex), "id", 2);
        // Sent straight after the one above, inside the quiet period that the shown push started.
        push("tag", "FOLLOW_USER", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex), "id", 3);
        // Only id 2 appears: neither the held night push nor the second noon push is shown.
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(shadowOf(notifications()).getNotification("FOLLOW_USER", 2) != null);
    }

    @Test
    public void aLikeHeldAtNightIsShownAsALikeWhenALesserPushComes() throws Exception {
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 11 * 3600000, "eleven at night"));
        // Held because it arrives at 23:00. Its priority of 5 is higher than the 1 of the follow
        // push sent at noon.
        push("tag", "LIKE_CHALLENGE_ITEM", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex), "id", 1, "priority", 5);
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() - 11 * 3600000, "noon"));
        push("tag", "FOLLOW_USER", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex), "id", 2, "priority", 1);
        // There is one notification and it carries the like's title, not the follow's. The
        // lower-priority noon push brings out the held like in its place.
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals(name(alex) + " liked your photo",
                shadowOf(notifications()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void eachChallengePushOpensItsOwnChallenge() throws Exception {
        // Each round makes one challenge and one join, and both are kept so each notification can
        // be checked against its own pair afterwards.
        long[] challenges = new long[2], joins = new long[2];
        for (int i = 0; i < 2; i++) {
            // A private challenge with alex invited, so alex may upload into it; the response's id
            // is the challenge id.
            challenges[i] = challenge(me, "pond " + i, "isPublic=false&invites=" + id(alex), null).get("id").getAsLong();
            joins[i] = upload(alex, challenges[i], null, jpeg(0x808080)).get("id").getAsLong();
            // Clears the quiet period, so the second round's push is shown at once instead of
            // waiting behind the first.
            hoursPass();
            push("tag", "UPLOAD_CHALLENGE_ITEM", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex),
                    "id", joins[i], "challengeId", challenges[i], "challengeTitle", "BEST POND " + i);
            int n = i;
            // The lambda needs an effectively final copy of i. The notification id is the join id
            // narrowed to int.
            waitFor("the notification", () -> shadowOf(notifications()).getNotification("UPLOAD_CHALLENGE_ITEM", (int) joins[n]) != null);
        }
        for (int i = 0; i < 2; i++) {
            Notification upload = shadowOf(notifications()).getNotification("UPLOAD_CHALLENGE_ITEM", (int) joins[i]);
            assertEquals(name(alex) + " posted a photo in your challenge", upload.extras.getString(Notification.EXTRA_TITLE));
            // The text holds the challenge title from the push, which differs between the two
            // rounds.
            assertEquals("BEST POND " + i, upload.extras.getString(Notification.EXTRA_TEXT));
            Intent open = shadowOf(upload.contentIntent).getSavedIntent();
            assertEquals(ChallengeActivity.class.getName(), open.getComponent().getClassName());
            // The intent carries the whole Challenge as a serializable extra plus the join id, so
            // each notification opens its own challenge at its own photo.
            assertEquals(challenges[i], (long) ((Challenge) open.getSerializableExtra("challenge")).getId());
            assertEquals(joins[i], open.getLongExtra("challenge.join.id", 0));
        }
    }

    @Test
    public void pushWhileTheNotificationListIsOpenReloadsIt() throws Exception {
        // The list screen is open before the push arrives.
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        // Waits for the first load to finish with nothing to show.
        waitFor("the empty list", () -> screen.findViewById(android.R.id.empty).getVisibility() == android.view.View.VISIBLE);

        // Makes the follow real on the server, so the reload prompted by the push finds a row to
        // show.
        call("POST", "/users/" + id(me) + "/follow", token(alex), null);
        push("tag", "FOLLOW_USER", "userId", id(me), "otherUserId", id(alex), "otherUsername", name(alex), "id", 1);
        // Waits for a second child whose text names alex, which is the row the reload brings in.
        waitFor("the new row", () -> list.getChildCount() > 1 && texts(list.getChildAt(1)).contains(name(alex) + " follows you"));
        // While the list is on screen, the push reloads it and posts no system notification.
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** Hours pass on the device's clock: the quiet period after the last shown push is over. */
    private void hoursPass() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("pushNotificationQuietPeriod").commit();
    }

    /**
     * The user's registered devices as one JSON object. The first test reads it as one entry per
     * device, with the registration id as the value.
     */
    private JsonObject gcm(JsonObject user) {
        return get("/users/current/gcm", token(user));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The host's part: GCM's broadcast to the app (with the send time it adds), and the start of the service its receiver asks for. */
    private void push(Object... keysAndValues) {
        Bundle extras = new Bundle();
        // Keys sit at even positions and values at odd ones. Each value is stored as a string, so
        // numbers such as ids arrive as text, as GCM data does.
        for (int i = 0; i < keysAndValues.length; i += 2) extras.putString((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        // The send time, set to now, that arrives with the data.
        extras.putLong("google.sent_time", System.currentTimeMillis());
        // Lets the broadcast pass a receiver that requires the sender to hold GCM's send
        // permission.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtras(extras));
        // Runs the receiver on the main looper. It answers by starting a service, which
        // Robolectric records instead of running.
        shadowOf(getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GoogleCloudMessagingIntentService.class.getName(), service.getComponent().getClassName());
        // The recorded intent is handed to a service built here and started by hand.
        Robolectric.buildService(GoogleCloudMessagingIntentService.class, service).create().startCommand(0, 1);
        // The service's wake lock is released once it is done, so that release marks the end of
        // the push's handling.
        waitFor("the service to let the device sleep", () -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
