/*
 * Exercises each photo row's three-dots menu on the votes tab. threeDots clicks the row's menu
 * view and takes the popup that Robolectric last recorded, and menu items are fired through the
 * shadow's click listener instead of a drawn menu. Each action passes through a confirmation or
 * reason dialog. Results are checked on screen and, through captions, in the backend's
 * newest-first photo list read without a user. The tests expect delete only on the signed-in
 * user's own photo and report only on others' photos.
 */
package com.galralor.bestest.challenge;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the 3-dots menu of a photo: delete one's own, report someone else's with a reason. */
public class PhotoActionsTest extends ChallengeTestBase {

    @Test
    public void deleteOwnPhoto() throws Exception {
        JsonObject owner = newUser("Dora"), ann = newUser("Ann");
        long challenge = id(challenge(owner, "roses", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        signIn();
        upload(me(), challenge, "mine", jpeg(0xffff00));
        upload(ann, challenge, "other", jpeg(0x00ffff));
        ChallengeActivity activity = open(challenge);
        RecyclerView votes = list(activity, 1);
        // All three photos have no likes, so the order is newest first and the user's "mine" is
        // row 2.
        assertEquals(Arrays.asList("other", "mine", "first"), column(votes, R.id.challenge_joins_image_caption, 3));

        PopupMenu menu = threeDots(votes, 2);
        assertNull(menu.getMenu().findItem(R.id.report_menu));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_menu));
        click(dialog(R.string.challenge_item_delete_confirm), R.id.alert_dialog_positive_button);
        // The wait ends once row 2 no longer shows "mine", meaning the adapter has dropped that
        // row.
        waitFor("the row to go", () -> !"mine".equals(text(row(votes, 2).findViewById(R.id.challenge_joins_image_caption))));
        assertEquals(Arrays.asList("other", "first"), column(votes, R.id.challenge_joins_image_caption, 2));
        assertEquals(Arrays.asList("other", "first"), captions(challenge));
        // The photos tab count falls from 3 to 2 with the deletion.
        assertEquals("2 photos", tabTitle(activity, 0));
    }

    @Test
    public void ownerDeletingTheLastPhotoClearsTheCoverAndOffersDelete() throws Exception {
        signIn();
        long challenge = id(challenge(me(), "pebbles", "allowMultipleEntry=true&caption=only", jpeg(0x808080)));
        ChallengeActivity activity = open(challenge);
        // "Invite" is the owner's header action while the challenge has a photo; it turns to
        // "Delete" once the only photo is gone.
        waitFor("the invite button", () -> "Invite".equals(header(activity, R.id.challenge_action)));
        RecyclerView votes = list(activity, 1);
        assertEquals(Arrays.asList("only"), column(votes, R.id.challenge_joins_image_caption, 1));

        PopupMenu menu = threeDots(votes, 1);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_menu));
        click(dialog(R.string.challenge_item_delete_confirm), R.id.alert_dialog_positive_button);
        waitFor("the delete button", () -> "Delete".equals(header(activity, R.id.challenge_action)));
        // After its last photo is deleted, the backend's challenge no longer has an "image" cover.
        assertFalse(get("/challenges/" + challenge, null).has("image"));
    }

    @Test
    public void reportSomeoneElsesPhotoWithAReason() throws Exception {
        JsonObject owner = newUser("Rita"), ann = newUser("Ann");
        long challenge = id(challenge(owner, "lilies", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        upload(ann, challenge, "other", jpeg(0x00ffff));
        signIn();
        ChallengeActivity activity = open(challenge);
        RecyclerView votes = list(activity, 1);
        assertEquals(Arrays.asList("other", "first"), column(votes, R.id.challenge_joins_image_caption, 2));

        PopupMenu menu = threeDots(votes, 1);
        assertNull(menu.getMenu().findItem(R.id.delete_menu));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.report_menu));
        Dialog report = dialog(R.string.report_photo_title);
        ListView reasons = (ListView) ((ViewGroup) report.findViewById(R.id.alert_dialog_custom_container)).getChildAt(0);
        // The send button starts disabled until a reason is chosen.
        assertFalse(report.findViewById(R.id.alert_dialog_positive_button).isEnabled());
        tap(report.findViewById(R.id.alert_dialog_positive_button)); // no reason picked yet: nothing is sent
        assertTrue(report.isShowing());

        // Picks the third reason in the list, since positions start at 0.
        shadowOf(reasons).performItemClick(2);
        click(report, R.id.alert_dialog_positive_button);
        Dialog thanks = dialog(R.string.report_action_notify_success);
        // After the report, the anonymous photo list no longer includes Ann's photo.
        assertEquals(Arrays.asList("first"), captions(challenge));
        click(thanks, R.id.alert_dialog_negative_button);
        // Closing the confirmation also finishes the challenge screen.
        assertTrue(activity.isFinishing());
    }

    static PopupMenu threeDots(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.challenge_join_3dots_popup_action).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static List<String> captions(long challenge) throws IOException {
        List<String> captions = new ArrayList<>();
        for (JsonElement j : joins(challenge, null)) captions.add(j.getAsJsonObject().getAsJsonObject("image").get("caption").getAsString());
        return captions;
    }
}
