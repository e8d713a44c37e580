/*
 * Robolectric tests of NotificationsActivity and NotificationsAdapter. makeActivity uses the API
 * to build one fixed history between two users: a follow, a subscription, an upload, a report, one
 * invite accepted with a like on the user's photo, one invite ignored and three left pending. It
 * then signs in the receiving user, so every test that calls it starts from the same 13-item list.
 * Rows are found by position or by text through AppTest's row and texts helpers. Effects are
 * checked through the next intent the shadowed activity started or through API state. The last
 * test parses a page with Gson and feeds it to the adapter without the server.
 */
package com.galralor.bestest.notification;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.Notifications;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.notification.NotificationsActivity;
import com.galralor.bestest.feature.notification.NotificationsAdapter;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.sitecontent.SiteContentActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification list: every row type the server sends, what a row opens, follow back, invites. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
public class NotificationsTest extends AppTest {

    /**
     * Both users are set by makeActivity, which every test except the parsing one calls first.
     */
    private JsonObject me, alex;
    /**
     * ownChallenge belongs to me; likedChallenge belongs to alex, and likedJoin is my upload in it
     * that alex votes for.
     */
    private long ownChallenge, likedChallenge, likedJoin;
    /**
     * Filled in creation order, so index 0 is "third cake" and index 2 is "first cake".
     */
    private final List<Long> invitedTo = new ArrayList<>();

    /** Alex follows me, follows my challenge, posts in it, likes my photo elsewhere, reports my photo; invites me 5 times. */
    private void makeActivity() throws Exception {
        me = newUser("Robin Reader");
        alex = newUser("Alex Actor");
        call("POST", "/users/" + id(me) + "/follow", token(alex), null);
        // Inviting alex to my challenge lets alex subscribe and upload to it next.
        ownChallenge = challenge(me, "my garden", "isPublic=false&invites=" + id(alex), null).get("id").getAsLong();
        call("POST", "/challenges/" + ownChallenge + "/subscribe", token(alex), null);
        upload(alex, ownChallenge, null, jpeg(0x808080));
        // My own second upload, reported by alex, is what yields the "photo was removed" row.
        JsonObject reported = upload(me, ownChallenge, null, jpeg(0x808080));
        call("POST", "/challenges/" + ownChallenge + "/joins/" + reported.get("id") + "/report?reason=spam", token(alex), null);
        likedChallenge = challenge(alex, "his balcony", "isPublic=false&invites=" + id(me), null).get("id").getAsLong();
        // At this point the balcony invite is my only pending one, so element 0 is its invite;
        // accepting it allows the upload that follows.
        call("POST", "/challenges/" + likedChallenge + "/invites/" + pendingInvites(me).get(0).getAsJsonObject().get("id") + "?state=accepted", token(me), null);
        likedJoin = upload(me, likedChallenge, null, jpeg(0x808080)).get("id").getAsLong();
        // A YES vote from alex on my upload produces the "likes your photo" row.
        call("POST", "/challenges/" + likedChallenge + "/vote/" + likedJoin + "/YES", token(alex), null);
        long ignored = challenge(alex, "his attic", "isPublic=false&invites=" + id(me), null).get("id").getAsLong();
        // Again the only pending invite is the new one, so the attic invite is the one answered
        // with ignored.
        call("POST", "/challenges/" + ignored + "/invites/" + pendingInvites(me).get(0).getAsJsonObject().get("id") + "?state=ignored", token(me), null);
        // These three stay unanswered and make up the pending invitations section.
        for (String title : new String[]{"third cake", "second cake", "first cake"}) {
            invitedTo.add(challenge(alex, title, "isPublic=false&invites=" + id(me), null).get("id").getAsLong());
        }
        // Sign-in comes last so the screen loads the notifications as me.
        signIn(me);
    }

