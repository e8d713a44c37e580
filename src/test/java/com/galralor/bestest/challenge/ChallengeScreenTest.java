/*
 * Drives the challenge screen end to end in Robolectric against the stub backend. Each test first
 * builds users, a challenge and photos over HTTP, then opens the screen and reads its header, tab
 * titles and tab lists. Lists are read through column, which waits for the adapter and skips the
 * header at position 0, so photo rows start at 1. Tab 0 lists photos newest first, and tab 1
 * orders them by likes. Profile taps are checked through the next started intent and its "user.id"
 * extra, without starting the profile screen.
 */
package com.galralor.bestest.challenge;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a challenge opened from Home's feed, its header, its photo tabs, and a profile opened from a photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeScreenTest extends ChallengeTestBase {

    @Test
    public void openFromTheFeedShowsHeaderVotesAndNewestPhotos() throws Exception {
        JsonObject owner = newUser("Olive Owner"), ann = newUser("Ann"), bob = newUser("Bob");
        long challenge = id(challenge(owner, "tulips", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        long second = id(upload(ann, challenge, "second", jpeg(0x00ff00)));
        upload(bob, challenge, "third", jpeg(0x0000ff));
        like(owner, challenge, second);
        like(bob, challenge, second);
        // joins lists photos newest first, so index 2 of third, second, first is the challenge's
        // own "first" photo; likes end as second 2, first 1, third 0.
        like(ann, challenge, joins(challenge, null).get(2).getAsJsonObject().get("id").getAsLong());
        signIn();

        // The intent comes from a real tap on Home's feed, which asserts that this challenge is
        // the feed's newest, so no other challenge may be created after it.
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class, tapNewestInFeed(challenge)).setup().get();
        assertEquals("tulips", header(activity, R.id.challenge_title));
        // The header shows the owner's name with one space on each side.
        assertEquals(" " + name(owner) + " ", header(activity, R.id.challenge_created_by));
        RecyclerView votes = list(activity, 1);
        // The votes tab orders photos by likes: 2, 1, 0.
        assertEquals(Arrays.asList("second", "first", "third"), column(votes, R.id.challenge_joins_image_caption, 3));
        assertEquals(Arrays.asList("2 likes", "1 like", "0 likes"), column(votes, R.id.challenge_join_likes_count, 3));
        // "3 votes" is the sum of the likes, 2 + 1 + 0.
        assertEquals(Arrays.asList("3 photos", "3 votes"), Arrays.asList(tabTitle(activity, 0), tabTitle(activity, 1)));
        screen(activity);

        clickTab(activity, 0);
        RecyclerView photos = list(activity, 0);
        // The photos tab is newest first, the reverse of the upload order.
        assertEquals(Arrays.asList("third", "second", "first"), column(photos, R.id.challenge_joins_image_caption, 3));
        assertEquals(Arrays.asList(name(bob), name(ann), name(owner)), column(photos, R.id.challenge_join_user_name, 3));

        // Row 2 of the photos tab is Ann's "second", so its name link must start her profile.
        row(photos, 2).findViewById(R.id.challenge_join_user_name).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(ann), profile.getLongExtra("user.id", 0));
    }

    @Test
    public void nextPageAtTheEndAndPullToRefresh() throws Exception {
        JsonObject owner = newUser("Pam"), ann = newUser("Ann");
        long challenge = id(challenge(owner, "stones", "allowMultipleEntry=true&caption=p0", jpeg(0x808080)));
        // p0 comes with the challenge and p1 to p50 are uploaded, 51 photos in all; i % 16 cycles
        // the grey, for example i = 15 gives 0xF0F0F0 and i = 16 gives 0.
        for (int i = 1; i <= 50; i++) upload(owner, challenge, "p" + i, jpeg(0x101010 * (i % 16)));
        ChallengeActivity activity = open(challenge);
        RecyclerView votes = list(activity, 1);
        // With no likes anywhere, the votes tab keeps newest first, so the last upload heads it.
        assertEquals("p50", column(votes, R.id.challenge_joins_image_caption, 1).get(0));

        // Reaching row 50, the end of the first fifty photos, is what lets the list fetch the next
        // page; row 51 and p0 only appear once that page loads.
        row(votes, 50);
        waitFor("the second page", () -> "p0".equals(text(row(votes, 51).findViewById(R.id.challenge_joins_image_caption))));
        assertEquals("51 photos", tabTitle(activity, 0));

        // The new photo is the only one with a like, so after the refresh it must move to the top
        // of the votes tab.
        long fresh = id(upload(ann, challenge, "fresh", jpeg(0xffffff)));
        like(owner, challenge, fresh);
        // Row 0 is read first to bring the list back to its header before the pull, which goes to
        // the list's parent view.
        row(votes, 0);
        pull((View) votes.getParent());
        waitFor("the refreshed first page", () -> "fresh".equals(text(row(votes, 1).findViewById(R.id.challenge_joins_image_caption))));
        assertEquals("1 like", text(row(votes, 1).findViewById(R.id.challenge_join_likes_count)));
    }

    @Test
    public void aTapAfterASmallSlideOnTheHeaderStillClicks() throws Exception {
        JsonObject owner = newUser("Tia Tap");
        ChallengeActivity activity = open(id(challenge(owner, "pebbles", "", jpeg(0x808080))));
        View overview = activity.findViewById(R.id.overview), name = overview.findViewById(R.id.challenge_created_by);
        int[] at = new int[2], by = new int[2];
        overview.getLocationInWindow(at);
        name.getLocationInWindow(by);
        // x and y are the centre of the owner's name in the overview's own coordinates: with the
        // overview at window (0, 100) and the name at (40, 160), sized 80 by 20, x = 40 + 40 = 80
        // and y = 60 + 10 = 70.
        float x = by[0] - at[0] + name.getWidth() / 2f, y = by[1] - at[1] + name.getHeight() / 2f;
        // A 5-pixel vertical slide on the header, from y 10 to 15, comes first; the later tap on
        // the name must still open the owner's profile.
        touch(overview, MotionEvent.ACTION_DOWN, x, 10);
        touch(overview, MotionEvent.ACTION_MOVE, x, 15);
        touch(overview, MotionEvent.ACTION_UP, x, 15);
        touch(overview, MotionEvent.ACTION_DOWN, x, y);
        touch(overview, MotionEvent.ACTION_UP, x, y);
        // Runs pending main-looper work so that the click the tap posts has run before the intent
        // is read.
        shadowOf(getMainLooper()).idle();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(owner), profile.getLongExtra("user.id", 0));
    }

    /**
     * Sends one synthetic event with equal down and event times and no meta state; the event is
     * recycled right after dispatch, so nothing may keep a reference to it.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
