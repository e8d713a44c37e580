/*
 * Drives challenge creation end to end under Robolectric against a test server, then reads back
 * through its JSON API what the server stored. The main test walks from HomeActivity's drawer
 * through the adjective picker, title, image, permission and invite screens; each screen is
 * reached from the one before through next(...), so the steps only work in this order. Results for
 * activities started for a result (chooser, camera, crop) are fed back through answer(...) on a
 * controller. The other tests start a single screen directly with hand-built "challenge.adjective"
 * and "challenge.title" extras to cover the recent-photos strip, recreation during the camera, a
 * typed adjective with skipped invites, and a guest who must sign in first.
 */
package com.galralor.bestest.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeAdjective;
import com.galralor.bestest.auth.AccountManagerHost;
import com.galralor.bestest.authenticator.FacebookAuthenticatorActivity;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeCreateImageActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeCreatePermissionActivity;
import com.galralor.bestest.feature.challenge.share.ShareChallengeDialog;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a challenge, from the drawer's entry to the new challenge's share prompt. */
public class ChallengeCreateTest extends CreateAppTest {

    @Test
    public void createPrivateChallengeWithPhotoAndInvites() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The drawer entry is not there straight after setup, so the test polls until it exists
        // before clicking it.
        waitFor("the drawer", () -> home.findViewById(R.id.navigation_drawer_user_mode_create_challenge) != null);
        home.findViewById(R.id.navigation_drawer_user_mode_create_challenge).performClick();

        Activity picker = next(home).get();
        RecyclerView adjectives = (RecyclerView) picker.findViewById(android.R.id.list);
        // Choosing a listed adjective is what moves on to the title screen; "Cutest" must be among
        // the adjectives the server returns.
        row(adjectives, "Cutest").performClick();

        Activity create = next(picker).get();
        shadowOf(create).clickMenuItem(R.id.next_menu);
        // The title is required: pressing Next while it is empty must put an error on the title
        // field.
        assertNotNull(((TextView) create.findViewById(R.id.challenge_create_title)).getError());
        ((EditText) create.findViewById(R.id.challenge_create_title)).setText("dog");
        // The description field is reached through its "add description" control, so that control
        // is clicked before text goes in.
        create.findViewById(R.id.challenge_create_add_description).performClick();
        ((EditText) create.findViewById(R.id.challenge_create_description)).setText("Show your dog");
        shadowOf(create).clickMenuItem(R.id.next_menu);

