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
import com.galralor.bestlist.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a challenge and a photo of it to the apps the package manager lists for an image. */
public class ShareTest extends CreateAppTest {

    /** The host's part: installed apps that take an image. */
    @Before
    public void installShareTargets() {
        target("com.facebook.katana", "Facebook");
        target("com.twitter.android", "Twitter");
        target("com.google.android.gm", "Gmail");
        target("com.instagram.android", "Instagram");
        target("org.example.notes", "Notes");
    }

    @Test
    public void shareChallengeToFacebookTwitterAndMore() throws Exception {
        signIn();
        Challenge beach = challengeWithPhoto("beach");
        ActivityController<? extends Activity> screen = build(beach.buildShowIntent(application())).setup();

        RecyclerView tiles = share(screen, R.id.challenge_share);
        row(tiles, "Facebook").performClick();
        ShareOpenGraphObject shared = ShareDialog.SHARED.get(ShareDialog.SHARED.size() - 1).getAction().getObject("fbogbest:challenge");
        assertEquals("Join the challenge " + beach.getTitle(), shared.getString("og:title"));
        assertTrue(shared.getString("og:image").startsWith(server.url()));

        row(share(screen, R.id.challenge_share), "Twitter").performClick();
        Intent twitter = sent(screen, "com.twitter.android");
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith(beach.getTitle() + "\n\r"));
        answer(screen, twitter, Activity.RESULT_CANCELED, null);

        tiles = share(screen, R.id.challenge_share);
        assertFalse(shows(tiles, "Instagram"));
        row(tiles, "More").performClick();
        row(tiles, "Instagram");
        assertFalse(shows(tiles, "Bestlist"));
        row(tiles, "Notes").performClick();
        Intent notes = sent(screen, "org.example.notes");
        assertTrue(notes.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(beach.getTitle()));

        row(share(screen, R.id.challenge_join_share_action), "Gmail").performClick();
        Intent gmail = sent(screen, "com.google.android.gm");
        assertTrue(gmail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(beach.getTitle()));
    }

    /** Taps the view that opens a share dialog and returns the dialog's tiles. */
    private static RecyclerView share(ActivityController<? extends Activity> screen, int button) throws Exception {
        waitFor("the share button", () -> screen.get().findViewById(button) != null && screen.get().findViewById(button).isShown());
        screen.get().findViewById(button).performClick();
        Class<? extends Dialog> type = button == R.id.challenge_share ? ShareChallengeDialog.class : ShareChallengeJoinDialog.class;
        return (RecyclerView) dialog(type).findViewById(android.R.id.list);
    }

    /** The share intent started for the app, with the image as a readable file. */
    private static Intent sent(ActivityController<? extends Activity> screen, String app) {
        IntentForResult started = started(screen.get());
        assertEquals(700, started.requestCode);
        assertEquals(app, started.intent.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertTrue(new File(((Uri) started.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        return started.intent;
    }

    private static void target(String app, String label) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = app;
        info.name = app + ".ShareActivity";
        info.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(application().getPackageManager());
        packages.addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
            packages.addIntentFilterForActivity(new ComponentName(app, info.name), filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
