/*
 * Tests picking a photo from Instagram for a challenge entry. ImageUploadActivity starts
 * InstagramPickerActivity for a result. The picker signs in through InstagramOAuthDialog, pages
 * through recent media as the list scrolls, then downloads the tapped photo and returns its file
 * Uri, which the upload screen sends on to the crop. Further cases cover a refused stored token, a
 * cancelled sign-in and a refused sign-in. The two helpers play Instagram's side: each needs the
 * OAuth dialog to be showing and asserts that it closes once the WebView client takes the
 * redirect.
 */
package com.galralor.bestest.upload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galralor.bestest.feature.challenge.image.ImageUploadActivity;
import com.galralor.bestest.service.instagram.InstagramMediasAdapter;
import com.galralor.bestest.service.instagram.InstagramOAuthDialog;
import com.galralor.bestest.service.instagram.InstagramPickerActivity;
import com.galralor.bestlist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a photo from Instagram for an upload: InstagramPickerActivity, InstagramOAuthDialog, the crop. */
public class InstagramPickerTest extends UploadTest {

    @Test
    public void signInToInstagramPageThroughTheRecentMediaAndPickOne() throws Exception {
        signIn(newUser("Una Upload"));
        ActivityController<ImageUploadActivity> upload = Robolectric.buildActivity(ImageUploadActivity.class, tapJoin(challengeScreen(appChallenge(challenge(newUser("Alex"), "lake", "", jpeg(0x00AA00))))).intent).setup();
        upload.get().findViewById(R.id.upload_from_instagram).performClick();
        // 501 is the request code this test expects the upload screen to use for the picker.
        IntentForResult pick = started(upload.get());
        assertEquals(501, pick.requestCode);
        ActivityController<InstagramPickerActivity> picker = Robolectric.buildActivity(InstagramPickerActivity.class, pick.intent).setup();

        signInToInstagram();
        RecyclerView list = (RecyclerView) picker.get().findViewById(android.R.id.list);
        InstagramMediasAdapter medias = (InstagramMediasAdapter) list.getAdapter();
        // The first page loads 20 items.
        waitFor("the first page", () -> medias.getItemCount() == 20);
        waitFor("the photos", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.instagram_media_image)).getDrawable() instanceof BitmapDrawable);
        screen(picker.get());
        list.scrollToPosition(19);
        // Scrolling to the last loaded item, index 19, makes the adapter fetch the next page,
        // bringing the count from 20 to 30.
        waitFor("the second page", () -> medias.getItemCount() == 30);
        list.scrollToPosition(25);
        // RecyclerView binds rows only after layout, so the holder for position 25 is null until
        // the scroll has been laid out.
        waitFor("the row", () -> list.findViewHolderForAdapterPosition(25) != null);
        list.findViewHolderForAdapterPosition(25).itemView.performClick();
        waitFor("the download", picker.get()::isFinishing);

        Intent picked = shadowOf(picker.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        // The media's standard-resolution image is fetched afresh and compared byte for byte with
        // the file the picker returned.
        try (InputStream photo = new URL(medias.getMedia(25).getImages().getStandardResolution().getUrl()).openStream()) {
            assertArrayEquals(readAll(photo), Files.readAllBytes(new File(picked.getData().getPath()).toPath()));
        }
        // The picker's result goes back to the upload screen under the original request, just as
        // Android delivers onActivityResult.
        answer(upload, pick.intent, Activity.RESULT_OK, picked);
        IntentForResult cropRequest = started(upload.get());
        // The crop must work on the downloaded file's Uri.
        assertEquals(picked.getData(), cropRequest.intent.getData());
        answer(upload, cropRequest.intent, Activity.RESULT_OK, crop(cropRequest, false));
        waitFor("the preview", upload.get().findViewById(R.id.upload_camera_caption)::isShown);
    }

    @Test
    public void aRefusedTokenSignsInAgainAndCancellingTheSignInClosesThePicker() throws Exception {
        signIn(newUser("Una Upload"));
        // A token the server will refuse makes the picker fall back to the sign-in dialog asserted
        // just below.
        RuntimeEnvironment.getApplication().getSharedPreferences("instagram", Context.MODE_PRIVATE).edit().putString("accessToken", "expired").commit();
        InstagramPickerActivity picker = Robolectric.buildActivity(InstagramPickerActivity.class, new Intent(RuntimeEnvironment.getApplication(), InstagramPickerActivity.class)).setup().get();
        dialog(InstagramOAuthDialog.class);
        signInToInstagram();
        RecyclerView list = (RecyclerView) picker.findViewById(android.R.id.list);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        // After signing in again with a fresh token, the picker stays open.
        assertFalse(picker.isFinishing());

        // Clearing the preferences removes the fresh token, so the second picker has no token and
        // must ask for sign-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("instagram", Context.MODE_PRIVATE).edit().clear().commit();
        InstagramPickerActivity again = Robolectric.buildActivity(InstagramPickerActivity.class, new Intent(RuntimeEnvironment.getApplication(), InstagramPickerActivity.class)).setup().get();
        Dialog signIn = dialog(InstagramOAuthDialog.class);
        signIn.cancel();
        waitFor("the picker to close", again::isFinishing);
        // Cancelling the sign-in finishes the picker with RESULT_CANCELED and no data.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }

    @Test
    public void aRefusedSignInShowsAnErrorEachTimeAndItsDismissClosesThePicker() throws Exception {
        signIn(newUser("Una Upload"));
        ActivityController<InstagramPickerActivity> picker = Robolectric.buildActivity(InstagramPickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InstagramPickerActivity.class)).setup();
        refuseInstagram();
        dialog(R.string.error_unexpected_title);
        // Recreating the activity checks that the error dialog appears again for a new attempt,
        // not just once.
        picker.recreate();
        refuseInstagram();
        dialog(R.string.error_unexpected_title).findViewById(R.id.alert_dialog_negative_button).performClick();
        assertTrue(picker.get().isFinishing());
    }

    /** Instagram's part when the user refuses: the redirect to the app's redirect URL carries the error. */
    private static void refuseInstagram() {
        Dialog dialog = dialog(InstagramOAuthDialog.class);
        WebView page = (WebView) dialog.findViewById(R.id.instagram_oauth_webview);
        // A true result means the client handled the redirect itself. The query carries the OAuth
        // error fields for a user who refused.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://api.app-backend.example/oauth/instagram"
                + "?error_reason=user_denied&error=access_denied&error_description=The+user+denied+your+request."));
        assertFalse(dialog.isShowing());
    }

    /** Instagram's part: its sign-in page (the server) redirects to the app's redirect URL with a token. */
    private static void signInToInstagram() throws Exception {
        Dialog dialog = dialog(InstagramOAuthDialog.class);
        WebView page = (WebView) dialog.findViewById(R.id.instagram_oauth_webview);
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // Redirects are turned off so the 302's Location header can be read rather than followed.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        // The server's Location is handed to the WebView client as if the page had redirected
        // there.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, c.getHeaderField("Location")));
        assertFalse(dialog.isShowing());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The loop ends when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
