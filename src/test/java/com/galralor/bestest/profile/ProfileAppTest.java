package com.galralor.bestest.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The signed-in start, and moving between screens as the host does. */
abstract class ProfileAppTest extends AppTest {

    /** Signs in as the given user the way a returning user starts the app, and shows Home. */
    static ActivityController<HomeActivity> home(JsonObject user) {
        signIn(user);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** Clicks a view of the drawer in Home and opens the screen it starts. */
    static <T extends Activity> ActivityController<T> fromDrawer(ActivityController<HomeActivity> home, int id) {
        home.get().findViewById(id).performClick();
        return next(home);
    }

    /** A profile started from the caller, which pauses, the way the lists start one. */
    static ActivityController<UserProfileActivity> profile(ActivityController<? extends Activity> caller, JsonObject user) {
        caller.pause();
        User u = GSON.fromJson(user, User.class);
        return Robolectric.buildActivity(UserProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("user", u).putExtra("user.id", u.getId()).putExtra("user.name", u.getUsername())).setup();
    }

    /** Rows of a list, without the headers and footers HeaderViewRecyclerAdapter adds. */
    static int count(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) > 1) rows++;
        return rows;
    }

    static void follow(JsonObject who, JsonObject whom) {
        call("POST", "/users/" + id(whom) + "/follow", token(who), null);
    }
}