        // Kept as a controller rather than an Activity, because answer(...) needs it to deliver
        // the results of the chooser and the crop.
        ActivityController<? extends Activity> image = next(create);
        image.get().findViewById(R.id.upload_gallery).performClick();
        IntentForResult gallery = started(image.get());
        // The gallery button opens a chooser for a result rather than a gallery app directly.
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // The pick returns a file Uri of a 400x300 one-colour JPEG written to the app's cache
        // directory by jpeg(...).
        answer(image, gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("dog.jpg", 0xFF3366CC))));
        // A successful pick makes the screen start a crop next; crop(cropped, false) builds the
        // result that crop returns.
        IntentForResult cropped = started(image.get());
        answer(image, cropped.intent, Activity.RESULT_OK, crop(cropped, false));
        ImageView preview = (ImageView) image.get().findViewById(R.id.upload_camera_image);
        // The cropped photo reaches the preview asynchronously, so the test waits until the
        // preview holds a BitmapDrawable.
        waitFor("the cropped photo", () -> preview.getDrawable() instanceof BitmapDrawable);
        ((EditText) image.get().findViewById(R.id.upload_camera_caption)).setText("Rex");
        screen(image.get());
        shadowOf(image.get()).clickMenuItem(R.id.next_menu);

        Activity permission = next(image.get()).get();
        // Limiting the challenge to friends is what the later isPublic == false check relies on.
        permission.findViewById(R.id.challenge_create_permission_friends).performClick();
        permission.findViewById(R.id.challenge_create_allow_multiple_entry).performClick();
        shadowOf(permission).clickMenuItem(R.id.next_menu);

        Activity invites = next(permission).get();
        RecyclerView friends = (RecyclerView) invites.findViewById(android.R.id.list);
        // Ticking Alex invites him: after creation he is no longer in the invitable list, while
        // the unticked Sam still is.
        row(friends, "Alex Friend").findViewById(R.id.challenge_invite_members_tick).performClick();
        pickSuggestion(invites, "jamie", "Jamie Rivera");
        // A user picked from search must then show up as a row in the same list as the friends.
        row(friends, "Jamie Rivera");
        screen(invites);
        shadowOf(invites).clickMenuItem(R.id.done_menu);
        // Done uploads the challenge and starts the next activity only when the upload ends, so
        // the test polls for it.
        waitFor("the upload", () -> shadowOf(invites).peekNextStartedActivity() != null);

        Intent back = shadowOf(invites).getNextStartedActivity();
        // The started intent carries the created Challenge under "challenge"; its id addresses the
        // server's records below.
        Challenge created = (Challenge) back.getSerializableExtra("challenge");
        JsonObject stored = get("/challenges/" + created.getId(), myToken());
        assertEquals("dog", stored.get("title").getAsString());
        assertEquals("Show your dog", stored.get("description").getAsString());
        assertFalse(stored.get("isPublic").getAsBoolean());
        // counts follows the number of photos: 1 here with the cropped photo, 0 in the test that
        // skips the photo.
        assertEquals(1, stored.get("counts").getAsInt());
        List<String> invitable = usernames("/challenges/" + created.getId() + "/invites");
        assertTrue(invitable.contains("Sam Friend") && !invitable.contains("Alex Friend"));
        // Searching "jamie" finds no one once Jamie has been invited, so an empty result proves
        // the search pick was sent.
        assertTrue(usernames("/challenges/" + created.getId() + "/invites/search?criteria=jamie").isEmpty());

        // A fresh HomeActivity built from the intent the invite screen returned goes on to open
        // the new challenge.
        HomeActivity after = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        Activity challenge = next(after).get();
        // Accepting the notice about posting a public entry is what brings up the share dialog
        // checked next.
        dialog(R.string.challenge_created_public_post_notice).findViewById(R.id.alert_dialog_positive_button).performClick();
        assertTrue(dialog(ShareChallengeDialog.class).isShowing());
        screen(challenge);
    }

    @Test
    public void photoComesFromTheSourceLastUsedAndAnEmptyPickIsIgnored() throws Exception {
        File recent = jpeg("recent.jpg", 0xFF22AA22);
        // The photo has to be in HostMedia before the provider is set up under MediaStore's
        // authority, so that the recent-photos strip finds exactly one.
        HostMedia.photos.add(recent);
        Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
        signIn();
        ActivityController<? extends Activity> image = build(new Intent(application(), ChallengeCreateImageActivity.class)
                .putExtra("challenge.adjective", adjective(1)).putExtra("challenge.title", "lake")).setup();

        image.get().findViewById(R.id.upload_camera).performClick();
        // A cancelled camera with null data must leave the screen ready for another source.
        answer(image, started(image.get()).intent, Activity.RESULT_CANCELED, null);
        image.get().findViewById(R.id.upload_gallery).performClick();
        answer(image, started(image.get()).intent, Activity.RESULT_OK, new Intent());
        // A gallery result that is OK but carries no data Uri must not start a crop.
        assertNull("nothing to crop", shadowOf(image.get()).peekNextStartedActivity());

        RecyclerView recents = (RecyclerView) image.get().findViewById(R.id.upload_recent_photos);
        // The recent photos load asynchronously; one child matches the single photo added above.
        waitFor("the recent photo", () -> recents.getChildCount() == 1);
        recents.getChildAt(0).performClick();
        IntentForResult cropping = started(image.get());
        // Tapping a recent photo crops that same file.
        assertEquals(Uri.fromFile(recent), cropping.intent.getData());
        answer(image, cropping.intent, Activity.RESULT_OK, crop(cropping, false));
        shadowOf(image.get()).clickMenuItem(R.id.next_menu);
        // The next screen learns which source the photo came from, "recents" here, through the
        // "image.upload.source" extra.
        assertEquals("recents", shadowOf(image.get()).getNextStartedActivity().getStringExtra("image.upload.source"));
    }

    @Test
    public void aCameraPhotoIsCroppedAfterTheScreenIsRecreated() throws Exception {
        Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
        signIn();
        ActivityController<? extends Activity> image = build(new Intent(application(), ChallengeCreateImageActivity.class)
                .putExtra("challenge.adjective", adjective(1)).putExtra("challenge.title", "lake")).setup();
        image.get().findViewById(R.id.upload_camera).performClick();
        IntentForResult camera = started(image.get());
        // The camera writes to the Uri in EXTRA_OUTPUT; HostMedia.file maps that Uri back to the
        // file.
        File shot = HostMedia.file(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The screen is torn down and rebuilt while the camera is still out, as when the system
        // reclaims it.
        image.recreate();
        // The camera result carries no data, so the screen has to use the output location it chose
        // before it was recreated.
        answer(image, camera.intent, Activity.RESULT_OK, null);
        // The crop must open the very file the camera was told to write, so that location has to
        // outlive recreation.
        assertEquals(Uri.fromFile(shot), started(image.get()).intent.getData());
    }

    @Test
    public void ownAdjectivePublicWithoutPhotoAfterSkip() throws Exception {
        signIn();
        Activity picker = build(new Intent(application(), ChallengeAdjectivePickerActivity.class)).setup().get();
        // "type your own" leads to a create screen with a theme field for a typed adjective.
        row((RecyclerView) picker.findViewById(android.R.id.list), "type your own").performClick();
        Activity create = next(picker).get();
        EditText theme = (EditText) create.findViewById(R.id.challenge_create_theme);
        ((EditText) create.findViewById(R.id.challenge_create_title)).setText("tree");
        shadowOf(create).clickMenuItem(R.id.next_menu);
        // With a title but no typed adjective, Next puts the error on the theme field.
        assertNotNull("no adjective typed", theme.getError());
        theme.setText("Greenest");
        shadowOf(create).clickMenuItem(R.id.next_menu);

        // the later screens forward these extras; without a photo the challenge is created without an image part
        Intent forwarded = new Intent(application(), ChallengeCreateInvitesActivity.class).putExtras(started(create).intent);
        // The invite screen is built straight from the extras the create screen sent, skipping the
        // image and permission screens.
        Activity invites = build(forwarded).setup().get();
        row((RecyclerView) invites.findViewById(android.R.id.list), "Alex Friend");
        // Robin is only highlighted, not tapped, so he must not be added as a pick.
        pickSuggestion(invites, "robin", "Robin Park", false);
        pickSuggestion(invites, "jamie", "Jamie Rivera");
        // Jamie is picked twice; a single untick afterwards leaves nobody picked, so the second
        // pick must not add a second entry.
        pickSuggestion(invites, "jamie", "Jamie Rivera");
        row((RecyclerView) invites.findViewById(android.R.id.list), "Jamie Rivera")
                .findViewById(R.id.challenge_invite_members_tick).performClick();
        // Running queued main-thread work lets the toolbar rebuild its menu for the new pick state
        // before it is checked.
        shadowOf(getMainLooper()).idle();
        Toolbar bar = (Toolbar) invites.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // With nobody picked the toolbar offers Skip.
        assertNotNull("nobody picked: skip", bar.getMenu().findItem(R.id.skip_menu));
        shadowOf(invites).clickMenuItem(R.id.skip_menu);
        // The negative button on the skip notice still goes on to create the challenge, with no
        // invites.
        dialog(R.string.challenge_cretae_invite_skip_notice).findViewById(R.id.alert_dialog_negative_button).performClick();
        waitFor("the challenge", () -> shadowOf(invites).peekNextStartedActivity() != null);

        Challenge created = (Challenge) shadowOf(invites).getNextStartedActivity().getSerializableExtra("challenge");
        JsonObject stored = get("/challenges/" + created.getId(), myToken());
        assertEquals("Greenest", stored.getAsJsonObject("adjective").get("text").getAsString());
        assertTrue(stored.get("isPublic").getAsBoolean());
        // No photo was uploaded, so the stored count is 0.
        assertEquals(0, stored.get("counts").getAsInt());
        // Jamie was unticked, so he is still found by the invite search.
        assertEquals(Arrays.asList("Jamie Rivera"), usernames("/challenges/" + created.getId() + "/invites/search?criteria=jamie"));
    }

    @Test
    @Config(shadows = AccountManagerHost.class)
    public void aGuestSignsInBeforeTheInvites() {
        // An adjective carrying only its id is enough for the permission screen to start.
        ChallengeAdjective best = GSON.fromJson("{\"id\":1}", ChallengeAdjective.class);
        Activity permission = Robolectric.buildActivity(ChallengeCreatePermissionActivity.class,
                new Intent(application(), ChallengeCreatePermissionActivity.class)
                        .putExtra("challenge.adjective", best).putExtra("challenge.title", "kite")).setup().get();
        shadowOf(permission).clickMenuItem(R.id.next_menu);
        // For a guest, Next starts sign-in instead of the invite screen.
        waitFor("the sign-in screen", () -> shadowOf(permission).peekNextStartedActivity() != null);
        Intent signIn = shadowOf(permission).getNextStartedActivity();
        assertEquals(FacebookAuthenticatorActivity.class.getName(), signIn.getComponent().getClassName());
        // Sign-in gets the "last step" title through the "title.resId" extra, which reads 0 when
        // the extra is absent.
        assertEquals(R.string.side_navigation_guest_mode_last_step, signIn.getIntExtra("title.resId", 0));
    }
}
