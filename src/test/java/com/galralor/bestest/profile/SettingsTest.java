/*
 * Covers the settings list opened from Home's drawer and the push preferences behind its first
 * row. The preferences screen shows one checkbox for each bit of the user's mobileOptions. Each
 * box is found by a tag holding the bit's decimal value, and each click sends the new mask to the
 * server. boxes turns the eight boxes into a string from bit 128 down to bit 1. The tests also
 * close the screen while a save is showing its dialog, and make the options load fail.
 */
package com.galralor.bestest.profile;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.galralor.bestest.feature.settings.NotificationCenterActivity;
import com.galralor.bestest.feature.settings.SettingsActivity;
import com.galralor.bestest.feature.sitecontent.SiteContentActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: the settings rows and the push preferences. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends ProfileAppTest {

    @Test
    public void everySettingsRowDoesWhatItSays() throws Exception {
        ActivityController<SettingsActivity> settings = fromDrawer(home(newUser("Sol")), R.id.navigation_drawer_user_mode_settings);
        RecyclerView list = (RecyclerView) settings.get().findViewById(android.R.id.list);
        // The list is expected to hold these five rows in this order, the last being the app
        // version.
        String[] labels = {"Notifications", "Terms of use", "Privacy policy", "Delete account", "Bestlist version 1.0.91-L"};
        for (int i = 0; i < labels.length; i++) assertEquals(labels[i], text(row(list, i), R.id.settings_item_text));
        screen(settings.get());

        row(list, 0).performClick();
        // Row 0 only has to open a screen, which is closed again at once.
        back(next(settings), settings);
        row(list, 1).performClick();
        ActivityController<SiteContentActivity> terms = next(settings);
        // The terms row passes "terms" in the "key" extra to the site content screen.
        assertEquals("terms", terms.getIntent().getStringExtra("key"));
        waitFor("the terms", () -> text(terms.get(), R.id.site_content_text).startsWith("Be kind."));
        back(terms, settings);
        row(list, 2).performClick();
        ActivityController<SiteContentActivity> privacy = next(settings);
        waitFor("the privacy policy", () -> text(privacy.get(), R.id.site_content_text).startsWith("We keep your profile"));
        back(privacy, settings);
        row(list, 4).performClick();
        // The main looper is run until idle, so any start posted by the version row would already
        // be queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(settings.get()).peekNextStartedActivity());
    }

    @Test
    public void pushPreferencesAreStoredAndShownWhenReopened() throws Exception {
        JsonObject me = newUser("Pat");
        ActivityController<SettingsActivity> settings = fromDrawer(home(me), R.id.navigation_drawer_user_mode_settings);
        row((RecyclerView) settings.get().findViewById(android.R.id.list), 0).performClick();
        ActivityController<NotificationCenterActivity> center = next(settings);
        // Box 128 turning enabled is the sign the stored options have loaded, since the boxes stay
        // disabled until then.
        waitFor("the stored options", () -> box(center, 128).isEnabled());
        // A new user starts with all eight bits set, 0xff.
        assertEquals("11111111", boxes(center));

        box(center, 4).performClick();
        // Unchecking bit 4 clears it: 0xff minus 0x04 is 0xfb.
        waitFor("the saved likes option", () -> options(me) == 0xfb);
        box(center, 32).performClick();
        // Then bit 32: 0xfb minus 0x20 is 0xdb, which the boxes show as 11011011.
        waitFor("the saved create option", () -> options(me) == 0xdb);
        waitFor("the boxes", () -> "11011011".equals(boxes(center)));
        screen(center.get());
        back(center, settings);

        row((RecyclerView) settings.get().findViewById(android.R.id.list), 0).performClick();
        ActivityController<NotificationCenterActivity> again = next(settings);
        waitFor("the stored options", () -> box(again, 128).isEnabled());
        assertEquals("11011011", boxes(again));

        // Unchecking bit 1 gives 0xdb minus 1, which is 0xda. The screen is destroyed while this
        // save is under way.
        box(again, 1).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        again.pause().stop().destroy();
        assertFalse("the saving dialog closes with the screen", saving.isShowing());
        // Closing the screen dismisses the saving dialog but does not cancel the save.
        waitFor("the option saved all the same", () -> options(me) == 0xda);
    }

    @Test
    public void anOptionsLoadErrorClosesThePushPreferences() throws Exception {
        JsonObject me = newUser("Gil");
        ActivityController<SettingsActivity> settings = fromDrawer(home(me), R.id.navigation_drawer_user_mode_settings);
        // The account is deleted after Settings has opened, so the preferences screen's load of
        // the options fails.
        call("DELETE", "/users/current", token(me), null);
        row((RecyclerView) settings.get().findViewById(android.R.id.list), 0).performClick();
        ActivityController<NotificationCenterActivity> center = next(settings);
        Dialog error = dialog(Dialog.class, "Please sign in");
        assertEquals("Please sign in", text(error.getWindow().getDecorView(), R.id.alert_dialog_message));
        // After the failed load the boxes stay disabled, and the dialog's negative button closes
        // the screen.
        assertFalse(box(center, 1).isEnabled());
        error.findViewById(R.id.alert_dialog_negative_button).performClick();
        waitFor("the screen to close", center.get()::isFinishing);
    }

    static CheckBox box(ActivityController<NotificationCenterActivity> center, int bit) {
        return (CheckBox) center.get().findViewById(R.id.settings_notification_center_container).findViewWithTag(String.valueOf(bit));
    }

    /** The boxes from bit 128 down to bit 1, "1" for checked. */
    static String boxes(ActivityController<NotificationCenterActivity> center) {
        StringBuilder s = new StringBuilder();
        // Halving the bit from 128 gives 128, 64, down to 1, eight characters in all, with the
        // highest bit first.
        for (int bit = 128; bit >= 1; bit /= 2) s.append(box(center, bit).isChecked() ? 1 : 0);
        return s.toString();
    }

    static int options(JsonObject me) {
        // The mask is read from the server, not from the boxes, so it shows what was actually
        // saved.
        return get("/users/current", token(me)).get("mobileOptions").getAsInt();
    }
}