    @Test
    public void everyRowTypeShowsAndOpensWhatItRefersTo() throws Exception {
        makeActivity();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        // 13 children: the pending header, two invite rows, "Show all", the "News" header, six
        // news rows from alex, the removed-photo row and the paging footer.
        waitFor("the notifications and the paging footer", () -> list.getChildCount() == 13);
        screen(screen);
        assertTrue(texts(row(list, 0)).contains("3 pending invitations"));
        assertTrue(texts(row(list, 1)).contains(name(alex) + " invites you to a challenge"));
        assertTrue(texts(row(list, 2)).contains(name(alex) + " invites you to a challenge"));
        assertTrue(texts(row(list, 3)).contains("Show all"));
        assertTrue(texts(row(list, 4)).contains("News"));
        // Each news text is alex's name plus a fragment, and each row must lie below the "News"
        // header; challenge titles show in upper case.
        for (String news : new String[]{": invitation to  Best  HIS ATTIC ignored", " likes your photo in  Best  HIS BALCONY",
                ": invitation to  Best  HIS BALCONY accepted", " added a photo to  Best  MY GARDEN", " subscribed to  Best  MY GARDEN",
                " follows you. Follow back?"}) {
            assertTrue(news, row(list, name(alex) + news).getTop() > row(list, 4).getTop());
        }
        // The removed-photo row names no user, so it is found by its text alone.
        assertTrue(row(list, "Your photo was removed because it breaks the terms of use").getTop() > row(list, 4).getTop());

        // A like opens the challenge with both the challenge and the liked upload passed as
        // extras.
        row(list, "likes your photo").findViewById(R.id.notifications_item_layout).performClick();
        Intent like = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChallengeActivity.class.getName(), like.getComponent().getClassName());
        assertEquals(likedChallenge, (long) ((Challenge) like.getSerializableExtra("challenge")).getId());
        assertEquals(likedJoin, (long) ((ChallengeJoin) like.getSerializableExtra("challenge.join")).getId());
        row(list, "subscribed to").findViewById(R.id.notifications_item_layout).performClick();
        assertEquals(ownChallenge, (long) ((Challenge) shadowOf(screen).getNextStartedActivity().getSerializableExtra("challenge")).getId());
        // In an upload row the user image, not the row, opens the uploader's profile.
        row(list, "added a photo").findViewById(R.id.notifications_item_upload_challenge_user_image).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(alex), profile.getLongExtra("user.id", 0));
        row(list, "follows you").findViewById(R.id.notifications_item_layout).performClick();
        assertEquals(id(alex), shadowOf(screen).getNextStartedActivity().getLongExtra("user.id", 0));
        row(list, "photo was removed").findViewById(R.id.notifications_item_layout).performClick();
        assertEquals(SiteContentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // This check holds only because every earlier intent has been consumed, so a null result
        // means the tap started nothing.
        row(list, 1).findViewById(R.id.notifications_item_layout).performClick();
        assertNull("an unanswered invite opens nothing", shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void followBackThenUnfollow() throws Exception {
        makeActivity();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        waitFor("the notifications", () -> list.getChildCount() == 13);
        // The tick view is read once and clicked again after each round trip, so it must stay
        // bound to the same row.
        View tick = row(list, "follows you").findViewById(R.id.notifications_item_follow_user_tick);

        tick.performClick();
        // user(alex, me) reads alex as seen by me, so following is true once my follow reached the
        // server.
        waitFor("the follow", () -> user(alex, me).get("following").getAsBoolean());
        tick.performClick();
        waitFor("the unfollow", () -> !user(alex, me).get("following").getAsBoolean());

        // With alex's account deleted, the next follow request fails, the error dialog shows, and
        // the tick must return to the not-following icon.
        call("DELETE", "/users/current", token(alex), null);
        tick.performClick();
        dialog(R.string.error_unexpected_title).findViewById(R.id.alert_dialog_negative_button).performClick();
        waitFor("the tick to turn back", () -> R.drawable.ic_action_new_small == shadowOf(((ImageView) row(list, "follows you")
                .findViewById(R.id.notifications_item_follow_user_tick)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void invitesShowAllThenAreAcceptedAndDeclined() throws Exception {
        makeActivity();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        waitFor("the notifications", () -> list.getChildCount() == 13);

        // "Show all" lists every pending invite in place, so all three cakes are found and the
        // "Show all" row is gone.
        row(list, 3).findViewById(R.id.notifications_item_pending_request_show_all_action).performClick();
        row(list, "FIRST CAKE");
        row(list, "SECOND CAKE");
        row(list, "THIRD CAKE");
        assertFalse(shows(list, "Show all"));

        row(list, "THIRD CAKE").findViewById(R.id.notifications_item_pending_request_accept_action).performClick();
        row(list, "THIRD CAKE accepted");
        assertEquals(View.VISIBLE, row(list, "THIRD CAKE").findViewById(R.id.notifications_item_pending_request_open_action).getVisibility());
        assertEquals(2, pendingInvites(me).size());
        // Accepting also subscribes me; invitedTo.get(0) is "third cake", the invite just
        // accepted.
        assertTrue(call("GET", "/challenges/" + invitedTo.get(0), token(me), null).getAsJsonObject().get("subscribed").getAsBoolean());

        row(list, "SECOND CAKE").findViewById(R.id.notifications_item_pending_request_ignore_action).performClick();
        row(list, "SECOND CAKE ignored");
        waitFor("the declined invite", () -> list.getChildCount() == 14);
        screen(screen);
        assertTrue(texts(row(list, 0)).contains("2 pending invitations"));
        // The API now holds one pending invite, the one for "first cake".
        assertEquals(1, pendingInvites(me).size());

        // Only the first cake's invite is still pending, so element 0 is the one accepted here
        // behind the screen's back.
        JsonElement lastInvite = pendingInvites(me).get(0).getAsJsonObject().get("id");
        call("POST", "/challenges/" + invitedTo.get(2) + "/invites/" + lastInvite + "?state=accepted", token(me), null);
        // The app's own accept of an invite that is already answered fails, so the generic error
        // shows and the accept button stays visible.
        row(list, "FIRST CAKE").findViewById(R.id.notifications_item_pending_request_accept_action).performClick();
        Dialog error = dialog(R.string.error_unexpected_title);
        assertEquals(screen.getString(R.string.error_unexpected_generic_message),
                ((TextView) error.findViewById(R.id.alert_dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, row(list, "FIRST CAKE").findViewById(R.id.notifications_item_pending_request_accept_action).getVisibility());
        error.findViewById(R.id.alert_dialog_negative_button).performClick();
    }

    /** An action this app does not know reads as none: the page still loads, the row as not supported. */
    @Test
    public void aNotificationOfAnUnknownActionStillLoadsItsPage() {
        // Gson maps an enum name it does not know to null, so the unknown action does not stop the
        // parse, and the row reaches the adapter with no action.
        Notifications page = GSON.fromJson("{notifications: {results: [{id: 1, action: 'COMMENT_CHALLENGE_ITEM'}, {id: 2, action: 'FOLLOW_USER'}],"
                + " count: 2, totalCount: 2, page: 1, perPage: 20}, pendingRequests: {results: []}}", Notifications.class);
        NotificationsAdapter adapter = new NotificationsAdapter(RuntimeEnvironment.getApplication());
        adapter.addAll(page);
        assertEquals(3, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(1));
    }

    /**
     * Returns the current user's pendingRequests results; each element's id is the invite id used
     * in the /invites/ path.
     */
    private static JsonArray pendingInvites(JsonObject user) {
        return call("GET", "/users/current/notifications", token(user), null).getAsJsonObject().getAsJsonObject("pendingRequests").getAsJsonArray("results");
    }
}
