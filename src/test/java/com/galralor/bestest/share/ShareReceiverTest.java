/*
 * Follows an image shared from another app through the app's screens, with the challenges made on
 * the server first. The share intent is resolved the way the system resolves it, next() catches
 * each screen's next started intent, and the following screen is built from it by hand. Searches
 * type into the chooser's SearchView, and results are read from the list's laid-out rows. One test
 * carries a photo through search, crop and caption to a join on the server. The others cover the
 * partner route, the new-challenge route, refreshing a search and a shared file that has vanished.
 */
package com.galralor.bestest.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeCreateActivity;
import com.galralor.bestest.feature.challenge.image.ImageUploadActivity;
import com.galralor.bestest.feature.challenge.share.ShareReceiverActivity;
import com.galralor.bestest.feature.challenge.share.ShareReceiverSelectChallengeActivity;
import com.galralor.bestest.upload.UploadTest;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An image shared from another app: ShareReceiverActivity, ShareReceiverSelectChallengeActivity, the upload. */
public class ShareReceiverTest extends UploadTest {

    @Test
    public void aSharedImageIsUploadedIntoAChallengePickedWithSearch() throws Exception {
        signIn(newUser("Una Upload"));
        // A word unique to this run, so the search matches only the two challenges made here and
        // none from earlier runs.
        String word = "w" + System.nanoTime();
        challenge(newUser("Alex"), word + " river", "", jpeg(0x00AA00));
        // The challenges belong to other users, so the signed-in user can join them. The lake
        // challenge is kept as the app's Challenge so its id can be read later.
        Challenge lake = appChallenge(challenge(newUser("Alex"), word + " lake", "", jpeg(0x00AA00)));
        Uri shared = mediaPhoto("shared.jpg", 300, 200, RED, GREEN);

        ShareReceiverActivity receiver = Robolectric.buildActivity(ShareReceiverActivity.class, share(shared)).setup().get();
        // The receiver previews the shared image as a bitmap.
        assertTrue(((ImageView) receiver.findViewById(R.id.challenge_create_image)).getDrawable() instanceof BitmapDrawable);
        screen(receiver);
        receiver.findViewById(R.id.share_receiver_submit_challenge).performClick();
        ActivityController<ShareReceiverSelectChallengeActivity> chooser = Robolectric.buildActivity(ShareReceiverSelectChallengeActivity.class, next(receiver, ShareReceiverSelectChallengeActivity.class)).setup();
        RecyclerView list = (RecyclerView) chooser.get().findViewById(android.R.id.list);
        // More than two rows means the unfiltered list has loaded before the search narrows it.
        waitFor("the joinable challenges", () -> list.getAdapter().getItemCount() > 2);

        search(chooser.get(), word);
        // Polls until the laid-out rows are exactly the two matching challenges.
        waitFor("the challenges found", () -> titles(list).size() == 2);
        screen(chooser.get());
        // Titles show in capitals, and the row order is not fixed, so the lake row is picked by
        // its title.
        list.getChildAt(titles(list).get(0).endsWith("LAKE") ? 0 : 1).performClick();
        Intent uploadIntent = next(chooser.get(), ImageUploadActivity.class);
        assertEquals(ImageUploadActivity.Mode.SHARE, uploadIntent.getSerializableExtra("image.upload.mode"));
        // The chooser passes the shared uri on as the image to crop.
        assertEquals(shared, uploadIntent.getParcelableExtra("image.uri.crop"));

        ActivityController<ImageUploadActivity> upload = Robolectric.buildActivity(ImageUploadActivity.class, uploadIntent).setup();
        // The upload screen first asks for a crop of the shared uri and waits for the result.
        IntentForResult cropRequest = started(upload.get());
        assertEquals(shared, cropRequest.intent.getData());
        // Answers the crop request with a successful result built from it, as the cropper would.
        answer(upload, cropRequest.intent, Activity.RESULT_OK, crop(cropRequest, false));
        EditText caption = (EditText) upload.get().findViewById(R.id.upload_camera_caption);
        waitFor("the caption field", caption::isShown);
        caption.setText("Shared");
        menu(upload.get(), R.id.done_menu);
        Intent home = next(upload.get(), HomeActivity.class);
        // After the upload, the home screen is asked to refresh.
        assertTrue(home.getBooleanExtra("doRefresh", false));
        assertTrue(upload.get().isFinishing());

        JsonObject joins = get("/challenges/" + lake.getId() + "/joins", null);
        // There are two joins: the photo the challenge was created with and the shared one, which
        // comes first in the results with its caption.
        assertEquals(2, joins.get("totalCount").getAsInt());
        assertEquals("Shared", joins.getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonObject("image").get("caption").getAsString());
    }

