/*
 * Reads the subscribers tab (tab 2) of a challenge whose subscribers are created over HTTP. The
 * first test flips a follow button twice, checking the backend's following flag as the signed-in
 * user sees it, then opens a row's profile. The second test, with the signed-in user as owner,
 * expects an invite row and the invite screen started for a result.
 */
package com.galralor.bestest.challenge;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.challenge.invite.InviteMembersActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The subscribers tab: follow and unfollow from a row, a row's profile, and the owner's invite entry. */
public class SubscribersTabTest extends ChallengeTestBase {

    @Test
    public void followAndOpenProfileFromSubscriberRows() throws Exception {
        JsonObject owner = newUser("Sue"), robin = newUser("Robin"), sam = newUser("Sam");
        long challenge = id(challenge(owner, "hills", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        subscribe(robin, challenge);
        subscribe(sam, challenge);
        signIn();
        JsonObject me = me();
        ChallengeActivity activity = open(challenge);
        clickTab(activity, 2);
        RecyclerView subscribers = list(activity, 2);
        assertEquals(Arrays.asList(name(robin), name(sam)), column(subscribers, R.id.challenge_subscribers_username, 2));
        // Neither subscriber is followed yet.
        assertEquals(Arrays.asList("Follow", "Follow"), column(subscribers, R.id.challenge_subscribers_follow, 2));

        row(subscribers, 1).findViewById(R.id.challenge_subscribers_follow).performClick();
        // The label changes right after the click, before the backend is checked.
        assertEquals("Unfollow", text(row(subscribers, 1).findViewById(R.id.challenge_subscribers_follow)));
        waitFor("following Robin", () -> user(robin, me).get("following").getAsBoolean());
        row(subscribers, 1).findViewById(R.id.challenge_subscribers_follow).performClick();
        waitFor("no longer following Robin", () -> !user(robin, me).get("following").getAsBoolean());

        // A click anywhere on row 2, Sam's, opens his profile.
        row(subscribers, 2).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(sam), profile.getLongExtra("user.id", 0));
    }

    @Test
    public void ownerInvitesFromTheSubscribersTab() throws Exception {
        signIn();
        long challenge = id(challenge(me(), "mine", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        JsonObject robin = newUser("Robin");
        subscribe(robin, challenge);
        ChallengeActivity activity = open(challenge);
        clickTab(activity, 2);
        RecyclerView subscribers = list(activity, 2);
        // For the owner the list holds the header, the invite row and Robin, so three items are
        // needed before Robin shows at row 2.
        waitFor("Robin", () -> subscribers.getAdapter().getItemCount() >= 3);
        assertEquals(name(robin), text(row(subscribers, 2).findViewById(R.id.challenge_subscribers_username)));
        // The invite button is the first child of row 1.
        View invite = ((ViewGroup) row(subscribers, 1)).getChildAt(0);
        assertEquals("Invite", text(invite));

        invite.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InviteMembersActivity.class.getName(), started.intent.getComponent().getClassName());
        // 302 is the request code the screen uses to start the invite screen for a result.
        assertEquals(302, started.requestCode);
    }
}
