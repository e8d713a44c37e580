package com.galralor.bestest.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeAdjective;
import com.galralor.bestest.api.core.DateAsLongSerializer;
import com.galralor.bestlist.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the create, invite and share tests: screens reached through started intents, rows, the API. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class CreateAppTest extends AppTest {

    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAsLongSerializer()).create();

    static Context application() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity the given one started last, built but not yet created. */
    static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
        return build(started(from).intent);
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The activity started last, with its request code; Robolectric lists each start twice, with and without it. */
    static IntentForResult started(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Lets the started activity answer as the host would, the caller paused meanwhile. */
    static void answer(ActivityController<? extends Activity> caller, Intent request, int result, Intent data) {
        caller.pause();
        shadowOf(caller.get()).receiveResult(request, result, data);
        caller.resume();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the app's crop screen for the image screen's request, cropping as it opens, and hands its result back. */
    static void crop(ActivityController<? extends Activity> image, IntentForResult cropping) throws Exception {
        Activity crop = build(cropping.intent).setup().get();
        shadowOf(crop).clickMenuItem(R.id.next_menu);
        waitFor("the crop", crop::isFinishing);
        answer(image, cropping.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    /** Waits until the list shows a row with this text, and returns the row. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor("a row " + text, () -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                if (shows(list.getChildAt(i), text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the action bar's search, submits the query and taps the suggestion with this name. */
    static void pickSuggestion(Activity activity, String query, String name) {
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
        text.getOnItemClickListener().onItemClick(null, null, position[0], 0);
    }

    static void show(Activity activity) throws Exception {
        shadowOf(getMainLooper()).idle();
        screen(activity);
    }

    static File jpeg(String name, int colour) throws Exception {
        File file = new File(application().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Asks the stub server as the signed-in user (the token the app keeps in AccountManager). */
    static JsonElement get(String path) throws Exception {
        return answer(open("GET", path));
    }

    static ChallengeAdjective adjective(long id) throws Exception {
        for (JsonElement a : get("/challenge/adjectives?includeCustom=true").getAsJsonObject().getAsJsonArray("results")) {
            if (a.getAsJsonObject().get("id").getAsLong() == id) return GSON.fromJson(a, ChallengeAdjective.class);
        }
        throw new AssertionError("no adjective " + id);
    }

    /** Creates a public challenge of the signed-in user with one photo, as the app's own Challenge. */
    static Challenge challengeWithPhoto(String title) throws Exception {
        HttpURLConnection c = open("POST", "/challenges?adjectiveId=1&title=" + URLEncoder.encode(title, "UTF-8"));
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=photo");
        try (OutputStream out = c.getOutputStream()) {
            out.write("--photo\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(Files.readAllBytes(jpeg(title + ".jpg", 0xFFCC9933).toPath()));
            out.write("\r\n--photo--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return GSON.fromJson(answer(c), Challenge.class);
    }

    private static HttpURLConnection open(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Auth-Token", AuthUtils.peekAuthTokenFromAccountManager(application()));
        return c;
    }

    private static JsonElement answer(HttpURLConnection c) throws Exception {
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        }
    }

    /** The usernames of a page of users the server lists. */
    static List<String> usernames(String path) throws Exception {
        List<String> names = new ArrayList<>();
        get(path).getAsJsonObject().getAsJsonArray("results").forEach(u -> names.add(u.getAsJsonObject().get("username").getAsString()));
        return names;
    }
}
