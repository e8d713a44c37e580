/*
 * Robolectric tests of ConnectFacebookFriendsActivity, opened from the friends screen reached
 * through the home drawer. The first test sets the friends list in the system property
 * facebook.test.friends as comma-separated id:name pairs and restores the old value in finally. It
 * then checks that only friends the server knows are listed, by name, and that following works
 * from the row tick and from the profile. The second test sets a Facebook AccessToken before
 * opening the screen and expects the friends request to end in the error dialog with the progress
 * hidden.
 */
package com.galralor.bestest.profile;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.AccessToken;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.profile.friend.ConnectFacebookFriendsActivity;
import com.galralor.bestest.feature.profile.friend.ConnectFriendsActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the Facebook stand-in's friends, looked up on the server and followed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectFacebookFriendsTest extends ProfileAppTest {

    @Test
    public void friendsOnTheAppAreListedAndFollowed() throws Exception {
        // The previous value is saved so the finally block can put it back or clear it.
        String friends = System.getProperty("facebook.test.friends");
        // Only two of the three ids are expected to match users; the list shows names sorted, not
        // in the order given.
        System.setProperty("facebook.test.friends", "100000000000003:Sam Friend,100000000000999:Not On The App,100000000000002:Alex Friend");
        try {
            JsonObject me = newUser("Fay");
            ActivityController<ConnectFriendsActivity> connect = fromDrawer(home(me), R.id.navigation_drawer_user_mode_connect_friends);
            click(connect.get().findViewById(R.id.connect_friends_header_facebook_action));
            ActivityController<ConnectFacebookFriendsActivity> facebook = next(connect);
            RecyclerView list = (RecyclerView) facebook.get().findViewById(android.R.id.list);
            waitFor("two friends", () -> list.getAdapter().getItemCount() == 2);
            assertEquals("Alex Friend", text(row(list, 0), R.id.connect_friends_recommended_friend_item_user_name));
            assertEquals("Sam Friend", text(row(list, 1), R.id.connect_friends_recommended_friend_item_user_name));
            assertEquals(View.GONE, facebook.get().findViewById(R.id.progress).getVisibility());
            screen(facebook.get());

            JsonObject sam = facebookUser(me, "100000000000003");
            row(list, 1).findViewById(R.id.connect_friends_recommended_friend_item_tick).performClick();
            // Waiting for RESULT_OK means the follow has completed before the server is checked.
            waitFor("the follow", () -> shadowOf(facebook.get()).getResultCode() == Activity.RESULT_OK);
            assertTrue(user(sam, me).get("following").getAsBoolean());
            row(list, 1).findViewById(R.id.connect_friends_recommended_friend_item_tick).performClick();
            waitFor("the unfollow", () -> !user(sam, me).get("following").getAsBoolean());

            // Tapping the row opens that friend's profile, which receives the name as an extra.
            row(list, 0).performClick();
            ActivityController<UserProfileActivity> alex = next(facebook);
            assertEquals("Alex Friend", alex.getIntent().getStringExtra("user.name"));
            View follow = alex.get().findViewById(R.id.user_profile_follow);
            waitFor("the follow button", () -> follow.getVisibility() == View.VISIBLE);
            follow.performClick();
            waitFor("the follow", () -> "Unfollow".equals(text(follow, R.id.user_profile_follow)));
            back(alex, facebook);
            // Back on the list, the tick reflects the follow made on the profile and reads
            // "Unfollow".
            assertEquals("Unfollow", text(row(list, 0), R.id.connect_friends_recommended_friend_item_tick));
            row(list, 0).findViewById(R.id.connect_friends_recommended_friend_item_tick).performClick();
            JsonObject alexUser = facebookUser(me, "100000000000002");
            waitFor("the unfollow", () -> !user(alexUser, me).get("following").getAsBoolean());
        } finally {
            if (friends == null) System.clearProperty("facebook.test.friends");
            else System.setProperty("facebook.test.friends", friends);
        }
    }

    @Test
    public void aFailedFriendsRequestShowsTheError() throws Exception {
        ActivityController<ConnectFriendsActivity> connect = fromDrawer(home(newUser("Flo")), R.id.navigation_drawer_user_mode_connect_friends);
        // The token expires at creation time (new Date()); the user id comes from
        // facebook.test.id, or a default.
        AccessToken.setCurrentAccessToken(new AccessToken("expired-token", System.getProperty("facebook.test.id", "100000000000001"), new Date()));
        click(connect.get().findViewById(R.id.connect_friends_header_facebook_action));
        ActivityController<ConnectFacebookFriendsActivity> facebook = next(connect);
        dialog(R.string.error_unexpected_title).findViewById(R.id.alert_dialog_negative_button).performClick();
        // The progress view must be hidden once the error dialog has been dismissed.
        assertEquals(View.GONE, facebook.get().findViewById(R.id.progress).getVisibility());
    }

    /**
     * Asks the server which users match the given Facebook id and returns the first; an id with no
     * match throws instead of returning null.
     */
    static JsonObject facebookUser(JsonObject viewer, String facebookId) {
        JsonArray found = get("/users/current/friends?fbUserIds=" + facebookId, token(viewer)).getAsJsonArray("results");
        return found.get(0).getAsJsonObject();
    }
}
