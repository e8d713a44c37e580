package com.galralor.bestest.create;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.challenge.share.ShareChallengeDialog;
import com.galralor.bestest.ui.BootstrapAlertDialog;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a challenge, from the drawer's entry to the new challenge's share prompt. */
public class ChallengeCreateTest extends CreateAppTest {

    @Test
    public void createPrivateChallengeWithPhotoAndInvites() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the drawer", () -> home.findViewById(R.id.navigation_drawer_user_mode_create_challenge) != null);
        home.findViewById(R.id.navigation_drawer_user_mode_create_challenge).performClick();

        Activity picker = next(home).setup().get();
        RecyclerView adjectives = (RecyclerView) picker.findViewById(android.R.id.list);
        row(adjectives, "Cutest").performClick();

        Activity create = next(picker).setup().get();
        shadowOf(create).clickMenuItem(R.id.next_menu);
        assertNotNull(((TextView) create.findViewById(R.id.challenge_create_title)).getError());
        ((EditText) create.findViewById(R.id.challenge_create_title)).setText("dog");
        create.findViewById(R.id.challenge_create_add_description).performClick();
        ((EditText) create.findViewById(R.id.challenge_create_description)).setText("Show your dog");
        shadowOf(create).clickMenuItem(R.id.next_menu);

        ActivityController<? extends Activity> image = next(create).setup();
        image.get().findViewById(R.id.upload_gallery).performClick();
        IntentForResult gallery = requested(image.get());
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        answer(image, gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("dog.jpg", 0xFF3366CC))));
        IntentForResult cropping = requested(image.get());
        Activity crop = build(cropping.intent).setup().get();
        shadowOf(crop).clickMenuItem(R.id.next_menu);
        waitFor("the crop", crop::isFinishing);
        answer(image, cropping.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        ImageView preview = (ImageView) image.get().findViewById(R.id.upload_camera_image);
        waitFor("the cropped photo", () -> preview.getDrawable() instanceof BitmapDrawable);
        ((EditText) image.get().findViewById(R.id.upload_camera_caption)).setText("Rex");
        show(image.get());
        shadowOf(image.get()).clickMenuItem(R.id.next_menu);

        Activity permission = next(image.get()).setup().get();
        permission.findViewById(R.id.challenge_create_permission_friends).performClick();
        permission.findViewById(R.id.challenge_create_allow_multiple_entry).performClick();
        shadowOf(permission).clickMenuItem(R.id.next_menu);

        Activity invites = next(permission).setup().get();
        RecyclerView friends = (RecyclerView) invites.findViewById(android.R.id.list);
        row(friends, "Alex Friend").findViewById(R.id.challenge_invite_members_tick).performClick();
        pickSuggestion(invites, "jamie", "Jamie Rivera");
        row(friends, "Jamie Rivera");
        show(invites);
        shadowOf(invites).clickMenuItem(R.id.done_menu);
        waitFor("the upload", () -> shadowOf(invites).peekNextStartedActivity() != null);

        Intent back = shadowOf(invites).getNextStartedActivity();
        Challenge created = (Challenge) back.getSerializableExtra("challenge");
        JsonObject stored = api("GET", "/challenges/" + created.getId()).getAsJsonObject();
        assertEquals("dog", stored.get("title").getAsString());
        assertEquals("Show your dog", stored.get("description").getAsString());
        assertFalse(stored.get("isPublic").getAsBoolean());
        assertEquals(1, stored.get("counts").getAsInt());
        List<String> invitable = usernames("/challenges/" + created.getId() + "/invites");
        assertTrue(invitable.contains("Sam Friend") && !invitable.contains("Alex Friend"));
        assertTrue(usernames("/challenges/" + created.getId() + "/invites/search?criteria=jamie").isEmpty());

        HomeActivity after = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        Activity challenge = next(after).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog(BootstrapAlertDialog.class).findViewById(R.id.alert_dialog_positive_button).performClick();
        ShareChallengeDialog d = dialog(ShareChallengeDialog.class);
        android.view.View decor = d.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(b));
        try (java.io.OutputStream o = new java.io.FileOutputStream("target/screens/dialog.png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        show(challenge);
    }

}
