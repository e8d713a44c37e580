/*
 * Subscribes a second user over HTTP, then has the signed-in user subscribe and unsubscribe
 * through the header action. Each step checks the button label, the backend's "subscribed" flag
 * for that user, and the subscribers tab. The tab's list object is kept across the unsubscribe, so
 * the same adapter must reflect the removal.
 */
package com.galralor.bestest.challenge;

import android.support.v7.widget.RecyclerView;

import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** Job 4: subscribe to a challenge and unsubscribe again; the subscribers tab follows. */
public class SubscribeTest extends ChallengeTestBase {

    @Test
    public void subscribeThenUnsubscribe() throws Exception {
        JsonObject owner = newUser("Sid"), robin = newUser("Robin");
        long challenge = id(challenge(owner, "clouds", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        subscribe(robin, challenge);
        signIn();
        ChallengeActivity activity = open(challenge);
        waitFor("the subscribe button", () -> "Subscribe".equals(header(activity, R.id.challenge_action)));

        activity.findViewById(R.id.challenge_action).performClick();
        waitFor("subscribed", () -> "Unsubscribe".equals(header(activity, R.id.challenge_action)));
        assertEquals(true, get("/challenges/" + challenge, token(me())).get("subscribed").getAsBoolean());
        clickTab(activity, 2);
        RecyclerView subscribers = list(activity, 2);
        // Subscribers are listed in subscription order, Robin before the signed-in user.
        assertEquals(Arrays.asList(name(robin), name(me())), column(subscribers, R.id.challenge_subscribers_username, 2));
        assertEquals("2 subscribers", tabTitle(activity, 2));

        activity.findViewById(R.id.challenge_action).performClick();
        waitFor("unsubscribed", () -> "Subscribe".equals(header(activity, R.id.challenge_action)));
        assertEquals(false, get("/challenges/" + challenge, token(me())).get("subscribed").getAsBoolean());
        // The title switches to the singular "1 subscriber".
        waitFor("one subscriber", () -> "1 subscriber".equals(tabTitle(activity, 2)));
        assertEquals(Collections.singletonList(name(robin)), column(subscribers, R.id.challenge_subscribers_username, 1));
    }
}
