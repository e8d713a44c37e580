/*
 * Builds server data, then opens links through SchemeInterceptorActivity and checks what it
 * starts: a private challenge by one user with a second user invited, and one photo from each.
 * follow first checks that the system would resolve a browsable VIEW link to the interceptor
 * through the manifest. open then runs the interceptor, waits for it to finish and returns the
 * intent it started. Challenge links open ChallengeActivity with the Challenge; photo links also
 * carry "challenge.join.id". Links to other sites are passed on as a plain VIEW intent, and a link
 * to a missing challenge shows an error and starts nothing.
 */
package com.galralor.bestest.deeplink;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.SchemeInterceptorActivity;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.util.UrlUtils;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links opened from other apps: a challenge, a photo in it, and links the app does not own. */
public class DeepLinkTest extends AppTest {

    @Test
    public void challengeAndPhotoLinksOpenTheChallengeAndOtherLinksAreHandedOn() throws Exception {
        JsonObject me = newUser("Lia Link"), alex = newUser("Alex Poster");
        // The challenge is private and invites Alex, so that he can post the photo the photo link
        // points to.
        long challenge = challenge(me, "river", "isPublic=false&invites=" + id(alex), null).get("id").getAsLong();
        upload(me, challenge, null, jpeg(0x808080));
        // Only Alex's photo id is kept; it is the one the photo link names.
        long photo = upload(alex, challenge, null, jpeg(0x808080)).get("id").getAsLong();
        signIn(me);
        // Links carry the challenge and user ids in UrlUtils' short form.
        String base = "http://deeplink-host.example/challenges/" + UrlUtils.toShortUrl(challenge);

        // A challenge share link ends with the sharer's short id and "facebook" and opens the
        // challenge without a photo.
        Intent opened = follow(base + "/share/" + UrlUtils.toShortUrl(id(me)) + "/facebook");
        assertEquals(ChallengeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(challenge, (long) ((Challenge) opened.getSerializableExtra("challenge")).getId());
        assertFalse(opened.hasExtra("challenge.join.id"));

        opened = follow(base + "/joins/" + UrlUtils.toShortUrl(photo) + "/share/" + UrlUtils.toShortUrl(id(me)) + "/facebook");
        assertEquals(challenge, (long) ((Challenge) opened.getSerializableExtra("challenge")).getId());
        // The photo link adds the photo's id as "challenge.join.id"; the 0 default only shows up
        // when the extra is missing.
        assertEquals(photo, opened.getLongExtra("challenge.join.id", 0));

        // This link's host is not the app's, so it is run through open(...) directly, without the
        // resolve check.
        opened = open("https://www.example.org/river?from=app");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.org/river?from=app", opened.getDataString());
        // The interceptor hands the link on unchanged as ACTION_VIEW, leaving the system to pick
        // the app.
        assertNull(opened.getComponent());
    }

    @Test
    public void aLinkToAMissingChallengeShowsTheErrorThenCloses() throws Exception {
        signIn(newUser("Lia Lost"));
        SchemeInterceptorActivity interceptor = Robolectric.buildActivity(SchemeInterceptorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://deeplink-host.example/challenges/zzzzz"))).setup().get();
        Dialog error = dialog(R.string.error_unexpected_title);
        assertEquals(interceptor.getString(R.string.error_unexpected_generic_message),
                ((TextView) error.findViewById(R.id.alert_dialog_message)).getText().toString());
        error.findViewById(R.id.alert_dialog_negative_button).performClick();
        assertTrue(interceptor.isFinishing());
        // Dismissing the error finishes the interceptor without starting any screen.
        assertNull(shadowOf(interceptor).getNextStartedActivity());
    }

    /** The system's part: the link resolves to the app's interceptor through its manifest, which then runs. */
    private Intent follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the link as the system would proves the manifest routes it to the interceptor
        // before the interceptor is run.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemeInterceptorActivity.class.getName(), target.activityInfo.name);
        return open(link);
    }

    private Intent open(String link) {
        SchemeInterceptorActivity interceptor = Robolectric.buildActivity(SchemeInterceptorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The interceptor handles the link asynchronously and finishes once it has started its
        // target.
        waitFor("the link to be handled", interceptor::isFinishing);
        return shadowOf(interceptor).getNextStartedActivity();
    }
}
