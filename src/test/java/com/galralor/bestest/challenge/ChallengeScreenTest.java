package com.galralor.bestest.challenge;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a challenge opened from Home's feed, its header, its photo tabs, and a profile opened from a photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeScreenTest extends ChallengeTestBase {

    @Test
    public void openFromTheFeedShowsHeaderVotesAndNewestPhotos() throws Exception {
        JsonObject owner = newUser("Olive Owner"), ann = newUser("Ann"), bob = newUser("Bob");
        long challenge = challenge(owner, "tulips", "first");
        long second = photo(ann, challenge, "second", 0x00ff00);
        photo(bob, challenge, "third", 0x0000ff);
        like(owner, challenge, second);
        like(bob, challenge, second);
        like(ann, challenge, joins(challenge, null).get(2).getAsJsonObject().get("id").getAsLong());
        signIn();

        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class, tapNewestInFeed(challenge)).setup().get();
        assertEquals("tulips", header(activity, R.id.challenge_title));
        assertEquals(" Olive Owner ", header(activity, R.id.challenge_created_by));
        RecyclerView votes = list(activity, 1);
        assertEquals(Arrays.asList("second", "first", "third"), column(votes, R.id.challenge_joins_image_caption, 3));
        assertEquals(Arrays.asList("2 likes", "1 like", "0 likes"), column(votes, R.id.challenge_join_likes_count, 3));
        assertEquals(Arrays.asList("3 photos", "3 votes"), Arrays.asList(tabTitle(activity, 0), tabTitle(activity, 1)));
        screen(activity);

        clickTab(activity, 0);
        RecyclerView photos = list(activity, 0);
        assertEquals(Arrays.asList("third", "second", "first"), column(photos, R.id.challenge_joins_image_caption, 3));
        assertEquals(Arrays.asList("Bob", "Ann", "Olive Owner"), column(photos, R.id.challenge_join_user_name, 3));

        row(photos, 2).findViewById(R.id.challenge_join_user_name).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(ann), profile.getLongExtra("user.id", 0));
    }
}