    @Test
    public void aPartnerShareGoesToItsTaggedChallengeAndAnyShareCanStartANewChallenge() throws Exception {
        signIn(newUser("Una Upload"));
        Uri shared = mediaPhoto("partner.jpg", 300, 200, BLUE, YELLOW);

        // The appId extra skips the chooser: this share goes straight to the upload screen with a
        // preset challenge.
        ShareReceiverActivity partner = Robolectric.buildActivity(ShareReceiverActivity.class, share(shared).putExtra("appId", "com.schnuffel")).setup().get();
        Intent uploadIntent = next(partner, ImageUploadActivity.class);
        Challenge tagged = (Challenge) uploadIntent.getSerializableExtra("challenge");
        JsonObject forTag = get("/challenges/tag?tag=com.schnuffel&page=1&perPage=50", myToken());
        // The preset challenge is the first one the server lists for that tag.
        assertEquals(forTag.getAsJsonArray("results").get(0).getAsJsonObject().get("id").getAsLong(), (long) tagged.getId());
        assertEquals(ImageUploadActivity.Mode.SHARE, uploadIntent.getSerializableExtra("image.upload.mode"));
        ActivityController<ImageUploadActivity> upload = Robolectric.buildActivity(ImageUploadActivity.class, uploadIntent).setup();
        IntentForResult cropRequest = started(upload.get());
        assertEquals(shared, cropRequest.intent.getData());
        // Cancelling the crop ends the upload screen.
        answer(upload, cropRequest.intent, Activity.RESULT_CANCELED, null);
        assertTrue(upload.get().isFinishing());

        ShareReceiverActivity receiver = Robolectric.buildActivity(ShareReceiverActivity.class, share(shared)).setup().get();
        // A share without the extra can start a new challenge instead of joining one.
        receiver.findViewById(R.id.share_receiver_create_challenge).performClick();
        Intent create = next(receiver, ChallengeAdjectivePickerActivity.class);
        assertEquals(shared, create.getParcelableExtra("image.uri.crop"));
        ChallengeAdjectivePickerActivity adjectives = Robolectric.buildActivity(ChallengeAdjectivePickerActivity.class, create).setup().get();
        RecyclerView list = (RecyclerView) adjectives.findViewById(android.R.id.list);
        waitFor("the adjectives", () -> list.getChildCount() > 1);
        // Picks the second row as the adjective.
        list.getChildAt(1).performClick();
        Intent text = next(adjectives, ChallengeCreateActivity.class);
        // The shared uri is handed on through the adjective picker to the create screen.
        assertEquals(shared, text.getParcelableExtra("image.uri.crop"));
    }

    @Test
    public void theSearchHoldsWhenTheListIsPulledToRefreshAndItsThreadEndsWithTheScreen() throws Exception {
        signIn(newUser("Una Upload"));
        String word = "w" + System.nanoTime();
        challenge(newUser("Alex"), word + " hill", "", jpeg(0x00AA00));
        challenge(newUser("Alex"), word + " cave", "", jpeg(0x00AA00));
        ActivityController<ShareReceiverSelectChallengeActivity> chooser = Robolectric.buildActivity(ShareReceiverSelectChallengeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareReceiverSelectChallengeActivity.class).putExtra("image.uri.crop", mediaPhoto("a.jpg", 300, 200, RED, BLUE))).setup();
        RecyclerView list = (RecyclerView) chooser.get().findViewById(android.R.id.list);
        waitFor("the joinable challenges", () -> list.getAdapter().getItemCount() > 2);
        search(chooser.get(), word);
        waitFor("the challenges found", () -> titles(list).size() == 2);

        // Made after the search ran, so only a reload can bring it in.
        challenge(newUser("Alex"), word + " dune", "", jpeg(0x00AA00));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) chooser.get().findViewById(R.id.swipe_container);
        pull(swipe);
        // The pull starts the spinner.
        assertTrue(swipe.isRefreshing());
        // the spinner's view animation, which calls the listener at its end, does not run without a drawing surface
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The reload finds the new challenge, and the next line checks that each row still matches
        // the word, so the query survives the refresh.
        waitFor("the refreshed search", () -> titles(list).size() == 3);
        for (String title : titles(list)) assertTrue(title, title.toLowerCase().contains(word));

        // The chooser's executor for search-as-you-type, read from its private field before the
        // screen goes.
        ScheduledExecutorService typing = ReflectionHelpers.getField(chooser.get(), "worker");
        // Runs the lifecycle through to destroy, after which that executor must be shut down.
        chooser.pause().stop().destroy();
        assertTrue("the search-as-you-type thread ends with the screen", typing.isShutdown());
    }

    @Test
    public void aSharedPhotoThatIsGoneShowsAnErrorAndCloses() throws Exception {
        signIn(newUser("Una Upload"));
        Uri shared = mediaPhoto("gone.jpg", 300, 200, RED, BLUE);
        // mediaPhoto stored its file under DCIM on external storage; deleting it leaves the uri
        // pointing at nothing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg").delete());
        ShareReceiverActivity receiver = Robolectric.buildActivity(ShareReceiverActivity.class, share(shared)).setup().get();
        // The generic error dialog appears, and its negative button closes the receiver.
        dialog(R.string.error_unexpected_generic_message).findViewById(R.id.alert_dialog_negative_button).performClick();
        waitFor("the receiver to close", receiver::isFinishing);
    }

    /** What another app sends, resolved as the system does. */
    private static Intent share(Uri image) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0);
        // Exactly one activity answers an image/jpeg send. The intent is made explicit for it so
        // the activity can be built directly from it.
        assertEquals(1, targets.size());
        return send.setClassName(targets.get(0).activityInfo.packageName, targets.get(0).activityInfo.name);
    }

    /** Waits until the activity starts one of the type, passing over the others it started. */
    private static Intent next(Activity activity, Class<? extends Activity> type) {
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        waitFor("a " + type.getSimpleName(), () -> {
            // Each call takes one started intent off the shadow's queue, so intents for other
            // types are consumed and dropped while waiting.
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && type.getName().equals(next[0].getComponent().getClassName());
        });
        return next[0];
    }

    private static void search(Activity activity, String text) {
        // Opens the search menu item first, so that its SearchView exists in the window.
        menu(activity, R.id.search_menu);
        SearchView search = find(activity.getWindow().getDecorView(), SearchView.class);
        // Passing false sets the text without submitting it, so the results come from searching as
        // the user types.
        search.setQuery(text, false);
    }

    /**
     * Reads only the children currently laid out, not every adapter item, and expects each child
     * to be a TextView.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(((TextView) list.getChildAt(i)).getText().toString());
        return titles;
    }

    /**
     * A depth-first search in child order. It returns the root itself if it matches, otherwise the
     * first match in its subtree, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
