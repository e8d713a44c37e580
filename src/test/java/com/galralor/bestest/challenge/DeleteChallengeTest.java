/*
 * Creates two challenges for the signed-in user, one with a photo and one with none, then opens
 * the empty one and waits for its header action to read "Delete". A first confirmation is
 * cancelled and must leave the screen open and the challenge listed. The second is accepted and
 * must finish the screen with RESULT_OK and a "deleted" extra. mine re-reads the user's challenge
 * ids from the backend after each step.
 */
package com.galralor.bestest.challenge;

import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the owner deletes a challenge of theirs that has no photos, after a first cancel. */
public class DeleteChallengeTest extends ChallengeTestBase {

    @Test
    public void deleteOwnEmptyChallenge() throws Exception {
        signIn();
        JsonObject me = me();
        long kept = id(challenge(me, "kept", "allowMultipleEntry=true&caption=k", jpeg(0x808080)));
        // A null image creates the challenge with no photo.
        long empty = id(challenge(me, "empty", "allowMultipleEntry=true", null));
        ChallengeActivity activity = open(empty);
        waitFor("the delete button", () -> "Delete".equals(header(activity, R.id.challenge_action)));

        activity.findViewById(R.id.challenge_action).performClick();
        click(dialog(R.string.challenge_delete_confirm), R.id.alert_dialog_negative_button);
        assertFalse(activity.isFinishing());
        assertTrue(mine(me).contains(empty));

        activity.findViewById(R.id.challenge_action).performClick();
        click(dialog(R.string.challenge_delete_confirm), R.id.alert_dialog_positive_button);
        waitFor("the screen to close", activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(ChallengeActivity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("deleted", false));
        List<Long> mine = mine(me);
        assertFalse(mine.contains(empty));
        // The kept challenge shows that only the opened one was deleted.
        assertTrue(mine.contains(kept));
    }

    /**
     * Collects the ids from the backend's current-user challenge list, read with the user's token.
     */
    static List<Long> mine(JsonObject user) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (JsonElement c : get("/users/current/mychallenges", token(user)).getAsJsonArray("results")) ids.add(id(c));
        return ids;
    }
}
