/*
 * Drives sign-in end to end: a guest taps sign-in in Home's drawer, AccountManagerHost runs the
 * app's authenticator, and the test builds and taps the Facebook screen it hands back. Tests set
 * the facebook.test.id and facebook.test.name system properties for the Facebook user, and the
 * @After method clears them. Results are checked in the account list, in the server user behind
 * the stored token, and in Home's pager and drawer once Home is resumed.
 */
package com.galralor.bestest.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galralor.bestest.api.UserService;
import com.galralor.bestest.authenticator.BootstrapAccountAuthenticator;
import com.galralor.bestest.authenticator.FacebookAuthenticatorActivity;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.NavigationDrawerGuestModeFragment;
import com.galralor.bestest.feature.NavigationDrawerUserModeFragment;
import com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's sign-in as a guarded action: AccountManager, the app's authenticator, the Facebook screen, Home. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AccountManagerHost.class)
public class FacebookSignInTest extends AccountTest {

    /**
     * signInFromTheDrawer sets this and leaves Home paused and stopped, so a test can resume Home
     * after the sign-in screen closes.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void backToTheSeededIdentity() {
        // Both properties are cleared so the next test does not inherit this one's Facebook
        // identity.
        System.clearProperty("facebook.test.id");
        System.clearProperty("facebook.test.name");
    }

    /** A guest's Home, its drawer's sign-in tapped: the screen the authenticator hands back, Home behind it. */
    private FacebookAuthenticatorActivity signInFromTheDrawer() {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.navigation_drawer_guest_mode_sign_in).performClick();
        // The add-account flow is posted to the main looper, so the started activity appears only
        // once waitFor lets it run; peek leaves it in place for the get below.
        waitFor("the sign-in screen", () -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(FacebookAuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
        // Home is paused and stopped as if covered by the sign-in screen, which the test builds
        // itself from the started intent.
        home.pause().stop();
        return Robolectric.buildActivity(FacebookAuthenticatorActivity.class, intent).setup().get();
    }

    @Test
    public void newFacebookUserSignsUpAndHomeTurnsToUserMode() throws Exception {
        // A fresh Facebook id is used on each run, so the server meets a user it has not seen and
        // signs them up.
        String facebookId = newFacebookId();
        System.setProperty("facebook.test.id", facebookId);
        System.setProperty("facebook.test.name", "Nora Newcomer");
        FacebookAuthenticatorActivity auth = signInFromTheDrawer();
        assertEquals("Hello!", ((TextView) auth.findViewById(R.id.facebook_authenticator_title)).getText().toString());
        screen(auth);

        auth.findViewById(R.id.facebook_authenticator_fb_button).performClick();
        // The test expects confirming the thank-you dialog to finish the sign-in screen.
        Dialog thanks = dialog(R.string.signup_thank_you);
        assertEquals("Thanks for signing up!", text(thanks.findViewById(R.id.alert_dialog_message)));
        thanks.findViewById(R.id.alert_dialog_positive_button).performClick();
        assertTrue(auth.isFinishing());

        assertEquals(1, accounts().length);
        assertEquals("Nora Newcomer", accounts()[0].name);
        assertEquals(facebookId, AccountManager.get(RuntimeEnvironment.getApplication()).getUserData(accounts()[0], "facebook.id"));
        // The account type TYPE doubles as the token type under which the server token is stored.
        String token = AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(accounts()[0], TYPE);
        JsonObject me = get("/users/current", token);
        assertEquals("Nora Newcomer", me.get("username").getAsString());
        // The display name Nora Newcomer comes back split into first name Nora and last name
        // Newcomer.
        assertEquals("Nora", me.get("firstName").getAsString());
        assertEquals("Newcomer", me.get("lastName").getAsString());
        assertEquals(facebookId, me.get("facebookId").getAsString());
        assertEquals("test.user@example.com", me.get("email").getAsString());

        home.start().resume();
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.viewPager);
        // User mode shows two pages against the guest's one, so the page count marks the switch.
        waitFor("Home in user mode", () -> pager.getAdapter().getCount() == 2);
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.home_drawer_container) instanceof NavigationDrawerUserModeFragment);
        assertEquals("Nora Newcomer", ((TextView) home.get().findViewById(R.id.navigation_drawer_user_mode_profile_username)).getText().toString());
        screen(home.get());
    }

    @Test
    public void signingInAgainGivesTheExistingAccountItsNewToken() {
        String facebookId = newFacebookId();
        System.setProperty("facebook.test.id", facebookId);
        System.setProperty("facebook.test.name", "Rita Return");
        Account account = addAccount("rita@example.com", "refused");
        // The authenticator is called directly for updateCredentials, and the intent it returns in
        // KEY_INTENT opens the sign-in screen for that existing account.
        Intent again = new BootstrapAccountAuthenticator(RuntimeEnvironment.getApplication())
                .updateCredentials(null, account, TYPE, null).getParcelable(AccountManager.KEY_INTENT);
        FacebookAuthenticatorActivity auth = Robolectric.buildActivity(FacebookAuthenticatorActivity.class, again).setup().get();
        auth.findViewById(R.id.facebook_authenticator_fb_button).performClick();
        waitFor("the sign-in to finish", auth::isFinishing);

        // The result names the existing account, its stored token now belongs to the new Facebook
        // id, and no second account is added.
        assertEquals("rita@example.com", shadowOf(auth).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        String token = AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(account, TYPE);
        assertEquals(facebookId, get("/users/current", token).get("facebookId").getAsString());
        assertEquals(1, accounts().length);
    }

    @Test
    public void aUsernameAndPasswordSignInGetsTheUsersToken() {
        // The app's user service, taken by reflection from the injected
        // GoogleCloudMessagingInitializer, signs in without any screen.
        UserService users = ReflectionHelpers.getField(Injector.resolve(GoogleCloudMessagingInitializer.class), "userService");
        String token = users.login("Robin Park", "secret").getAuthToken();
        assertEquals("Robin Park", get("/users/current", token).get("username").getAsString());
    }

    @Test
    public void leavingTheSignInScreenKeepsTheGuest() {
        FacebookAuthenticatorActivity auth = signInFromTheDrawer();
        auth.onBackPressed();
        assertTrue(auth.isFinishing());

        home.start().resume();
        // A second of looper time lets any posted account work run before the guest state is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, accounts().length);
        // One page and the guest drawer mean Home stayed in guest mode.
        assertEquals(1, ((ViewPager) home.get().findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(home.get().getSupportFragmentManager().findFragmentById(R.id.home_drawer_container) instanceof NavigationDrawerGuestModeFragment);
    }

    @Test
    public void refusedFacebookLoginShowsTheServersReasonAndStaysForAnotherTry() {
        // The test expects this identity to be refused, and then finds the error dialog by its
        // message text.
        System.setProperty("facebook.test.id", "");
        FacebookAuthenticatorActivity auth = signInFromTheDrawer();
        auth.findViewById(R.id.facebook_authenticator_fb_button).performClick();
        Dialog error = dialog(Dialog.class, "Facebook sign-in failed");
        assertEquals("Facebook sign-in failed", text(error.findViewById(R.id.alert_dialog_message)));
        // Dismissing with the negative button leaves the screen open, with the Facebook button
        // shown for another try.
        error.findViewById(R.id.alert_dialog_negative_button).performClick();

        assertFalse(auth.isFinishing());
        assertEquals(0, accounts().length);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.facebook_authenticator_fb_button).getVisibility());
    }
}
