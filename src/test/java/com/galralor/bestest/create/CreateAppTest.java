package com.galralor.bestest.create;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.ChallengeAdjective;
import com.galralor.bestlist.R;
import com.google.gson.JsonElement;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the create, invite and share tests: the action bar's search, adjectives and users the server lists. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class CreateAppTest extends AppTest {

    static Context application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the action bar's search, submits the query and taps the suggestion with this name. */
    static void pickSuggestion(Activity activity, String query, String name) {
        pickSuggestion(activity, query, name, true);
    }

    /** The same, or only highlights the suggestion (keyboard, d-pad) when not a tap. */
    static void pickSuggestion(Activity activity, String query, String name, boolean tap) {
        shadowOf(getMainLooper()).idle();
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(R.id.search_menu);
        MenuItemCompat.expandActionView(item);
        SearchView search = (SearchView) MenuItemCompat.getActionView(item);
        search.setQuery(query, true);
        int[] position = {-1};
        waitFor("the suggestion " + name, () -> {
            Cursor rows = search.getSuggestionsAdapter().getCursor();
            for (int i = 0; i < rows.getCount() && position[0] < 0; i++) {
                if (rows.moveToPosition(i) && name.equals(rows.getString(1))) position[0] = i;
            }
            return position[0] >= 0;
        });
        AutoCompleteTextView text = (AutoCompleteTextView) search.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        if (tap) text.getOnItemClickListener().onItemClick(null, null, position[0], 0);
        else text.getOnItemSelectedListener().onItemSelected(null, null, position[0], 0);
    }

    /** A photo of one colour in the app's cache. */
    static File jpeg(String name, int colour) throws IOException {
        return photo(new File(application().getCacheDir(), name), 400, 300, colour, colour);
    }

    static ChallengeAdjective adjective(long id) {
        for (JsonElement a : get("/challenge/adjectives?includeCustom=true", myToken()).getAsJsonArray("results")) {
            if (id(a) == id) return GSON.fromJson(a, ChallengeAdjective.class);
        }
        throw new AssertionError("no adjective " + id);
    }

    /** The usernames of a page of users the server lists to the signed-in user. */
    static List<String> usernames(String path) {
        List<String> names = new ArrayList<>();
        get(path, myToken()).getAsJsonArray("results").forEach(u -> names.add(name(u.getAsJsonObject())));
        return names;
    }
}
