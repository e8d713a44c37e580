package com.galralor.bestest.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galralor.bestest.AppTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** Users of their own on the stub server, the accounts the app keeps for them, and the server's answers. */
public abstract class AccountTest extends AppTest {

    public static final String TYPE = "com.galralor.bestlist";
    private static final AtomicInteger users = new AtomicInteger();

    /** A new Facebook id, unique in this run. */
    public static String newFacebookId() {
        return String.valueOf(200_000_000_000_000L + System.nanoTime() % 1_000_000_000L * 100 + users.incrementAndGet());
    }

    /** Signs a new user up on the server as Facebook would; the answer carries its authToken. */
    public static JsonObject newUser(String name) throws IOException {
        return call("POST", "/facebook/login", null, "{\"facebookId\":\"" + newFacebookId() + "\",\"name\":\"" + name + "\"}");
    }

    /** The account the app keeps for a signed-in user. */
    public static Account addAccount(String name, String token) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(name, TYPE);
        accounts.addAccountExplicitly(account, null, null);
        accounts.setAuthToken(account, TYPE, token);
        return account;
    }

    public static Account[] accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(TYPE);
    }

    /** The server's JSON answer, or {"status": code} for an error. */
    public static JsonObject call(String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-Auth-Token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() >= 400) {
            JsonObject error = new JsonObject();
            error.addProperty("status", c.getResponseCode());
            return error;
        }
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Taps the link whose text starts with the given text. */
    public static void clickLink(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().startsWith(text)) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link " + text + " in " + spanned);
    }
}
