/*
 * Checks the followers and followings lists opened from a profile's counts. The tests page past 50
 * followers, follow and unfollow from a row's tick, open a profile from a row and see the row
 * reload on return, and show the empty state. Each test sets up follows on the server through
 * follow. It then compares the list with what the server reports for the signed-in user.
 */
package com.galralor.bestest.profile;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galralor.bestest.feature.profile.UserFollowersActivity;
import com.galralor.bestest.feature.profile.UserFollowingsActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: followers and followings, paged, with follow from a row and a profile opened from a row. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowersTest extends ProfileAppTest {

    @Test
    public void followersArePagedAndFollowedFromARow() throws Exception {
        JsonObject me = newUser("Ian");
        JsonObject star = newUser("Star");
        follow(me, star);
        // The first fan is kept so its row can be found and followed later.
        JsonObject firstFan = null;
        // Me plus 51 fans gives Star 52 followers, two more than the first page of 50 holds, so a
        // second page must load.
        for (int i = 0; i < 51; i++) {
            JsonObject fan = newUser("Fan");
            follow(fan, star);
            if (i == 0) firstFan = fan;
        }
        ActivityController<UserProfileActivity> profile = profile(home(me), star);
        waitFor("the count", () -> "52 followers".equals(text(profile.get(), R.id.user_profile_followers)));
        profile.get().findViewById(R.id.user_profile_followers).performClick();
        ActivityController<UserFollowersActivity> followers = next(profile);
        RecyclerView list = (RecyclerView) followers.get().findViewById(android.R.id.list);
        waitFor("the first page", () -> count(list) == 50);
        // Me followed first and appears at row 0. That row's tick is hidden, since a user cannot
        // follow themselves.
        assertEquals(me.get("username").getAsString(), text(row(list, 0), R.id.user_profile_followers_username));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.user_profile_followers_item_tick).getVisibility());
        screen(followers.get());
        // Reaching row 49, the last one on the first page, is what makes the list fetch the
        // remaining two followers.
        row(list, 49);
        waitFor("the second page", () -> count(list) == 52);

        View fanRow = row(list, 1);
        assertEquals(firstFan.get("username").getAsString(), text(fanRow, R.id.user_profile_followers_username));
        fanRow.findViewById(R.id.user_profile_followers_item_tick).performClick();
        assertEquals("Unfollow", text(fanRow, R.id.user_profile_followers_item_tick));
        // The fan is copied into an effectively final local so the lambdas below can use it.
        JsonObject fan = firstFan;
        waitFor("the follow", () -> user(fan, me).get("following").getAsBoolean());

        fanRow.performClick();
        ActivityController<UserProfileActivity> fanProfile = next(followers);
        // The row starts the profile with the fan's id in the "user.id" extra.
        assertEquals(fan.get("id").getAsLong(), fanProfile.getIntent().getLongExtra("user.id", 0));
        View button = fanProfile.get().findViewById(R.id.user_profile_follow);
        // The fan's profile already shows "Unfollow", because the follow made from the row reached
        // the server.
        waitFor("the unfollow button", () -> button.getVisibility() == View.VISIBLE && "Unfollow".equals(text(button, R.id.user_profile_follow)));
        button.performClick();
        waitFor("the unfollow", () -> "Follow".equals(text(button, R.id.user_profile_follow)));
        back(fanProfile, followers);
        // After the unfollow made on the fan's profile, the list reloads on return and row 1 shows
        // "Follow" again.
        waitFor("the reloaded row", () -> "Follow".equals(text(row(list, 1), R.id.user_profile_followers_item_tick)));
        // The reload starts again from page one, so only 50 of the 52 rows are present.
        assertEquals(50, count(list));
    }

    @Test
    public void followingsOfTheOwnProfileAreUnfollowedFromARow() throws Exception {
        JsonObject me = newUser("Lou");
        JsonObject ada = newUser("Ada");
        JsonObject bo = newUser("Bo");
        follow(me, ada);
        follow(me, bo);
        ActivityController<UserProfileActivity> profile = UserProfileTest.ownProfile(me);
        waitFor("the count", () -> "2 following".equals(text(profile.get(), R.id.user_profile_following)));
        profile.get().findViewById(R.id.user_profile_following).performClick();
        ActivityController<UserFollowingsActivity> followings = next(profile);
        RecyclerView list = (RecyclerView) followings.get().findViewById(android.R.id.list);
        waitFor("two users", () -> count(list) == 2);
        assertEquals(ada.get("username").getAsString(), text(row(list, 0), R.id.user_profile_followers_username));
        // Me follows both users, so every row's tick reads "Unfollow".
        assertEquals("Unfollow", text(row(list, 1), R.id.user_profile_followers_item_tick));

        row(list, 0).findViewById(R.id.user_profile_followers_item_tick).performClick();
        // The activity's RESULT_OK marks the unfollow as done. The server then shows only Ada
        // dropped, with Bo still followed.
        waitFor("the unfollow", () -> shadowOf(followings.get()).getResultCode() == Activity.RESULT_OK);
        assertFalse(user(ada, me).get("following").getAsBoolean());
        assertTrue(user(bo, me).get("following").getAsBoolean());
        back(followings, profile);
        // The profile refreshes its following count when the list closes, from 2 down to 1.
        waitFor("the new count", () -> "1 following".equals(text(profile.get(), R.id.user_profile_following)));
    }

    @Test
    public void aUserWithoutFollowersShowsTheEmptyList() throws Exception {
        JsonObject me = newUser("Eve");
        ActivityController<UserProfileActivity> profile = profile(home(me), newUser("Nobody"));
        profile.get().findViewById(R.id.user_profile_followers).performClick();
        UserFollowersActivity followers = (UserFollowersActivity) next(profile).get();
        View empty = followers.findViewById(android.R.id.empty);
        // When the load returns nothing, the empty view shows and the progress view is gone.
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, followers.findViewById(R.id.progress).getVisibility());
    }
}
