package com.galralor.bestest.profile;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.galralor.bestlist.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The signed-in start, moving between screens as the host does, and the stub server's HTTP API. */
abstract class ProfileAppTest extends AppTest {

    /** Signs in as the given user the way a returning user starts the app, and shows Home. */
    static ActivityController<HomeActivity> home(JsonObject user) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(user.get("username").getAsString(), "com.galralor.bestlist");
        accounts.addAccountExplicitly(account, null, null);
        accounts.setAuthToken(account, "com.galralor.bestlist", token(user));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to hand over to Home", splash::isFinishing);
        shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).getNextStartedActivityForResult();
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
        User u = new Gson().fromJson(user, User.class);
        return Robolectric.buildActivity(UserProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("user", u).putExtra("user.id", u.getId()).putExtra("user.name", u.getUsername())).setup();
    }

    /** The host's part of startActivity: pauses the caller and starts the activity it asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from) {
        waitFor("a started activity", () -> shadowOf(from.get()).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from.get()).getNextStartedActivityForResult().intent;
        shadowOf(from.get()).getNextStartedActivity();
        from.pause();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The host's part of finishing: the child's result goes to the caller, which resumes. */
    static void back(ActivityController<? extends Activity> child, ActivityController<? extends Activity> caller) {
        child.pause().stop().destroy();
        shadowOf(caller.get()).receiveResult(child.getIntent(), shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
        caller.resume();
    }

    /** A click on a view that ButterKnife's @OnClick serves: its debouncing lets the next click through only after the main looper ran. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the activity's action bar menu, once the bar offers it. */
    static void menu(Activity activity, int itemId) {
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) activity.findViewById(R.id.action_bar);
        waitFor("menu item", () -> bar.getMenu().findItem(itemId) != null && bar.getMenu().findItem(itemId).isVisible());
        bar.getMenu().performIdentifierAction(itemId, 0);
    }

    /** The item view at an adapter position, once the list shows it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Rows of a list, without the headers and footers HeaderViewRecyclerAdapter adds. */
    static int count(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) > 1) rows++;
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    // ---- the stub server, through its HTTP API

    static JsonElement api(String method, String path, JsonObject as, String json) {
        return call(method, path, as, "application/json", json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    static JsonElement call(String method, String path, JsonObject as, String type, byte[] body) {
        try {
            return send(method, path, as, type, body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonElement send(String method, String path, JsonObject as, String type, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (as != null) c.setRequestProperty("X-Auth-Token", token(as));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    static String token(JsonObject user) {
        return user.get("authToken").getAsString();
    }

    /** A new user with a unique name starting with the given one; its JSON carries "authToken". */
    static JsonObject newUser(String name) {
        String unique = name + " " + Long.toString(System.nanoTime(), 36);
        String email = unique.replace(' ', '.').toLowerCase() + "@example.com";
        return api("POST", "/user/register", null,
                "{\"username\":\"" + unique + "\",\"email\":\"" + email + "\",\"moodMessage\":\"Hi from " + name + "\"}").getAsJsonObject();
    }

    /** The user as the server now shows it to the viewer. */
    static JsonObject user(JsonObject user, JsonObject viewer) {
        return api("GET", "/users/" + user.get("id").getAsLong(), viewer, null).getAsJsonObject();
    }

    static void follow(JsonObject who, JsonObject whom) {
        api("POST", "/users/" + whom.get("id").getAsLong() + "/follow", who, null);
    }

    /** A public challenge created by the user with a photo of one colour, as the create flow uploads it. */
    static JsonObject challenge(JsonObject by, String title, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        body.write(jpeg.toByteArray());
        body.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.ISO_8859_1));
        return call("POST", "/challenges?adjectiveId=1&isPublic=true&title=" + title.replace(" ", "%20"), by,
                "multipart/form-data; boundary=b0undary", body.toByteArray()).getAsJsonObject();
    }
}
