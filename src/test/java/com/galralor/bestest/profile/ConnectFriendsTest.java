/*
 * Drives the connect-friends screen against the server. Recommended users fill a list, typing in
 * the search field narrows it to matching users, a row's tick follows a user, and the e-mail and
 * SMS header actions send invitations through a chooser. Each test creates its own users and
 * reaches the screen from Home's drawer or from the own profile's menu. It then checks both the
 * views and what the server stored. A tag made from the current nanosecond time keeps search
 * results down to the users the test just created.
 */
package com.galralor.bestest.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galralor.bestest.feature.profile.UserPhotosFragment;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.profile.friend.ConnectFriendSearchHeaderView;
import com.galralor.bestest.feature.profile.friend.ConnectFriendsActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: connect friends: recommended users, search, follow, invites by e-mail and SMS. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectFriendsTest extends ProfileAppTest {

    @Test
    public void recommendedUsersSearchAndFollow() throws Exception {
        JsonObject me = newUser("Max");
        // The tag is "Qz" followed by nanoTime in base 36, so a search for it can only match the
        // two users made next, not users other tests left behind.
        String tag = "Qz" + Long.toString(System.nanoTime(), 36);
        JsonObject ann = newUser(tag + " Ann");
        newUser(tag + " Ben");
        ActivityController<ConnectFriendsActivity> connect = fromDrawer(home(me), R.id.navigation_drawer_user_mode_connect_friends);
        RecyclerView list = (RecyclerView) connect.get().findViewById(android.R.id.list);
        // The expected row count comes from the server's own recommended total for this user,
        // because any other users on the server may be recommended too.
        int recommended = get("/users/current/friends/recommended", token(me)).get("totalCount").getAsInt();
        waitFor("the recommended users", () -> count(list) == recommended);
        // Besides the recommended rows, the adapter holds three items of view type 0 or 1 that
        // count leaves out.
        assertEquals(3, list.getAdapter().getItemCount() - recommended);
        screen(connect.get());

        // The search is typed in lower case while the names start with "Qz", so the test expects
        // matching to ignore case.
        search(connect.get(), tag.toLowerCase());
        // A search result holds the two found users plus one non-row item, three adapter items in
        // all.
        waitFor("two users found", () -> count(list) == 2 && list.getAdapter().getItemCount() == 3);
        // Position 0 is the non-row item, so row 1 is the first user found, and Ann is expected
        // before Ben.
        assertEquals(ann.get("username").getAsString(), text(row(list, 1), R.id.connect_friends_recommended_friend_item_user_name));
        row(list, 1).findViewById(R.id.connect_friends_recommended_friend_item_tick).performClick();
        // The tick reads "Unfollow" straight after the click, before the server has answered, so
        // the wait that follows covers the request itself.
        assertEquals("Unfollow", text(row(list, 1), R.id.connect_friends_recommended_friend_item_tick));
        // The activity's result turning RESULT_OK is the sign the follow finished, and only then
        // is the server asked.
        waitFor("the follow", () -> shadowOf(connect.get()).getResultCode() == Activity.RESULT_OK);
        assertTrue(user(ann, me).get("following").getAsBoolean());
        screen(connect.get());

        search(connect.get(), "");
        // Clearing the search leaves no user rows and two non-row items.
        waitFor("the cleared search", () -> count(list) == 0 && list.getAdapter().getItemCount() == 2);

        // The search field's id belongs to a child, so the loop climbs parents until it reaches
        // the header view that owns the field.
        View header = connect.get().findViewById(R.id.connect_friends_search_text);
        while (!(header instanceof ConnectFriendSearchHeaderView)) header = (View) header.getParent();
        // The header's private "worker" executor is read by reflection so its lifecycle can be
        // checked.
        ExecutorService worker = ReflectionHelpers.getField(header, "worker");
        // Taking the activity through pause, stop and destroy must also shut down the header's
        // executor.
        connect.pause().stop().destroy();
        assertTrue("the search worker ends with the screen", worker.isShutdown());
    }

    @Test
    public void invitesByEmailAndSmsGoThroughAChooser() throws Exception {
        JsonObject me = newUser("Ivy");
        ActivityController<UserProfileActivity> profile = UserProfileTest.ownProfile(me);
        menu(profile.get(), R.id.connect_friends_menu);
        // The own profile's connect-friends menu item opens the same screen as the drawer does.
        ConnectFriendsActivity connect = (ConnectFriendsActivity) next(profile).get();

        click(connect.findViewById(R.id.connect_friends_header_email_action));
        Intent email = chosen(connect);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("Join my photo challenges", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The body starts with the sender's username and "invites you", and its link carries
        // utm_medium=email in URL-encoded form, which is why "=" shows as %3D.
        assertTrue(body, body.startsWith(me.get("username").getAsString() + " invites you") && body.contains("utm_medium%3Demail"));

        click(connect.findViewById(R.id.connect_friends_header_sms_action));
        Intent sms = chosen(connect);
        // The SMS intent targets the bare "sms:" URI with no number, and its text travels in the
        // "sms_body" extra tagged utm_medium=sms.
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("utm_medium%3Dsms"));
    }

    /**
     * Opens a user found by search, likes their photo on the profile, and checks that the search
     * result is still listed on return.
     */
    @Test
    public void aVoteInAProfileOpenedFromTheSearchComesBackToTheList() throws Exception {
        JsonObject me = newUser("Gus");
        String tag = "Qv" + Long.toString(System.nanoTime(), 36);
        JsonObject ann = newUser(tag + " Ann");
        // Ann gets one photo, so her profile's photo tab has a row to vote on.
        challenge(ann, "pond", "", jpeg(0x2f4f4f));
        ActivityController<ConnectFriendsActivity> connect = fromDrawer(home(me), R.id.navigation_drawer_user_mode_connect_friends);
        RecyclerView list = (RecyclerView) connect.get().findViewById(android.R.id.list);
        search(connect.get(), tag);
        waitFor("the user found", () -> count(list) == 1 && list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        ActivityController<UserProfileActivity> profile = next(connect);
        RecyclerView photos = UserProfileTest.list(profile.get(), UserPhotosFragment.class);
        waitFor("the photo", () -> count(photos) == 1);
        // Row 0 of the photos list is a non-row item, so row 1 is Ann's only photo.
        row(photos, 1).findViewById(R.id.challenge_join_like_action).performClick();
        waitFor("the vote", () -> shadowOf(profile.get()).getResultCode() == Activity.RESULT_OK);
        // After going back, row 1 still shows Ann, so returning keeps the search result instead of
        // reloading the recommended users.
        back(profile, connect);
        assertEquals(ann.get("username").getAsString(), text(row(list, 1), R.id.connect_friends_recommended_friend_item_user_name));
    }

    /**
     * Only the field's text is set, with no submit action, so the screen must start searching on
     * its own when the text changes.
     */
    static void search(Activity connect, String criteria) {
        ((EditText) connect.findViewById(R.id.connect_friends_search_text)).setText(criteria);
    }

    /** The intent offered through the chooser the activity started. */
    static Intent chosen(Activity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks a
        // fresh start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Invite friends", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The intent to check is the one wrapped in the chooser's EXTRA_INTENT, not the chooser
        // itself.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
