/*
 * Sets up share targets in Robolectric's package manager before each test, then opens a
 * challenge's share dialog and its join-photo share dialog and taps their tiles. Facebook shares
 * go through ShareDialog.SHARED, whose last entry is inspected. Every other app gets an
 * ACTION_SEND intent started for result 700, carrying a non-empty image file. At first the
 * challenge dialog leaves Instagram out until "More" is tapped, and the app's own receiver is not
 * shown even then.
 */
package com.galralor.bestest.create;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.challenge.share.ShareChallengeDialog;
import com.galralor.bestest.feature.challenge.share.ShareChallengeJoinDialog;
import com.galralor.bestest.feature.challenge.share.ShareReceiverActivity;
import com.galralor.bestlist.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a challenge and a photo of it to the apps the package manager lists for an image. */
public class ShareTest extends CreateAppTest {

    /** The host's part: installed apps that take an image, and this app's own receiver of shared images. */
    @Before
    public void installShareTargets() throws Exception {
        // Each entry is "package:label"; the activity name is the package plus ".ShareActivity".
        for (String app : new String[]{"com.facebook.katana:Facebook", "com.twitter.android:Twitter", "com.google.android.gm:Gmail",
                "com.instagram.android:Instagram", "org.example.notes:Notes"}) {
            target(app.split(":")[0], app.split(":")[0] + ".ShareActivity", app.split(":")[1]);
        }
        // The app's own image receiver is registered too, with no label, so the test can check it
        // is kept out of the tiles.
        target(application().getPackageName(), ShareReceiverActivity.class.getName(), null);
    }

    @Test
    public void shareChallengeToFacebookTwitterAndMore() throws Exception {
        signIn();
        Challenge beach = appChallenge(challenge(me(), "beach", "", jpeg(0xCC9933)));
        ActivityController<? extends Activity> screen = build(beach.buildShowIntent(application())).setup();

        RecyclerView tiles = share(screen, R.id.challenge_share);
        row(tiles, "Facebook").performClick();
        // The last Facebook share carries an Open Graph object typed "fbogbest:challenge", whose
        // title names the challenge.
        ShareOpenGraphObject shared = ShareDialog.SHARED.get(ShareDialog.SHARED.size() - 1).getAction().getObject("fbogbest:challenge");
        assertEquals("Join the challenge " + beach.getTitle(), shared.getString("og:title"));
        // The shared image is served by the test server.
        assertTrue(shared.getString("og:image").startsWith(server.url()));

        row(share(screen, R.id.challenge_share), "Twitter").performClick();
        Intent twitter = sent(screen, "com.twitter.android");
        // The Twitter text starts with the title followed by "\n\r".
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith(beach.getTitle() + "\n\r"));
        // Twitter is answered with a cancel, and the dialog is then opened again from scratch.
        answer(screen, twitter, Activity.RESULT_CANCELED, null); // backed out of Twitter: nothing to count

        tiles = share(screen, R.id.challenge_share);
        // Instagram is not among the first tiles; tapping "More" adds it, and the app's own
        // receiver stays out.
        assertFalse(shows(tiles, "Instagram"));
        row(tiles, "More").performClick();
        row(tiles, "Instagram");
        assertFalse(shows(tiles, "Bestlist"));
        row(tiles, "Notes").performClick();
        Intent notes = sent(screen, "org.example.notes");
        assertTrue(notes.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(beach.getTitle()));

        row(share(screen, R.id.challenge_join_share_action), "Facebook").performClick();
        // Sharing from the join dialog uses the photo type "fbogbest:challenge_photo" with its own
        // title.
        shared = ShareDialog.SHARED.get(ShareDialog.SHARED.size() - 1).getAction().getObject("fbogbest:challenge_photo");
        assertEquals("My photo in the challenge " + beach.getTitle(), shared.getString("og:title"));

        row(share(screen, R.id.challenge_join_share_action), "Gmail").performClick();
        Intent gmail = sent(screen, "com.google.android.gm");
        assertTrue(gmail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(beach.getTitle()));
    }

    /** Taps the view that opens a share dialog and returns the dialog's tiles. */
    private static RecyclerView share(ActivityController<? extends Activity> screen, int button) throws Exception {
        waitFor("the share button", () -> screen.get().findViewById(button) != null && screen.get().findViewById(button).isShown());
        screen.get().findViewById(button).performClick();
        System.gc(); // the image download must outlive a collection
        // Which dialog to look up follows from the button: the challenge share button opens
        // ShareChallengeDialog, any other button ShareChallengeJoinDialog.
        Class<? extends Dialog> type = button == R.id.challenge_share ? ShareChallengeDialog.class : ShareChallengeJoinDialog.class;
        return (RecyclerView) dialog(type).findViewById(android.R.id.list);
    }

    /** The share intent started for the app, with the image as a readable file. */
    private static Intent sent(ActivityController<? extends Activity> screen, String app) {
        IntentForResult started = started(screen.get());
        // Every share to another app is started for a result with request code 700, sent
        // explicitly to that app's package.
        assertEquals(700, started.requestCode);
        assertEquals(app, started.intent.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        // The image reaches the target as a file Uri in EXTRA_STREAM, and that file must have
        // content.
        assertTrue(new File(((Uri) started.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        return started.intent;
    }

    private static void target(String app, String activity, String label) throws Exception {
        ActivityInfo info = new ActivityInfo();
        info.packageName = app;
        info.name = activity;
        info.nonLocalizedLabel = label;
        shadowOf(application().getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(application().getPackageManager()).addIntentFilterForActivity(new ComponentName(app, activity), filter);
    }
}
