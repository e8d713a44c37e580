/*
 * Tests the owner's invite screen opened from a challenge's action button, and how
 * InviteMembersAdapter merges a search pick with a page from the server. openInvites waits for the
 * button, checks the screen was started for a result with request code 302, builds it and waits
 * until the friend list shows Alex. The first test opens the screen twice. Once to see that
 * closing with only a highlighted suggestion cancels and that destroying the screen shuts down its
 * "worker" executor. Once to invite a ticked friend and a searched user, then check through the
 * server's invite lists that both were invited.
 */
package com.galralor.bestest.create;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.challenge.invite.InviteMembersAdapter;
import com.galralor.bestlist.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting members to one's own challenge from its screen. */
public class InviteMembersTest extends CreateAppTest {

    @Test
    public void inviteAFriendAndASearchedUser() throws Exception {
        signIn();
        // A challenge with a photo, made on the server by the signed-in user, is converted to the
        // app's Challenge and opened through its show intent.
        Challenge kite = appChallenge(challenge(me(), "kite", "", jpeg(0xCC9933)));
        ActivityController<? extends Activity> screen = build(kite.buildShowIntent(application())).setup();

        ActivityController<? extends Activity> first = openInvites(screen);
        pickSuggestion(first.get(), "robin", "Robin Park", false);
        shadowOf(first.get()).clickMenuItem(R.id.done_menu);
        // Done with nothing ticked and Robin only highlighted closes the screen without a request.
        assertTrue("nothing ticked, a suggestion only highlighted: closed without a request", first.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first.get()).getResultCode());
        first.pause().stop().destroy();
        // The screen's private "worker" executor is read by reflection to check that destroy ends
        // the search thread.
        assertTrue("the search thread ends", ((ExecutorService) ReflectionHelpers.getField(first.get(), "worker")).isShutdown());

        Activity invite = openInvites(screen).get();
        RecyclerView users = (RecyclerView) invite.findViewById(android.R.id.list);
        row(users, "Sam Friend").findViewById(R.id.challenge_invite_members_tick).performClick();
        pickSuggestion(invite, "robin", "Robin Park");
        row(users, "Robin Park");
        screen(invite);
        shadowOf(invite).clickMenuItem(R.id.done_menu);
        // Declining the invite notice still sends the invites: the screen finishes with RESULT_OK.
        dialog(R.string.challenge_invite_notice).findViewById(R.id.alert_dialog_negative_button).performClick();
        assertTrue(invite.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());

        List<String> invitable = usernames("/challenges/" + kite.getId() + "/invites");
        assertTrue(invitable.contains("Alex Friend"));
        assertFalse(invitable.contains("Sam Friend"));
        // Robin was invited through search, so the search no longer offers him.
        assertFalse(usernames("/challenges/" + kite.getId() + "/invites/search?criteria=robin").contains("Robin Park"));
    }

    @Test
    public void firstPageKeepsAUserPickedFromSearchBeforeIt() {
        InviteMembersAdapter adapter = new InviteMembersAdapter(application());
        User robin = GSON.fromJson("{\"id\":4,\"username\":\"Robin Park\"}", User.class);
        User sam = GSON.fromJson("{\"id\":3,\"username\":\"Sam Friend\"}", User.class);
        // Robin goes in as picked before any page has loaded, as when a user is chosen from search
        // first.
        adapter.add(robin, true);
        // The page then brings Sam and Robin again.
        adapter.addAll(new PaginatedList<>(Arrays.asList(sam, robin), 2, 2, 1, 50));
        // Robin is not added a second time: two entries, with Sam unpicked at 0 and Robin at 1
        // still marked to invite.
        assertEquals(2, adapter.getItemCount());
        assertFalse(adapter.getInvitee(0).invite);
        assertEquals("Robin Park", adapter.getInvitee(1).getUser().getUsername());
        assertTrue(adapter.getInvitee(1).invite);
    }

    /** The owner's action button on a challenge with photos, which lists the users to invite. */
    private static ActivityController<? extends Activity> openInvites(ActivityController<? extends Activity> screen) throws Exception {
        waitFor("the invite button", () -> screen.get().findViewById(R.id.challenge_action).isShown());
        screen.get().findViewById(R.id.challenge_action).performClick();
        waitFor("the invite screen", () -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        IntentForResult started = started(screen.get());
        // The invite screen is started for a result with request code 302.
        assertEquals(302, started.requestCode);
        ActivityController<? extends Activity> invite = build(started.intent).setup();
        row((RecyclerView) invite.get().findViewById(android.R.id.list), "Alex Friend");
        return invite;
    }
}
