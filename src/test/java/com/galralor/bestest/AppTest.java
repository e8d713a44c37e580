package com.galralor.bestest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.galralor.bestest.stubserver.StubServer;
import com.galralor.bestest.util.ErrorUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the real app (BootstrapApplication from the manifest) against the stub server on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected static StubServer server;
    private static int screens;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new StubServer();
            server.start();
        }
        System.setProperty("bestlist.api.endpoint", server.apiUrl());
        System.setProperty("bestlist.instagram.endpoint", server.instagramUrl());
    }

    /**
     * Mixpanel's flush interval masks the flags of the context's ApplicationInfo in place. A device hands each caller
     * its own copy; Robolectric shares one with its package manager, which then takes the app for uninstalled.
     */
    @Before
    public void giveThePackageManagerItsOwnApplicationInfo() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo = new ApplicationInfo(info.applicationInfo);
        for (ActivityInfo activity : info.activities) activity.applicationInfo = info.applicationInfo;
    }

    /** This machine reaches no outside host: with no active network Mixpanel keeps its events queued. */
    @Before
    public void mixpanelFindsNoNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Each test stands for a fresh start of the app: statics that outlive a test in this JVM start over. */
    @Before
    public void startStaticsOver() throws ReflectiveOperationException {
        ReflectionHelpers.setStaticField(Mixpanel.class, "instance", null);
        AccessToken.setCurrentAccessToken(null);
        ReflectionHelpers.setStaticField(ErrorUtils.class, "errorDisplayed", false);
        ReflectionHelpers.setStaticField(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
    }

    /** Leaves no ButterKnife click half done for the next test. */
    @After
    public void runTheMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in as the Facebook stand-in's identity the way a returning user starts the app: an account with the token
     * the backend gave it, then the splash, which restores the token and the current user and hands over to Home.
     */
    protected static void signIn() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.apiUrl() + "/facebook/login").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"facebookId\":\"" + System.getProperty("facebook.test.id", "100000000000001") + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        JsonObject user;
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            user = new JsonParser().parse(in).getAsJsonObject();
        }
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(user.get("username").getAsString(), "com.galralor.bestlist");
        accounts.addAccountExplicitly(account, null, null);
        accounts.setAuthToken(account, "com.galralor.bestlist", user.get("authToken").getAsString());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to hand over to Home", splash::isFinishing);
        shadowOf(splash).getNextStartedActivity();
    }

    /** Runs the main looper, its clock included, until the condition holds; fails after 30 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until a dialog of that type showing this text (any, when null) is up, and returns the newest such: an
     * earlier dialog that is still open, such as a first-time notice, is never taken for the one a test waits for.
     */
    protected static <T extends Dialog> T dialog(Class<T> type, String text) {
        Object[] found = new Object[1];
        waitFor("a " + type.getSimpleName() + (text == null ? "" : " showing " + text), () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog d = shown.get(i);
                if (type.isInstance(d) && d.isShowing() && (text == null || shows(d.getWindow().getDecorView(), text))) found[0] = d;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    protected static <T extends Dialog> T dialog(Class<T> type) {
        return dialog(type, null);
    }

    /** The dialog showing the text of this string resource. */
    protected static Dialog dialog(int stringId) {
        return dialog(Dialog.class, RuntimeEnvironment.getApplication().getString(stringId));
    }

    /** Whether a shown text view under root contains the text. */
    protected static boolean shows(View root, String text) {
        if (!root.isShown()) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Draws the activity's window into target/screens/NN-Name.png and prints which activity is on screen. */
    protected static void screen(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On screen: " + activity.getClass().getName() + " -> " + file);
    }
}
