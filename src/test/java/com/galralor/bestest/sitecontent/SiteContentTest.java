/*
 * Opens the terms and privacy pages from each place that links to them, and checks the title and
 * text each page shows once loaded. opened() takes the intent the source screen started, builds
 * the page from it and waits until its progress view is gone, and text() reads the loaded body. A
 * page asked for by a key the server has no page for shows an error and closes.
 */
package com.galralor.bestest.sitecontent;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galralor.bestest.auth.AccountTest;
import com.galralor.bestest.authenticator.BootstrapAccountAuthenticator;
import com.galralor.bestest.authenticator.FacebookAuthenticatorActivity;
import com.galralor.bestest.feature.settings.SettingsActivity;
import com.galralor.bestest.feature.sitecontent.SiteContentActivity;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.galralor.bestlist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Terms and privacy, GET /sitecontent/{key}, from the splash links, the sign-in screen's links and the settings rows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SiteContentTest extends AccountTest {

    /** The page the activity started, once its text has arrived. */
    private static SiteContentActivity opened(Activity from) {
        // Takes one intent off the shadow's queue, so two calls in a row need two starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SiteContentActivity.class.getName(), intent.getComponent().getClassName());
        // Started activities are only recorded, so the page is built here from the intent.
        SiteContentActivity page = Robolectric.buildActivity(SiteContentActivity.class, intent).setup().get();
        // The progress view is hidden once the page text has arrived.
        waitFor("the page", () -> page.findViewById(R.id.site_content_progress).getVisibility() == View.GONE);
        return page;
    }

    private static String text(SiteContentActivity page) {
        return ((TextView) page.findViewById(R.id.site_content_text)).getText().toString();
    }

    @Test
    public void splashLinksShowTheTermsAndThePrivacyPolicy() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView links = (TextView) splash.findViewById(R.id.splash_terms_privacy);
        // The links only become visible after the splash has loaded.
        waitFor("the links", () -> links.getVisibility() == View.VISIBLE);

        clickLink(links, "Terms of Service");
        SiteContentActivity terms = opened(splash);
        assertEquals("Terms of use", terms.getTitle().toString());
        assertTrue(text(terms).startsWith("Be kind. Post only photos you took yourself."));
        // The body keeps the content's trailing blank line, so the end is compared including it.
        assertTrue(text(terms).endsWith("Reported photos are removed.\n\n"));
        screen(terms);

        clickLink(links, "Privacy Policy");
        // The second link starts a new page from the same splash, taken as the next started
        // intent.
        SiteContentActivity privacy = opened(splash);
        assertEquals("Privacy policy", privacy.getTitle().toString());
        assertTrue(text(privacy).startsWith("We keep your profile, photos and votes"));
    }

    @Test
    public void signInLinksAndSettingsRowsOpenTheirPages() {
        // Instead of adding an account, addAccount hands back the sign-in screen as an intent, and
        // the screen is built from that intent.
        Bundle handedOut = new BootstrapAccountAuthenticator(RuntimeEnvironment.getApplication())
                .addAccount(null, TYPE, TYPE, null, new Bundle());
        Intent signIn = handedOut.getParcelable(AccountManager.KEY_INTENT);
        FacebookAuthenticatorActivity auth = Robolectric.buildActivity(FacebookAuthenticatorActivity.class, signIn).setup().get();
        // The sign-in screen's terms text holds the privacy link.
        clickLink((TextView) auth.findViewById(R.id.facebook_authenticator_terms_and_conditions), "Privacy Policy");
        assertEquals("Privacy policy", opened(auth).getTitle().toString());

        // Settings is built here without signing in first.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) settings.findViewById(android.R.id.list);
        // Rows 1 and 2 open the terms and the privacy page in turn.
        rows.getChildAt(1).performClick();
        assertEquals("Terms of use", opened(settings).getTitle().toString());
        rows.getChildAt(2).performClick();
        assertEquals("Privacy policy", opened(settings).getTitle().toString());
    }

    @Test
    public void missingPageShowsAnErrorAndCloses() {
        SiteContentActivity page = Robolectric.buildActivity(SiteContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SiteContentActivity.class).putExtra("key", "imprint")).setup().get();
        Dialog error = dialog(R.string.error_unexpected_title);
        assertEquals("Something went wrong. Please try again.", ((TextView) error.findViewById(R.id.alert_dialog_message)).getText().toString());
        error.findViewById(R.id.alert_dialog_negative_button).performClick();
        // Dismissing the error closes the page.
        assertTrue(page.isFinishing());
    }
}
