package com.galralor.bestest.challenge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Data made through the stub server's HTTP API, and helpers to read and drive the challenge screens. */
abstract class ChallengeTestBase extends AppTest {

    // ---- the backend, over HTTP

    static void like(JsonObject user, long challengeId, long joinId) {
        call("POST", "/challenges/" + challengeId + "/vote/" + joinId + "/YES", token(user), "");
    }

    static void subscribe(JsonObject user, long challengeId) {
        call("POST", "/challenges/" + challengeId + "/subscribe", token(user), "");
    }

    /** The photos of a challenge as the backend lists them for the user, newest first. */
    static JsonArray joins(long challengeId, JsonObject user) {
        return get("/challenges/" + challengeId + "/joins", user == null ? null : token(user)).getAsJsonArray("results");
    }

    /** The challenge as the app reads it from the backend. */
    static Challenge appChallenge(long id) {
        return appChallenge(get("/challenges/" + id, null));
    }

    // ---- the app

    /** Home's global feed lists the newest challenge first: taps it and returns the intent it starts. */
    static Intent tapNewestInFeed(long challengeId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView global = feed(home, false);
        waitFor("the feed", () -> global.getChildCount() > 0);
        global.getChildAt(0).findViewById(R.id.global_feeds_item_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(challengeId, ((Challenge) intent.getSerializableExtra("challenge")).getId().longValue());
        return intent;
    }

    /** Starts the screen that the challenge's show intent names, as every caller does. */
    static <T extends Activity> T open(long challengeId) {
        ActivityController<T> screen = build(appChallenge(challengeId).buildShowIntent(RuntimeEnvironment.getApplication()));
        return screen.setup().get();
    }

    static void clickTab(Activity activity, int tab) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab).performClick();
    }

    static String tabTitle(Activity activity, int tab) {
        return text(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab));
    }

    /** The list of the challenge screen's tab. */
    static RecyclerView list(FragmentActivity activity, int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null && f.getArguments().getInt("position") == tab) {
                return (RecyclerView) f.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The texts of one view of every row after the header, once there are that many rows. */
    static List<String> column(RecyclerView list, int viewId, int rows) {
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows + 1);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i <= rows; i++) texts.add(text(row(list, i).findViewById(viewId)));
        return texts;
    }

    /** A text of the challenge screen's header. */
    static String header(Activity activity, int id) {
        return text(activity.findViewById(R.id.overview).findViewById(id));
    }

    static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
    }
}
