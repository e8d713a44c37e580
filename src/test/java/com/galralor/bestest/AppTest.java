package com.galralor.bestest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.core.DateAsLongSerializer;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.challenge.image.ImageCropActivity;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.galralor.bestest.stubserver.Store;
import com.galralor.bestest.stubserver.StubServer;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestlist.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        HostMedia.photos.clear();
        AccessToken.setCurrentAccessToken(null);
        ReflectionHelpers.setStaticField(ErrorUtils.class, "errorDisplayed", false);
        ReflectionHelpers.setStaticField(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
    }

    /** Leaves no ButterKnife click half done for the next test. */
    @After
    public void runTheMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's media store: recent photos as rows (newest first), their bytes by id. */
    public static class HostMedia extends ContentProvider {
        public static final List<File> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = photos.size() - 1; id >= 0; id--) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    if (MediaStore.Images.Media._ID.equals(projection[i])) row[i] = id;
                    if (MediaStore.Images.Media.DATA.equals(projection[i])) row[i] = photos.get(id).getPath();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** The file behind a media Uri. */
        public static File file(Uri uri) {
            return photos.get((int) ContentUris.parseId(uri));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /** MediaStore.scanFile, with which the platform hands a camera app a media Uri for a file:// output. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            photos.add(new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos.size() - 1));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    // ---- the stub server, over its HTTP API

    /** The backend's Gson settings (BootstrapModule's), to read its JSON as the app's own classes. */
    protected static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAsLongSerializer()).create();
    private static final AtomicInteger users = new AtomicInteger();

    /**
     * The server's JSON answer to a call with the token (none when null): a byte[] body goes as the multipart part
     * "file" (a JPEG), any other as JSON, and a POST or PUT without one sends an empty body. A refusal answers the
     * server's error JSON with its "status" added.
     */
    protected static JsonElement call(String method, String path, String token, Object body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("X-Auth-Token", token);
            if (body != null || method.startsWith("P")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (body instanceof byte[]) {
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
                    bytes.write("--xx\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    bytes.write((byte[]) body);
                    bytes.write("\r\n--xx--\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    c.setRequestProperty("Content-Type", "application/json");
                    bytes.write(String.valueOf(body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
                }
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    bytes.writeTo(out);
                }
            }
            int status = c.getResponseCode();
            try (Reader in = new InputStreamReader(status < 400 ? c.getInputStream() : c.getErrorStream(), StandardCharsets.UTF_8)) {
                JsonElement answer = new JsonParser().parse(in);
                if (status >= 400) answer.getAsJsonObject().addProperty("status", status);
                return answer;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected static JsonObject get(String path, String token) {
        return call("GET", path, token, null).getAsJsonObject();
    }

    /** A Facebook id of its own, unique in this run. */
    protected static String newFacebookId() {
        return String.valueOf(200_000_000_000_000L + System.nanoTime() % 1_000_000_000L * 100 + users.incrementAndGet());
    }

    /** A new user signed up through the Facebook login, with a Facebook id and an e-mail of its own. */
    protected static JsonObject newUser(String name) {
        String facebookId = newFacebookId();
        return login(facebookId, name, facebookId + "@example.com");
    }

    /** The Facebook stand-in's test identity, as the server knows it. */
    protected static JsonObject me() {
        return login(System.getProperty("facebook.test.id", "100000000000001"), null, null);
    }

    /** The backend's Facebook login, which creates the user when new; the answer carries its "authToken". */
    private static JsonObject login(String facebookId, String name, String email) {
        JsonObject body = new JsonObject();
        body.addProperty("facebookId", facebookId);
        if (name != null) body.addProperty("name", name);
        if (email != null) body.addProperty("email", email);
        return call("POST", "/facebook/login", null, body).getAsJsonObject();
    }

    protected static String token(JsonObject user) {
        return user.get("authToken").getAsString();
    }

    protected static String name(JsonObject user) {
        return user.get("username").getAsString();
    }

    protected static long id(JsonElement o) {
        return o.getAsJsonObject().get("id").getAsLong();
    }

    /** The user as the server shows it to the viewer. */
    protected static JsonObject user(JsonObject user, JsonObject viewer) {
        return get("/users/" + id(user), token(viewer));
    }

    /** The token the app keeps for its signed-in user. */
    protected static String myToken() {
        return AuthUtils.peekAuthTokenFromAccountManager(RuntimeEnvironment.getApplication());
    }

    /** A photo of one colour, as a JPEG. */
    protected static byte[] jpeg(int rgb) {
        return Store.solidJpeg(rgb, 64, 64);
    }

    /**
     * A challenge the user creates with the adjective 1 and these further query parameters (public unless
     * "isPublic=false"), with a first photo unless it is null; returns it.
     */
    protected static JsonObject challenge(JsonObject by, String title, String parameters, byte[] photo) {
        try {
            return call("POST", "/challenges?adjectiveId=1&title=" + URLEncoder.encode(title, "UTF-8")
                    + (parameters.isEmpty() ? "" : "&" + parameters), token(by), photo).getAsJsonObject();
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** A photo the user posts into the challenge, with a caption unless it is null; returns the join. */
    protected static JsonObject upload(JsonObject by, long challengeId, String caption, byte[] photo) {
        try {
            return call("POST", "/challenges/" + challengeId + "/joins" + (caption == null ? "" : "?caption="
                    + URLEncoder.encode(caption, "UTF-8")), token(by), photo).getAsJsonObject();
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The challenge as the app reads it. */
    protected static Challenge appChallenge(JsonElement json) {
        return GSON.fromJson(json, Challenge.class);
    }

    // ---- the app

    /** The account the app keeps for a signed-in user. */
    protected static Account addAccount(String name, String token) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(name, "com.galralor.bestlist");
        accounts.addAccountExplicitly(account, null, null);
        accounts.setAuthToken(account, "com.galralor.bestlist", token);
        return account;
    }

    /**
     * Signs the user in the way a returning user starts the app: an account with the token the backend gave it, then
     * the splash, which restores the token and the current user and hands over to Home; forgets what the splash
     * started. Returns the user.
     */
    protected static JsonObject signIn(JsonObject user) {
        addAccount(name(user), token(user));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to hand over to Home", splash::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return user;
    }

    /** Signs in as the Facebook stand-in's identity. */
    protected static JsonObject signIn() {
        return signIn(me());
    }

    /** Builds the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> build(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another; takes that start off Robolectric's lists, which hold each start twice. */
    protected static IntentForResult started(Activity from) {
        waitFor("a started activity", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The host's part of startActivity: starts what the activity asked for. */
    protected static <T extends Activity> ActivityController<T> next(Activity from) {
        ActivityController<T> next = build(started(from).intent);
        return next.setup();
    }

    /** The same, the caller pausing as it does on a device. */
    protected static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from) {
        ActivityController<T> next = build(started(from.get()).intent);
        from.pause();
        return next.setup();
    }

    /** Hands a result back as the host does: the caller pauses, gets the result, then resumes. */
    protected static void answer(ActivityController<? extends Activity> caller, Intent request, int result, Intent data) {
        caller.pause();
        shadowOf(caller.get()).receiveResult(request, result, data);
        caller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part of finishing: the child's result goes to the caller, which resumes. */
    protected static void back(ActivityController<? extends Activity> child, ActivityController<? extends Activity> caller) {
        child.pause().stop().destroy();
        shadowOf(caller.get()).receiveResult(child.getIntent(), shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
        caller.resume();
    }

    /** Runs the crop screen the request opens: waits for the image, rotates if asked, taps Next; returns its result. */
    protected static Intent crop(IntentForResult request, boolean rotate) {
        assertEquals(ImageCropActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity crop = build(request.intent).setup().get();
        View image = crop.findViewById(R.id.image_crop_image);
        waitFor("the image to crop", () -> image.getWidth() > 0);
        if (rotate) crop.findViewById(R.id.image_crop_rotate).performClick();
        menu(crop, R.id.next_menu);
        waitFor("the crop to finish", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    /** Picks an item of the activity's action bar menu, once the bar offers it. */
    protected static void menu(Activity activity, int itemId) {
        Toolbar bar = (Toolbar) activity.findViewById(R.id.action_bar);
        waitFor("menu item " + activity.getResources().getResourceEntryName(itemId),
                () -> bar.getMenu().findItem(itemId) != null && bar.getMenu().findItem(itemId).isVisible());
        bar.getMenu().performIdentifierAction(itemId, 0);
    }

    /** A click on a view that ButterKnife's @OnClick serves: its debouncing lets the next click through only after the main looper ran. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap in the middle of the view. */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger pulling the list down from its top. */
    protected static void pull(View swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 80, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, 810, 0));
        // Robolectric draws no frames, so the spinner's animation does not run: its last frame ends it
        View spinner = ((ViewGroup) swipe).getChildAt(1);
        assertTrue(spinner.getAnimation() != null);
        ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
    }

    /** Home's feed page: the user's own challenges or the global feed. */
    protected static RecyclerView feed(HomeActivity home, boolean mine) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getArguments() != null && fragment.getArguments().getBoolean("my.challenges") == mine
                    && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no feed page");
    }

    /** A JPEG file, its left half one colour and its right half another. */
    protected static File photo(File file, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(left);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(right);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    // ---- what the screens show

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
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

    /** Scrolls the list to the adapter position and returns its row, once the list shows it. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the list shows a row with this text, and returns the row. */
    protected static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor("a row " + text, () -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                if (shows(list.getChildAt(i), text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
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
        shadowOf(Looper.getMainLooper()).idle();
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
