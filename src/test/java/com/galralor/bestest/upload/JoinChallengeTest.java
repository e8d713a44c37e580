/*
 * Tests joining a challenge with a photo, from the challenge screen's join item through
 * ImageUploadActivity and the crop to the server's record of the entry. The photo can come from
 * the recent-photos list, the camera or a gallery pick, and each source passes through the crop
 * before the caption preview shows. Further cases check that a second entry is refused with a
 * notice on both screens, and that an entry pending moderation shows its notice before the result
 * returns. uploadRecent is the shared pick-crop-caption sequence. imageUrl rebuilds where the
 * server stores an image's sizes.
 */
package com.galralor.bestest.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.challenge.image.ImageUploadActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a challenge with a photo: ChallengeJoinAction, ImageUploadActivity, ImageCropActivity, the upload. */
public class JoinChallengeTest extends UploadTest {

    @Test
    public void joinWithARecentPhotoCroppedRotatedAndCaptioned() throws Exception {
        signIn(newUser("Una Upload"));
        Challenge challenge = appChallenge(challenge(newUser("Alex"), "dog", "", jpeg(0x00AA00)));
        mediaPhoto("old.jpg", 300, 200, GREEN, YELLOW);
        // The test expects this photo to sit at position 1 of the recent list. It is red on the
        // left and blue on the right, so rotating it in the crop puts red on top, as checked at
        // the end.
        mediaPhoto("picked.jpg", 300, 200, RED, BLUE);
        mediaPhoto("new.jpg", 300, 200, YELLOW, GREEN);

        ActivityController<ChallengeActivity> screen = challengeScreen(challenge);
        IntentForResult join = tapJoin(screen);
        ActivityController<ImageUploadActivity> upload = Robolectric.buildActivity(ImageUploadActivity.class, join.intent).setup();
        uploadRecent(upload, 1, true, "Red on top");
        screen(upload.get());
        menu(upload.get(), R.id.done_menu);
        waitFor("the upload", upload.get()::isFinishing);

        // The upload screen's result goes back to the challenge screen under the join request.
        answer(screen, join.intent, Activity.RESULT_OK, shadowOf(upload.get()).getResultIntent());
        waitFor("the new photo", () -> shows(screen.get().getWindow().getDecorView(), "Red on top"));
        dialog(R.string.photo_upload_post_notice);
        screen(screen.get());

        JsonObject joins = get("/challenges/" + challenge.getId() + "/joins", null);
        // The challenge was created with a photo of its own, so this upload is the second entry.
        assertEquals(2, joins.get("totalCount").getAsInt());
        // The first result is taken to be the new upload.
        JsonObject mine = joins.getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals("Red on top", mine.getAsJsonObject("image").get("caption").getAsString());
        BufferedImage photo = download(imageUrl(mine, "thumb360"));
        // The crop is square, so the stored thumbnail is square too.
        assertEquals(photo.getWidth(), photo.getHeight());
        // Samples are taken 5 pixels in from the top and bottom edges at mid-width, away from the
        // border. near allows for JPEG's colour loss.
        assertTrue(near(RED, photo.getRGB(photo.getWidth() / 2, 5)));
        assertTrue(near(BLUE, photo.getRGB(photo.getWidth() / 2, photo.getHeight() - 5)));
    }

