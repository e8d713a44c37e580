package com.galralor.bestest.notification;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.notification.NotificationsActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.sitecontent.SiteContentActivity;
import com.galralor.bestest.home.BackendAppTest;
import com.galralor.bestlist.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification list: every row type the server sends, what a row opens, follow back, invites. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp-xhdpi")
public class NotificationsTest extends BackendAppTest {

    private ServerUser me, alex;
    private long ownChallenge, likedChallenge, likedJoin;
    private final List<Long> invitedTo = new ArrayList<>();

    /** Alex follows me, follows my challenge, posts in it, likes my photo elsewhere, reports my photo; invites me 5 times. */
    private void makeActivity() throws Exception {
        me = newUser("Robin Reader");
        alex = newUser("Alex Actor");
        alex.call("POST", "/users/" + me.id + "/follow");
        ownChallenge = me.createChallenge("my garden", false, alex).get("id").getAsLong();
        alex.call("POST", "/challenges/" + ownChallenge + "/subscribe");
        alex.upload(ownChallenge);
        JsonObject reported = me.upload(ownChallenge);
        alex.call("POST", "/challenges/" + ownChallenge + "/joins/" + reported.get("id") + "/report?reason=spam");
        likedChallenge = alex.createChallenge("his balcony", false, me).get("id").getAsLong();
        me.call("POST", "/challenges/" + likedChallenge + "/invites/" + pendingInvites(me).get(0).getAsJsonObject().get("id") + "?state=accepted");
        likedJoin = me.upload(likedChallenge).get("id").getAsLong();
        alex.call("POST", "/challenges/" + likedChallenge + "/vote/" + likedJoin + "/YES");
        long ignored = alex.createChallenge("his attic", false, me).get("id").getAsLong();
        me.call("POST", "/challenges/" + ignored + "/invites/" + pendingInvites(me).get(0).getAsJsonObject().get("id") + "?state=ignored");
        for (String title : new String[]{"third cake", "second cake", "first cake"}) {
            invitedTo.add(alex.createChallenge(title, false, me).get("id").getAsLong());
        }
        signIn(me);
    }

    @Test
    public void everyRowTypeShowsAndOpensWhatItRefersTo() throws Exception {
        makeActivity();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        waitFor("the notifications and the paging footer", () -> list.getChildCount() == 13);
        screen(screen);
        assertTrue(texts(row(list, 0)).contains("3 pending invitations"));
        assertTrue(texts(row(list, 1)).contains(alex.username + " invites you to a challenge"));
        assertTrue(texts(row(list, 2)).contains(alex.username + " invites you to a challenge"));
        assertTrue(texts(row(list, 3)).contains("Show all"));
        assertTrue(texts(row(list, 4)).contains("News"));
        for (String news : new String[]{": invitation to  Best  HIS ATTIC ignored", " likes your photo in  Best  HIS BALCONY",
                ": invitation to  Best  HIS BALCONY accepted", " added a photo to  Best  MY GARDEN", " subscribed to  Best  MY GARDEN",
                " follows you. Follow back?"}) {
            assertTrue(news, row(list, alex.username + news).getTop() > row(list, 4).getTop());
        }
        assertTrue(row(list, "Your photo was removed because it breaks the terms of use").getTop() > row(list, 4).getTop());

        row(list, "likes your photo").findViewById(R.id.notifications_item_layout).performClick();
        Intent like = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChallengeActivity.class.getName(), like.getComponent().getClassName());
        assertEquals(likedChallenge, (long) ((Challenge) like.getSerializableExtra("challenge")).getId());
        assertEquals(likedJoin, (long) ((ChallengeJoin) like.getSerializableExtra("challenge.join")).getId());
        row(list, "subscribed to").findViewById(R.id.notifications_item_layout).performClick();
        assertEquals(ownChallenge, (long) ((Challenge) shadowOf(screen).getNextStartedActivity().getSerializableExtra("challenge")).getId());
        row(list, "added a photo").findViewById(R.id.notifications_item_upload_challenge_user_image).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(alex.id, profile.getLongExtra("user.id", 0));
        row(list, "follows you").findViewById(R.id.notifications_item_layout).performClick();
        assertEquals(alex.id, shadowOf(screen).getNextStartedActivity().getLongExtra("user.id", 0));
        row(list, "photo was removed").findViewById(R.id.notifications_item_layout).performClick();
        assertEquals(SiteContentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        row(list, 1).findViewById(R.id.notifications_item_layout).performClick();
        assertNull("an unanswered invite opens nothing", shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void followBackThenUnfollow() throws Exception {
        makeActivity();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        waitFor("the notifications", () -> list.getChildCount() == 13);
        View tick = row(list, "follows you").findViewById(R.id.notifications_item_follow_user_tick);

        tick.performClick();
        waitFor("the follow", () -> following(alex));
        tick.performClick();
        waitFor("the unfollow", () -> !following(alex));

        alex.call("DELETE", "/users/current");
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

        row(list, 3).findViewById(R.id.notifications_item_pending_request_show_all_action).performClick();
        waitFor("all invites", () -> row(list, "FIRST CAKE") != null && row(list, "SECOND CAKE") != null && row(list, "THIRD CAKE") != null);
        assertNull(row(list, "Show all"));

        row(list, "THIRD CAKE").findViewById(R.id.notifications_item_pending_request_accept_action).performClick();
        waitFor("the accepted invite", () -> row(list, "THIRD CAKE accepted") != null);
        assertEquals(View.VISIBLE, row(list, "THIRD CAKE").findViewById(R.id.notifications_item_pending_request_open_action).getVisibility());
        assertEquals(2, pendingInvites(me).size());
        assertTrue(me.call("GET", "/challenges/" + invitedTo.get(0)).getAsJsonObject().get("subscribed").getAsBoolean());

        row(list, "SECOND CAKE").findViewById(R.id.notifications_item_pending_request_ignore_action).performClick();
        waitFor("the declined invite", () -> row(list, "SECOND CAKE ignored") != null && list.getChildCount() == 14);
        screen(screen);
        assertTrue(texts(row(list, 0)).contains("2 pending invitations"));
        assertEquals(1, pendingInvites(me).size());

        JsonElement lastInvite = pendingInvites(me).get(0).getAsJsonObject().get("id");
        me.call("POST", "/challenges/" + invitedTo.get(2) + "/invites/" + lastInvite + "?state=accepted");
        row(list, "FIRST CAKE").findViewById(R.id.notifications_item_pending_request_accept_action).performClick();
        Dialog error = dialog(R.string.error_unexpected_title);
        assertEquals(screen.getString(R.string.error_unexpected_generic_message),
                ((TextView) error.findViewById(R.id.alert_dialog_message)).getText().toString());
        assertEquals(View.VISIBLE, row(list, "FIRST CAKE").findViewById(R.id.notifications_item_pending_request_accept_action).getVisibility());
        error.findViewById(R.id.alert_dialog_negative_button).performClick();
    }

    private boolean following(ServerUser other) {
        try {
            return me.call("GET", "/users/" + other.id).getAsJsonObject().get("following").getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonArray pendingInvites(ServerUser user) throws Exception {
        return user.call("GET", "/users/current/notifications").getAsJsonObject().getAsJsonObject("pendingRequests").getAsJsonArray("results");
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
