package com.galralor.bestest.home;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** Tests with fresh users of the stub server, who act over its HTTP API as their own devices would. */
public abstract class BackendAppTest extends AppTest {

    public static class ServerUser {
        public final long id;
        public final String token, username;

        ServerUser(JsonObject json) {
            id = json.get("id").getAsLong();
            token = json.get("authToken").getAsString();
            username = json.get("username").getAsString();
        }

        public JsonElement call(String method, String path) throws IOException {
            byte[] body = method.startsWith("P") ? new byte[0] : null;
            return new JsonParser().parse(new String(http(method, server.apiUrl() + path, token, "text/plain", body), StandardCharsets.UTF_8));
        }

        /** A photo (the user's own avatar picture) posted as the app does, to /challenges/{id}/joins; returns the join. */
        public JsonObject upload(long challengeId) throws IOException {
            byte[] jpeg = http("GET", call("GET", "/users/" + id).getAsJsonObject().get("profileImageUrl").getAsString(), null, null, null);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(jpeg);
            body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
            byte[] join = http("POST", server.apiUrl() + "/challenges/" + challengeId + "/joins", token,
                    "multipart/form-data; boundary=b", body.toByteArray());
            return new JsonParser().parse(new String(join, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** A challenge with the adjective 1 ("Best"); private ones stay out of everyone's global feed. Returns it. */
        public JsonObject createChallenge(String title, boolean isPublic, ServerUser... invitees) throws IOException {
            StringBuilder path = new StringBuilder("/challenges?adjectiveId=1&isPublic=" + isPublic + "&title=")
                    .append(URLEncoder.encode(title, "UTF-8"));
            for (ServerUser invitee : invitees) path.append("&invites=").append(invitee.id);
            return call("POST", path.toString()).getAsJsonObject();
        }
    }

    /** Signs up a new user through the Facebook login endpoint, with a Facebook id of its own. */
    protected static ServerUser newUser(String name) throws IOException {
        byte[] body = ("{\"facebookId\":\"" + UUID.randomUUID() + "\",\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8);
        byte[] user = http("POST", server.apiUrl() + "/facebook/login", null, "application/json", body);
        return new ServerUser(new JsonParser().parse(new String(user, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** As AppTest.signIn(), for the given user: an account with its token, then the splash hands over to Home. */
    protected static void signIn(ServerUser user) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(user.username, "com.galralor.bestlist");
        accounts.addAccountExplicitly(account, null, null);
        accounts.setAuthToken(account, "com.galralor.bestlist", user.token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to hand over to Home", splash::isFinishing);
        shadowOf(splash).getNextStartedActivity();
    }

    /** All the texts in a view, joined by " | ". */
    protected static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i))).append(" | ");
            }
        }
        return all.toString();
    }

    protected static byte[] http(String method, String url, String token, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("X-Auth-Token", token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        if (connection.getResponseCode() >= 400) throw new IOException(method + " " + url + ": " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