    @Test
    public void cameraAndGalleryPhotosAreCroppedAndBackLeavesThePreview() throws Exception {
        signIn(newUser("Una Upload"));
        ActivityController<ImageUploadActivity> upload = Robolectric.buildActivity(ImageUploadActivity.class, tapJoin(challengeScreen(appChallenge(challenge(newUser("Alex"), "kite", "", jpeg(0x00AA00))))).intent).setup();
        View caption = upload.get().findViewById(R.id.upload_camera_caption);

        upload.get().findViewById(R.id.upload_camera).performClick();
        IntentForResult camera = started(upload.get());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes the shot to the file the capture intent named under EXTRA_OUTPUT, as a camera app
        // would. The answer then carries no data.
        photo(HostMedia.file(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 300, 200, GREEN, YELLOW);
        answer(upload, camera.intent, Activity.RESULT_OK, null);
        IntentForResult cropShot = started(upload.get());
        assertTrue(cropShot.intent.getData().getPath().contains("/bestlist/"));
        answer(upload, cropShot.intent, Activity.RESULT_OK, crop(cropShot, false));
        waitFor("the preview of the shot", caption::isShown);

        // Back from the preview returns to the recent photos instead of finishing the screen.
        upload.get().onBackPressed();
        assertFalse(upload.get().isFinishing());
        assertFalse(caption.isShown());
        assertTrue(upload.get().findViewById(R.id.upload_recent_photos).isShown());

        upload.get().findViewById(R.id.upload_gallery).performClick();
        IntentForResult gallery = started(upload.get());
        // The started intent holds the real pick request under EXTRA_INTENT, as a chooser does.
        Intent pick = gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The photo is portrait, 200 by 300. A square crop still keeps both colour halves at
        // mid-height, as checked at 365 and 366.
        Uri picked = mediaPhoto("beach.jpg", 200, 300, BLUE, YELLOW);
        answer(upload, gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult cropPick = started(upload.get());
        assertEquals(picked, cropPick.intent.getData());
        Intent cropped = crop(cropPick, false);
        BufferedImage square = ImageIO.read(new File(cropped.getData().getPath()));
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(near(BLUE, square.getRGB(5, square.getHeight() / 2)));
        assertTrue(near(YELLOW, square.getRGB(square.getWidth() - 5, square.getHeight() / 2)));
        answer(upload, cropPick.intent, Activity.RESULT_OK, cropped);
        waitFor("the preview of the pick", caption::isShown);
    }

    @Test
    public void aSecondEntryIsRefusedWithTheAlreadyParticipatingNotice() throws Exception {
        signIn(newUser("Una Upload"));
        mediaPhoto("one.jpg", 300, 200, RED, BLUE);
        Challenge challenge = appChallenge(challenge(newUser("Alex"), "moon", "", jpeg(0x00AA00)));
        ActivityController<ChallengeActivity> screen = challengeScreen(challenge);
        ActivityController<ImageUploadActivity> upload = Robolectric.buildActivity(ImageUploadActivity.class, tapJoin(screen).intent).setup();
        // Joining directly through the API before the upload is submitted makes the server refuse
        // the app's entry.
        call("POST", "/challenges/" + challenge.getId() + "/joins", myToken(), jpeg(0x888888));

        uploadRecent(upload, 0, false, "Too late");
        menu(upload.get(), R.id.done_menu);
        Dialog notice = dialog(R.string.challenge_participating_abort);
        assertFalse(upload.get().isFinishing());

        notice.dismiss();
        // Clearing the recorded starts means the check at 389 only sees what the join item starts.
        shadowOf(upload.get().getApplication()).clearNextStartedActivities();
        menu(screen.get(), R.id.challenge_join_menu);
        dialog(R.string.challenge_participating_abort); // the notice on the challenge
        assertNull(shadowOf(screen.get()).peekNextStartedActivity());
        // Still two entries: the creator's photo and the direct join. The refused upload added
        // nothing.
        assertEquals(2, get("/challenges/" + challenge.getId() + "/joins", null).get("totalCount").getAsInt());
    }

    @Test
    public void aPhotoPendingModerationShowsItsNoticeBeforeReturning() throws Exception {
        signIn(newUser("Una Upload"));
        mediaPhoto("one.jpg", 300, 200, RED, BLUE);
        // allowMultipleEntry=true lets the same user enter twice. No photo is passed, so the
        // creator adds no entry.
        Challenge challenge = appChallenge(challenge(newUser("Alex"), "snow", "allowMultipleEntry=true", null));
        long rejected = id(call("POST", "/challenges/" + challenge.getId() + "/joins", myToken(), jpeg(0x444444)));
        // A report from another user against the earlier entry comes before the upload that the
        // test expects to be held for moderation.
        call("POST", "/challenges/" + challenge.getId() + "/joins/" + rejected + "/report?reason=spam", token(newUser("Sam")), null);

        ActivityController<ImageUploadActivity> upload = Robolectric.buildActivity(ImageUploadActivity.class, tapJoin(challengeScreen(challenge)).intent).setup();
        uploadRecent(upload, 0, false, "Flakes");
        menu(upload.get(), R.id.done_menu);
        Dialog notice = dialog(R.string.photo_pending_approval_status);
        assertFalse(upload.get().isFinishing());

        notice.cancel();
        // Cancelling the notice lets the screen finish with its result.
        waitFor("the result", upload.get()::isFinishing);
        ChallengeJoin join = (ChallengeJoin) shadowOf(upload.get()).getResultIntent().getSerializableExtra("challenge.join");
        assertTrue(join.getImage().getState().isPending());
        assertEquals("Flakes", join.getImage().getCaption());
    }

    /** Picks the recent photo at the position, crops it and captions it once its preview shows. */
    private static void uploadRecent(ActivityController<ImageUploadActivity> upload, int position, boolean rotate, String text) {
        RecyclerView recents = (RecyclerView) upload.get().findViewById(R.id.upload_recent_photos);
        // The list must have more bound children than position, or
        // findViewHolderForAdapterPosition below would return null.
        waitFor("the recent photos", () -> recents.getChildCount() > position);
        recents.findViewHolderForAdapterPosition(position).itemView.performClick();
        IntentForResult cropRequest = started(upload.get());
        answer(upload, cropRequest.intent, Activity.RESULT_OK, crop(cropRequest, rotate));
        EditText caption = (EditText) upload.get().findViewById(R.id.upload_camera_caption);
        waitFor("the caption field", caption::isShown);
        ImageView preview = (ImageView) upload.get().findViewById(R.id.upload_camera_image);
        // The caption is typed only after the cropped bitmap reaches the preview.
        waitFor("the preview", () -> preview.getDrawable() instanceof BitmapDrawable);
        caption.setText(text);
    }

    private static String imageUrl(JsonObject join, String size) {
        String p = String.format("%09d", join.getAsJsonObject("image").get("id").getAsLong());
        // The id is zero-padded to nine digits and split 3/3/3. For example, id 1234 becomes
        // 000001234 and gives /uploads/images/000/001/234/thumb360.jpg.
        return server.url() + "/uploads/images/" + p.substring(0, 3) + "/" + p.substring(3, 6) + "/" + p.substring(6) + "/" + size + ".jpg";
    }
}
