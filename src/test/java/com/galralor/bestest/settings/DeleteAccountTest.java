/*
 * Checks account deletion from the settings screen. confirmDeletion signs in a fresh user and
 * walks from the home drawer to the settings list. It then opens the delete confirmation, checks
 * that the delete button follows the tick box, and leaves the token and the settings activity in
 * fields for the test. One test confirms the deletion and follows the log-out to a fresh splash.
 * The other invalidates the token first, so the server refuses and the account stays.
 */
package com.galralor.bestest.settings;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.bestest.auth.AccountTest;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.settings.SettingsActivity;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.galralor.bestlist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings' "Delete account": the confirmation, DELETE /users/current, the log-out and the first-start splash. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeleteAccountTest extends AccountTest {

    /**
     * Set by confirmDeletion to the new user's token; the test later uses it to ask the server
     * about the account directly.
     */
    private String token;
    private SettingsActivity settings;

    /** A new user's start, the drawer's settings, the delete row and its confirmation with the box ticked. */
    private Dialog confirmDeletion(String name) throws Exception {
        token = token(signIn(newUser(name)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.navigation_drawer_user_mode_settings).performClick();
        // The drawer click only records the settings intent, so the activity is built from it
        // here.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) settings.findViewById(android.R.id.list);
        // There are five rows, and the fourth (index 3) is the delete row clicked next.
        assertEquals(5, rows.getAdapter().getItemCount());

        rows.getChildAt(3).performClick();
        Dialog confirm = dialog(R.string.settings_delete_account_notice);
        assertEquals("Delete account", ((TextView) confirm.findViewById(R.id.alert_dialog_title)).getText().toString());
        View delete = confirm.findViewById(R.id.alert_dialog_positive_button);
        assertFalse("delete waits for the tick", delete.isEnabled());
        View tick = ((ViewGroup) confirm.findViewById(R.id.alert_dialog_custom_container)).getChildAt(0);
        // Two clicks tick and then untick the box, so delete is disabled again. A third click
        // ticks it, which shows that the button follows the box's state and not merely a first
        // click.
        tick.performClick();
        tick.performClick();
        assertFalse(delete.isEnabled());
        tick.performClick();
        assertTrue(delete.isEnabled());
        return confirm;
    }

    @Test
    public void deletedAccountLogsOutToTheFirstStartSplash() throws Exception {
        Dialog confirm = confirmDeletion("Dora Deleter");
        screen(settings);
        confirm.findViewById(R.id.alert_dialog_positive_button).performClick();

        // The settings screen finishing marks the end of the delete call and the log-out.
        waitFor("the splash", settings::isFinishing);
        assertFalse(confirm.isShowing());
        // No account remains on the device.
        assertEquals(0, accounts().length);
        // The old token no longer works: asking for the current user with it answers 401.
        assertEquals(401, get("/users/current", token).get("status").getAsInt());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK drops the screens left behind, so back cannot return to
        // settings.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        View start = again.findViewById(R.id.splash_fun_button);
        // The start button and the terms links are what a first start shows.
        waitFor("the start button", () -> start.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.splash_terms_privacy).getVisibility());
    }

    @Test
    public void refusedDeletionShowsTheReasonAndKeepsTheAccount() throws Exception {
        Dialog confirm = confirmDeletion("Rex Refused");
        // Logging out on the server invalidates the token, so the delete call below is refused.
        call("POST", "/logout", token, null);
        confirm.findViewById(R.id.alert_dialog_positive_button).performClick();

        // The refusal appears as a dialog whose message asks the user to sign in.
        Dialog error = dialog(Dialog.class, "Please sign in");
        assertEquals("Please sign in", ((TextView) error.findViewById(R.id.alert_dialog_message)).getText().toString());
        assertFalse(settings.isFinishing());
        // The account stays on the device.
        assertEquals(1, accounts().length);
        error.findViewById(R.id.alert_dialog_negative_button).performClick();
    }
}
