/*
 * Drives the profile screen for the signed-in user and for others. It covers the photos,
 * challenges and subscriptions tabs with their counts in the tab titles, deleting one's own photo,
 * reporting someone else's, following, liking, opening a challenge from a photo or a tile,
 * sharing, and a profile whose user is gone. Data is set up through the server API. The helpers at
 * the end find each tab's list inside its fragment, read the tab titles, and fetch a user's joins
 * as seen by a given viewer, so the test can check what the server stored.
 */
package com.galralor.bestest.profile;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.challenge.share.ShareChallengeJoinDialog;
import com.galralor.bestest.feature.profile.ChallengesFragment;
import com.galralor.bestest.feature.profile.SubscriptionsFragment;
import com.galralor.bestest.feature.profile.UserPhotosFragment;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a user's profile, one's own and another's. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileTest extends ProfileAppTest {

    @Test
    public void ownProfileFromTheDrawerShowsPhotosChallengesAndSubscriptions() throws Exception {
        JsonObject me = newUser("Pia");
        JsonObject other = newUser("Ola");
        challenge(me, "lake", "", jpeg(0x3366cc));
        challenge(me, "moss", "", jpeg(0x33aa33));
        // Me subscribes to two of Ola's challenges, which should make up the Subscriptions tab.
        for (String title : new String[]{"kite", "boat"}) {
            long id = challenge(other, title, "", jpeg(0xcc3333)).get("id").getAsLong();
            call("POST", "/challenges/" + id + "/subscribe", token(me), null);
        }
        UserProfileActivity profile = ownProfile(me).get();

        RecyclerView photos = list(profile, UserPhotosFragment.class);
        waitFor("two photos", () -> count(photos) == 2);
        assertEquals("Your profile", profile.getSupportActionBar().getTitle());
        assertEquals(me.get("username").getAsString(), text(profile, R.id.user_profile_name));
        // The follow button is invisible on the user's own profile.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.user_profile_follow).getVisibility());
        // Each tab title carries its count, and the list's toString gives the bracketed form
        // compared here.
        assertEquals("[2 Photos, 2 Challenges, 2 Subscriptions]", tabTitles(profile));
        screen(profile);

        tab(profile, 1).performClick();
        // The challenges tab's list is looked up only after the tab is clicked, and list waits
        // until the fragment has a view.
        RecyclerView challenges = list(profile, ChallengesFragment.class);
        waitFor("two challenges", () -> count(challenges) == 2);
        tab(profile, 2).performClick();
        RecyclerView subscriptions = list(profile, SubscriptionsFragment.class);
        waitFor("two subscriptions", () -> count(subscriptions) == 2);
        screen(profile);
    }

    @Test
    public void deleteOwnPhotoAndReportAnothers() throws Exception {
        JsonObject me = newUser("Dee");
        JsonObject other = newUser("Rex");
        challenge(me, "fog", "", jpeg(0x999999));
        // This keeps the id of the first photo, "fog", so the test can later confirm it was the
        // one deleted.
        long myJoin = joins(me, me).get(0).getAsJsonObject().get("id").getAsLong();
        challenge(me, "dew", "", jpeg(0x66cccc));
        challenge(other, "ivy", "", jpeg(0x338833));
        challenge(other, "elm", "", jpeg(0x556b2f));
        ActivityController<UserProfileActivity> profile = ownProfile(me);
        UserProfileActivity mine = profile.get();
        RecyclerView photos = list(mine, UserPhotosFragment.class);
        waitFor("two photos", () -> count(photos) == 2);

        // Position 2 holds the older photo, "fog", because the newest photo is shown first after
        // the non-row item.
        row(photos, 2).findViewById(R.id.challenge_join_3dots_popup_action).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu on one's own photo offers delete and no report.
        assertTrue(popup.getMenu().findItem(R.id.delete_menu) != null && popup.getMenu().findItem(R.id.report_menu) == null);
        // The popup's listener is called directly with the delete item instead of tapping the
        // shown menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_menu));
        dialog(R.string.challenge_item_delete_confirm).findViewById(R.id.alert_dialog_positive_button).performClick();
        waitFor("the photo to go", () -> count(photos) == 1);
        // The titles now read a singular "1 Photo". Challenges stays at 2, and Subscriptions is 0
        // because nothing was subscribed to in this test.
        assertEquals("[1 Photo, 2 Challenges, 0 Subscriptions]", tabTitles(mine));
        assertEquals(1, joins(me, me).size());
        // The remaining join is not "fog", which confirms that row 2 was the one deleted.
        assertTrue(joins(me, me).get(0).getAsJsonObject().get("id").getAsLong() != myJoin);

        // profile pauses Dee's profile and opens Rex's on top, the way a list row does.
        UserProfileActivity others = profile(profile, other).get();
        RecyclerView otherPhotos = list(others, UserPhotosFragment.class);
        waitFor("two photos", () -> count(otherPhotos) == 2);
        row(otherPhotos, 1).findViewById(R.id.challenge_join_3dots_popup_action).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(R.id.delete_menu) == null);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.report_menu));
        Dialog reasons = dialog(R.string.report_photo_title);
        View report = reasons.findViewById(R.id.alert_dialog_positive_button);
        // Report stays disabled until a reason is picked from the list below.
        assertFalse(report.isEnabled());
        ListView list = (ListView) ((ViewGroup) reasons.findViewById(R.id.alert_dialog_custom_container)).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        report.performClick();
        dialog(R.string.report_action_notify_success); // the report was taken
        // After reporting, Dee sees one of Rex's two photos, so the server hides a reported photo
        // from the user who reported it.
        assertEquals(1, joins(other, me).size());
    }

    @Test
    public void followUnfollowAndVoteOnAnothersProfile() throws Exception {
        JsonObject me = newUser("Val");
        JsonObject other = newUser("Kim");
        challenge(other, "sky", "", jpeg(0x87ceeb));
        challenge(other, "sea", "", jpeg(0x1e90ff));
        UserProfileActivity profile = profile(home(me), other).get();
        View follow = profile.findViewById(R.id.user_profile_follow);
        // The follow button is shown only after the relation between the users has loaded.
        waitFor("the follow button", () -> follow.getVisibility() == View.VISIBLE);
        assertEquals("Follow", text(profile, R.id.user_profile_follow));

        follow.performClick();
        waitFor("the follow", () -> "Unfollow".equals(text(profile, R.id.user_profile_follow)));
        assertEquals("1 followers", text(profile, R.id.user_profile_followers));
        screen(profile);
        assertTrue(user(other, me).get("following").getAsBoolean());
        follow.performClick();
        waitFor("the unfollow", () -> "Follow".equals(text(profile, R.id.user_profile_follow)));
        // After the unfollow, the server's followersCount for Kim is back to 0.
        assertEquals(0, user(other, me).get("followersCount").getAsInt());

        RecyclerView photos = list(profile, UserPhotosFragment.class);
        waitFor("two photos", () -> count(photos) == 2);
        // Row 1 is the newest photo, "sea", which is also the first join the server returns, so
        // the like count on screen and on the server refer to the same photo.
        row(photos, 1).findViewById(R.id.challenge_join_like_action).performClick();
        waitFor("the like", () -> "1 like".equals(text(row(photos, 1), R.id.challenge_join_likes_count)));
        assertEquals(1, joins(other, me).get(0).getAsJsonObject().get("likesCount").getAsInt());
        row(photos, 1).findViewById(R.id.challenge_join_like_action).performClick();
        // A second click takes the like back, and the label reads "0 likes".
        waitFor("the like to be taken back", () -> "0 likes".equals(text(row(photos, 1), R.id.challenge_join_likes_count)));
        assertEquals(0, joins(other, me).get(0).getAsJsonObject().get("likesCount").getAsInt());
    }

    @Test
    public void aPhotoAndAChallengeTileOpenTheirChallenge() throws Exception {
        JsonObject me = newUser("Ned");
        JsonObject other = newUser("Uma");
        long rain = challenge(other, "rain", "", jpeg(0x5f9ea0)).get("id").getAsLong();
        long sky = challenge(other, "sky", "", jpeg(0xf0f8ff)).get("id").getAsLong();
        ActivityController<UserProfileActivity> profile = profile(home(me), other);
        RecyclerView photos = list(profile.get(), UserPhotosFragment.class);
        waitFor("two photos", () -> count(photos) == 2);
        tap(row(photos, 1).findViewById(R.id.challenge_joins_image));
        // peekNextStartedActivityForResult leaves the intent queued, so next below can still open
        // the challenge and go back from it.
        waitFor("the challenge", () -> shadowOf(profile.get()).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(profile.get()).peekNextStartedActivityForResult();
        assertEquals(ChallengeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The photo tile passes its whole ChallengeJoin, and the challenge inside it must be
        // "sky", the newest photo in row 1.
        assertEquals(sky, (long) ((ChallengeJoin) started.intent.getSerializableExtra("challenge.join")).getChallenge().getId());
        back(next(profile), profile);

        tab(profile.get(), 1).performClick();
        RecyclerView tiles = list(profile.get(), ChallengesFragment.class);
        waitFor("two challenges", () -> count(tiles) == 2);
        // Tile row 2 is the older challenge, "rain", passed as the "challenge" extra.
        row(tiles, 2).performClick();
        assertEquals(rain, (long) ((Challenge) next(profile).getIntent().getSerializableExtra("challenge")).getId());
    }

    @Test
    public void sharingAPhotoOffersTheShareDialog() throws Exception {
        JsonObject other = newUser("Sia");
        challenge(other, "dusk", "", jpeg(0x483d8b));
        challenge(other, "dawn", "", jpeg(0xffa07a));
        UserProfileActivity profile = profile(home(newUser("Hal")), other).get();
        RecyclerView photos = list(profile, UserPhotosFragment.class);
        waitFor("two photos", () -> count(photos) == 2);
        row(photos, 2).findViewById(R.id.challenge_join_share_action).performClick();
        // The share action is expected to open a ShareChallengeJoinDialog.
        dialog(ShareChallengeJoinDialog.class);
    }

    @Test
    public void aProfileTheServerNoLongerKnowsKeepsWhatTheListShowed() throws Exception {
        JsonObject gone = newUser("Gone");
        // The user is deleted before the profile opens, so the profile's load fails.
        call("DELETE", "/users/current", token(gone), null);
        UserProfileActivity profile = profile(home(newUser("Ada")), gone).get();
        Dialog error = dialog(R.string.error_unexpected_title);
        assertEquals("Something went wrong. Please try again.", text(error.getWindow().getDecorView(), R.id.alert_dialog_message));
        error.findViewById(R.id.alert_dialog_negative_button).performClick();
        // After the error, the name still comes from the intent extras, the follow button stays
        // hidden, and only the one error dialog was shown.
        assertEquals(gone.get("username").getAsString(), text(profile, R.id.user_profile_name));
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.user_profile_follow).getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // ---- helpers

    static ActivityController<UserProfileActivity> ownProfile(JsonObject me) {
        return fromDrawer(home(me), R.id.navigation_drawer_user_mode_profile);
    }

    static RecyclerView list(UserProfileActivity profile, Class<? extends Fragment> tab) {
        // Each tab's fragment may appear only after its tab is selected, so this waits for a
        // fragment of that class that has a view.
        waitFor(tab.getSimpleName(), () -> fragment(profile, tab) != null);
        return (RecyclerView) fragment(profile, tab).getView().findViewById(android.R.id.list);
    }

    private static Fragment fragment(UserProfileActivity profile, Class<? extends Fragment> tab) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            // Fragments of the right class with no view are skipped, so a returned fragment's view
            // is never null.
            if (tab.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    static View tab(UserProfileActivity profile, int position) {
        // The tabs view's first child holds one view per tab, and position picks among them.
        return ((ViewGroup) ((ViewGroup) profile.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position);
    }

    static String tabTitles(UserProfileActivity profile) {
        List<String> titles = new ArrayList<>();
        // There are always three tabs, and each tab view is read as a TextView.
        for (int i = 0; i < 3; i++) titles.add(((TextView) tab(profile, i)).getText().toString());
        return titles.toString();
    }

    static JsonArray joins(JsonObject of, JsonObject viewer) throws Exception {
        // The viewer's token is sent, so the result is the list of joins as that viewer sees it,
        // taken from the "results" array.
        return get("/users/" + of.get("id").getAsLong() + "/joins", token(viewer)).getAsJsonArray("results");
    }
}
