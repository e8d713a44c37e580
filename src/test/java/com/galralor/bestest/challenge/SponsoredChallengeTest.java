/*
 * Opens the sponsored challenge seeded in the stub backend, found by its "garden" title in the
 * public challenge list. The screen has a single list whose row 0 is the header, holding the
 * sponsor action and the share button. The sponsor action must start a view intent for the link in
 * a new task, and share must show the share dialog. The second test edits the listed JSON locally,
 * so the backend is left untouched.
 */
package com.galralor.bestest.challenge;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.feature.challenge.SponsoredChallengeActivity;
import com.galralor.bestest.feature.challenge.share.ShareChallengeDialog;
import com.galralor.bestlist.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the seeded sponsored challenge: its header, its photos, the sponsor's link and sharing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SponsoredChallengeTest extends ChallengeTestBase {

    @Test
    public void sponsorLinkAndShareFromTheHeader() throws Exception {
        // open casts its result to SponsoredChallengeActivity, so the challenge's show intent must
        // name that screen.
        SponsoredChallengeActivity activity = open(id(garden()));
        RecyclerView list = (RecyclerView) activity.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Summer", "Spring"), column(list, R.id.challenge_joins_image_caption, 2));
        android.view.View header = row(list, 0);
        assertEquals("VISIT", text(header.findViewById(R.id.challenge_sponsor_action)));
        screen(activity);

        header.findViewById(R.id.challenge_sponsor_action).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/", link.getDataString());
        // Masks the flags so that only the new-task bit is compared; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        header.findViewById(R.id.challenge_share).performClick();
        dialog(ShareChallengeDialog.class);
        screen(activity);
    }

    /** The seeded sponsored challenge as the backend lists it. */
    private static JsonObject garden() {
        for (JsonElement c : get("/challenges", null).getAsJsonArray("results")) {
            if ("garden".equals(c.getAsJsonObject().get("title").getAsString())) return c.getAsJsonObject();
        }
        // The seed data must contain a challenge titled "garden".
        throw new AssertionError("no garden");
    }

    @Test
    public void aSponsorLinkWithoutAnActionStillOpens() throws Exception {
        JsonObject garden = garden();
        // Only the local copy gets the link, and its action label stays empty.
        garden.addProperty("sponsorLink", "https://www.example.com/");
        SponsoredChallengeActivity activity = AppTest.<SponsoredChallengeActivity>build(
                appChallenge(garden).buildShowIntent(RuntimeEnvironment.getApplication())).setup().get();
        View action = row((RecyclerView) activity.findViewById(android.R.id.list), 0).findViewById(R.id.challenge_sponsor_action);
        assertEquals("", text(action));
        action.performClick();
        assertEquals("https://www.example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
