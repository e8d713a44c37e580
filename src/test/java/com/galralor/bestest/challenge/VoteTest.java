/*
 * Votes on a challenge's photos through the like button and through double taps on the image, then
 * compares each row's count with the backend. vote reads the joins as one user sees them and
 * combines votedByMe and likesCount into a string such as "YES|2", using "-" when the user has not
 * voted. likes clicks a row's like button and waits until the count label matches.
 */
package com.galralor.bestest.challenge;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Job 3: like and unlike photos; the rows show the counts the backend answers. */
public class VoteTest extends ChallengeTestBase {

    @Test
    public void likeTwoPhotosThenUnlikeOne() throws Exception {
        JsonObject owner = newUser("Vera"), ann = newUser("Ann");
        long challenge = id(challenge(owner, "daisies", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        long second = id(upload(ann, challenge, "second", jpeg(0x00ff00)));
        // The owner's like puts "second" at 1 before the signed-in user votes, so it stays on top
        // of the votes tab.
        like(owner, challenge, second);
        signIn();
        JsonObject me = me();
        ChallengeActivity activity = open(challenge);
        RecyclerView votes = list(activity, 1);
        assertEquals(Arrays.asList("second", "first"), column(votes, R.id.challenge_joins_image_caption, 2));

        // Liking row 1, "second", raises it from 1 to 2.
        likes(votes, 1, "2 likes");
        click(dialog(R.string.first_time_vote_notice), R.id.alert_dialog_negative_button); // first vote: "maybe later"
        likes(votes, 2, "1 like");
        // "3 votes" is 2 + 1.
        assertEquals("3 votes", tabTitle(activity, 1));
        assertEquals("YES|2", vote(challenge, me, "second"));
        assertEquals("YES|1", vote(challenge, me, "first"));

        likes(votes, 1, "1 like");
        // An unlike is stored as a NO vote rather than removed, and the count falls back to 1.
        assertEquals("NO|1", vote(challenge, me, "second"));
        assertEquals("YES|1", vote(challenge, me, "first"));
    }

    @Test
    public void doubleTapsToggleTheVote() throws Exception {
        JsonObject owner = newUser("Fern"), ann = newUser("Ann");
        long challenge = id(challenge(owner, "ferns", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        upload(ann, challenge, "second", jpeg(0x00ff00));
        signIn();
        JsonObject me = me();
        ChallengeActivity activity = open(challenge);
        RecyclerView votes = list(activity, 1);
        assertEquals(Arrays.asList("second", "first"), column(votes, R.id.challenge_joins_image_caption, 2));

        // Each double tap on the image toggles the user's vote: like, unlike, then like again.
        for (String expected : new String[]{"YES|1", "NO|0", "YES|1"}) {
            View image = row(votes, 1).findViewById(R.id.challenge_joins_image);
            tap(image);
            tap(image);
            // Compares the digit after '|' with the first character of the count label, for
            // example "YES|1" against "1 like"; this holds only for single-digit counts.
            waitFor(expected, () -> expected.substring(expected.indexOf('|') + 1).equals(text(row(votes, 1).findViewById(R.id.challenge_join_likes_count)).substring(0, 1)));
            assertEquals(expected, vote(challenge, me, "second"));
        }
    }

    @Test
    public void likingAPhotoRemovedMeanwhileShowsAnErrorAndKeepsTheCount() throws Exception {
        JsonObject owner = newUser("Gil"), ann = newUser("Ann");
        long challenge = id(challenge(owner, "pines", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        long gone = id(upload(ann, challenge, "gone", jpeg(0x00ff00)));
        signIn();
        ChallengeActivity activity = open(challenge);
        RecyclerView votes = list(activity, 1);
        assertEquals(Arrays.asList("gone", "first"), column(votes, R.id.challenge_joins_image_caption, 2));
        // The uploader deletes the photo while the screen is open, so the row still shows it.
        call("DELETE", "/challenges/" + challenge + "/joins/" + gone, token(ann), null);

        row(votes, 1).findViewById(R.id.challenge_join_like_action).performClick();
        Dialog error = dialog(R.string.error_unexpected_title);
        // The failed like must not change the displayed count.
        assertEquals("0 likes", text(row(votes, 1).findViewById(R.id.challenge_join_likes_count)));
        click(error, R.id.alert_dialog_negative_button);
    }

    /** Taps the row's like button and waits for the count it then shows. */
    static void likes(RecyclerView list, int position, String expected) {
        row(list, position).findViewById(R.id.challenge_join_like_action).performClick();
        waitFor(expected, () -> expected.equals(text(row(list, position).findViewById(R.id.challenge_join_likes_count))));
    }

    /** The user's vote and the likes of the photo with that caption, as the backend holds them. */
    static String vote(long challenge, JsonObject user, String caption) throws IOException {
        for (JsonElement j : joins(challenge, user)) {
            JsonObject join = j.getAsJsonObject();
            if (caption.equals(join.getAsJsonObject("image").get("caption").getAsString())) {
                return (join.has("votedByMe") ? join.get("votedByMe").getAsString() : "-") + "|" + join.get("likesCount").getAsLong();
            }
        }
        // If no photo has the caption, the test fails with an error naming it.
        throw new AssertionError(caption);
    }
}
