package com.galralor.bestest.challenge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.core.DateAsLongSerializer;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestlist.R;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.lucasr.twowayview.widget.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Data made through the stub server's HTTP API, and helpers to read and drive the challenge screens. */
abstract class ChallengeTestBase extends AppTest {

    // ---- the backend, over HTTP

    static JsonElement call(String method, String path, String token, Object body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-Auth-Token", token);
        if (body != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (body instanceof byte[]) {
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
                bytes.write("--xx\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f.jpg\"\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                bytes.write((byte[]) body);
                bytes.write("\r\n--xx--\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                c.setRequestProperty("Content-Type", "application/json");
                bytes.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                bytes.writeTo(out);
            }
        }
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        }
    }

    static JsonObject get(String path, String token) throws IOException {
        return call("GET", path, token, null).getAsJsonObject();
    }

    /** Signs in through the backend's Facebook login, creating the user when new; the answer has id and authToken. */
    static JsonObject login(String facebookId, String name) throws IOException {
        return call("POST", "/facebook/login", null, "{\"facebookId\":\"" + facebookId + "\",\"name\":\"" + name + "\"}")
                .getAsJsonObject();
    }

    static JsonObject me() throws IOException {
        return login(System.getProperty("facebook.test.id", "100000000000001"), null);
    }

    static JsonObject newUser(String name) throws IOException {
        return login(UUID.randomUUID().toString(), name);
    }

    static String token(JsonObject user) {
        return user.get("authToken").getAsString();
    }

    static String name(JsonObject user) {
        return user.get("username").getAsString();
    }

    static long id(JsonElement o) {
        return o.getAsJsonObject().get("id").getAsLong();
    }

    static byte[] jpeg(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** A public challenge of the user's, with a first photo of that caption unless it is null; returns its id. */
    static long challenge(JsonObject user, String title, String caption) throws IOException {
        return id(call("POST", "/challenges?adjectiveId=1&isPublic=true&allowMultipleEntry=true&title=" + title
                + (caption == null ? "" : "&caption=" + caption), token(user), caption == null ? null : jpeg(0x808080)));
    }

    static long photo(JsonObject user, long challengeId, String caption, int rgb) throws IOException {
        return id(call("POST", "/challenges/" + challengeId + "/joins?caption=" + URLEncoder.encode(caption, "UTF-8"), token(user), jpeg(rgb)));
    }

    static void like(JsonObject user, long challengeId, long joinId) throws IOException {
        call("POST", "/challenges/" + challengeId + "/vote/" + joinId + "/YES", token(user), "");
    }

    static void subscribe(JsonObject user, long challengeId) throws IOException {
        call("POST", "/challenges/" + challengeId + "/subscribe", token(user), "");
    }

    /** The photos of a challenge as the backend lists them for the user, newest first. */
    static JsonArray joins(long challengeId, JsonObject user) throws IOException {
        return get("/challenges/" + challengeId + "/joins", user == null ? null : token(user)).getAsJsonArray("results");
    }

    /** The challenge as the app reads it from the backend (BootstrapModule's Gson settings). */
    static Challenge appChallenge(long id) throws IOException {
        return new GsonBuilder().registerTypeAdapter(Date.class, new DateAsLongSerializer()).create()
                .fromJson(get("/challenges/" + id, null), Challenge.class);
    }

    // ---- the app

    /** Home's global feed lists the newest challenge first: taps it and returns the intent it starts. */
    static Intent tapNewestInFeed(long challengeId) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TwoWayView feed = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && !f.getArguments().getBoolean("my.challenges", true)) feed = (TwoWayView) f.getView().findViewById(android.R.id.list);
        }
        TwoWayView global = feed;
        waitFor("the feed", () -> global.getChildCount() > 0);
        global.getChildAt(0).findViewById(R.id.global_feeds_item_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(challengeId, ((Challenge) intent.getSerializableExtra("challenge")).getId().longValue());
        return intent;
    }

    /** Starts the screen that the challenge's show intent names, as every caller does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(long challengeId) throws IOException {
        Intent intent = appChallenge(challengeId).buildShowIntent(RuntimeEnvironment.getApplication());
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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

    /** Scrolls the list to the adapter position and returns its row. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of one view of every row after the header, once there are that many rows. */
    static List<String> column(RecyclerView list, int viewId, int rows) {
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows + 1);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i <= rows; i++) texts.add(text(row(list, i).findViewById(viewId)));
        return texts;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A text of the challenge screen's header. */
    static String header(Activity activity, int id) {
        return text(activity.findViewById(R.id.overview).findViewById(id));
    }

    /** A finger's tap in the middle of the view. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
    }
}
