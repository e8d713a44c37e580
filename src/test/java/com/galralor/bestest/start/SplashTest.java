/*
 * Drives SplashActivity under Robolectric through each way a launch can end. A stored account
 * whose token the server accepts leads to HomeActivity in user mode. A token the server has since
 * refused leaves no account and shows the start button, which leads to guest mode. A returning
 * guest goes straight home. A server that demands an update shows the upgrade dialog, and an
 * unreachable endpoint shows the maintenance dialog. Every test goes through startSplash, which
 * rebuilds the splash field and returns what it started, and any test that changes the shared
 * server or the endpoint property puts it back in a finally block.
 */
package com.galralor.bestest.start;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.auth.AccountTest;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.NavigationDrawerGuestModeFragment;
import com.galralor.bestest.feature.NavigationDrawerUserModeFragment;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's paths: returning user, refused token, returning guest, required update, no server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest extends AccountTest {

    /**
     * Reassigned by each startSplash call, so later assertions in a test read the most recently
     * built splash.
     */
    private SplashActivity splash;

    private Intent startSplash() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash can settle in three ways: it finishes after starting a screen, it shows the
        // start button, or it shows a dialog. Accepting any of them lets one helper serve every
        // path, and the null check keeps isShowing from running when no dialog exists yet.
        waitFor("the splash to go on", () -> splash.isFinishing()
                || splash.findViewById(R.id.splash_fun_button).getVisibility() == View.VISIBLE
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Gives null when the splash started nothing, which the refused-token, update and
        // no-server tests assert.
        return shadowOf(splash).getNextStartedActivity();
    }

    private Dialog dialog(String title) {
        Dialog dialog = dialog(Dialog.class, title);
        // Besides the inherited lookup by class and title, the layout's own title view must show
        // the same text.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void returningUserGetsTokenAndUserBackAndHomeInUserMode() throws Exception {
        JsonObject user = newUser("Rita Returning");
        String name = user.get("username").getAsString();
        // The account must be stored before the splash starts, because the splash checks its token
        // at launch.
        addAccount(name, token(user));

        Intent next = startSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The user-mode home is expected to have exactly two pager pages.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_drawer_container) instanceof NavigationDrawerUserModeFragment);
        assertEquals(name, ((TextView) home.findViewById(R.id.navigation_drawer_user_mode_profile_username)).getText().toString());
        screen(home);
    }

    @Test
    public void refusedTokenRemovesTheAccountAndItsUserAndShowsTheStartButton() throws Exception {
        JsonObject gary = newUser("Gone Gary");
        // The challenge is made up front so the guest-mode check at the end has something to open.
        Challenge fog = appChallenge(challenge(gary, "fog", "", null));
        addAccount(name(gary), token(gary));
        // The first start runs while the server still accepts the token. The POST to /logout then
        // ends that token, so the second start meets a refused one.
        startSplash();
        call("POST", "/logout", token(gary), null);

        assertNull(startSplash());
        assertEquals(0, accounts().length);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_fun_button).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_terms_privacy).getVisibility());

        splash.findViewById(R.id.splash_fun_button).performClick();
        waitFor("Home", splash::isFinishing);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_drawer_container) instanceof NavigationDrawerGuestModeFragment);
        // Opening the challenge as a guest and seeing the subscribe action confirms that no
        // signed-in user survived the refused token.
        TextView action = (TextView) Robolectric.buildActivity(ChallengeActivity.class, fog.buildShowIntent(home)).setup().get().findViewById(R.id.challenge_action);
        waitFor("the challenge's action", () -> action.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.challenge_subscribe_action), action.getText().toString());
    }

    @Test
    public void returningGuestGoesStraightHome() {
        // commit writes synchronously, so the flag is already stored when the splash reads it at
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstTimeSplash", false).commit();

        Intent next = startSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The start button stays INVISIBLE rather than GONE for a returning guest.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.splash_fun_button).getVisibility());
    }

    @Test
    public void pingAskingForAnUpdateShowsTheUpgradeDialogThatLeadsToTheStore() throws Exception {
        server.setRequireUpdate(true);
        try {
            assertNull(startSplash());
        } finally {
            // Reset in finally so a failed assertion does not leave the shared server demanding
            // updates in later tests.
            server.setRequireUpdate(false);
        }
        Dialog dialog = dialog("Update required");
        screen(splash);
        // The positive button opens the store listing as an ACTION_VIEW with an upgrade referrer,
        // and it finishes the splash.
        dialog.findViewById(R.id.alert_dialog_positive_button).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galralor.bestlist&referrer=utm_source%3Dupgrade", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noServerShowsMaintenanceAndClosesTheSplash() {
        // Points the API at a loopback port where the test expects nothing to listen, so the
        // connection fails.
        System.setProperty("bestlist.api.endpoint", "http://127.0.0.1:9/api/v1");
        try {
            assertNull(startSplash());
        } finally {
            // Restored to the shared server's API URL even when the assertion fails.
            System.setProperty("bestlist.api.endpoint", server.apiUrl());
        }
        dialog("Down for maintenance").findViewById(R.id.alert_dialog_negative_button).performClick();
        assertTrue(splash.isFinishing());
    }
}
