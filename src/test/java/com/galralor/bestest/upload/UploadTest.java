package com.galralor.bestest.upload;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.challenge.image.ImageCropActivity;
import com.galralor.bestlist.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo jobs: the host's media store and a sharing app's files, photos written as JPEG, the crop screen, and the
 * server's HTTP API for the data the tests set up.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class UploadTest extends AppTest {

    /** The host's media store: recent photos as rows (newest first), their bytes by id. */
    public static class HostMedia extends ContentProvider {
        static final List<File> photos = new ArrayList<>();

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
        static File file(Uri uri) {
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

    protected static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.YELLOW;

    @Before
    public void hostMediaStore() {
        HostMedia.photos.clear();
        Robolectric.setupContentProvider(HostMedia.class, "media");
    }

    /**
     * A photo in the host's media store, left half one colour and right half another; returns its content Uri, which
     * the content resolver opens while the file is there (Robolectric's file descriptors need a java.io the JVM keeps
     * closed).
     */
    protected static Uri mediaPhoto(String name, int width, int height, int left, int right) throws IOException {
        File file = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), width, height, left, right);
        HostMedia.photos.add(file);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, HostMedia.photos.size() - 1);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return null;
            }
        });
        return uri;
    }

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

    /** Whether two colours are alike in each channel, as far as JPEG keeps them. */
    protected static boolean near(int color, int rgb) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((color >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 60) return false;
        }
        return true;
    }

    // ---- activities

    /**
     * Signs in as AppTest does, but as a Facebook identity of its own (a new user, who has joined nothing yet); forgets
     * the activities the splash started.
     */
    protected static void signedIn() throws IOException {
        String identity = System.getProperty("facebook.test.id");
        System.setProperty("facebook.test.id", String.valueOf(300000000000000L + System.nanoTime() % 100000000000L));
        try {
            signIn();
        } finally {
            if (identity == null) System.clearProperty("facebook.test.id");
            else System.setProperty("facebook.test.id", identity);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    protected static String myToken() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        return accounts.peekAuthToken(accounts.getAccountsByType("com.galralor.bestlist")[0], "com.galralor.bestlist");
    }

    /** A public challenge Alex creates with a photo of his. */
    protected static Challenge newChallenge(String title) throws IOException {
        return challenge(call("POST", "/challenges?adjectiveId=3&isPublic=true&title=" + URLEncoder.encode(title, "UTF-8"), token("Alex Friend"), jpeg(0x00AA00)));
    }

    /** Opens the challenge as the app does and taps its join item; returns the upload screen's request. */
    protected static IntentForResult tapJoin(ActivityController<ChallengeActivity> screen) {
        menu(screen.get(), R.id.challenge_join_menu);
        IntentForResult join = started(screen.get());
        assertEquals(300, join.requestCode);
        return join;
    }

    protected static ActivityController<ChallengeActivity> challengeScreen(Challenge challenge) {
        return open(ChallengeActivity.class, challenge.buildShowIntent(RuntimeEnvironment.getApplication()));
    }

    protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits until the activity starts another one for a result and returns that request. */
    protected static IntentForResult started(Activity activity) {
        waitFor("an activity started for a result", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands a result back the way the system does: the caller is paused, gets the result, then resumes. */
    protected static void answer(ActivityController<?> caller, IntentForResult request, int resultCode, Intent data) {
        caller.pause();
        shadowOf(caller.get()).receiveResult(request.intent, resultCode, data);
        caller.resume();
    }

    /** Runs the crop screen the request opens: waits for the image, rotates if asked, taps Next; returns its result. */
    protected static Intent crop(IntentForResult request, boolean rotate) {
        assertEquals(ImageCropActivity.class.getName(), request.intent.getComponent().getClassName());
        ImageCropActivity crop = open(ImageCropActivity.class, request.intent).get();
        View image = crop.findViewById(R.id.image_crop_image);
        waitFor("the image to crop", () -> image.getWidth() > 0);
        if (rotate) crop.findViewById(R.id.image_crop_rotate).performClick();
        menu(crop, R.id.next_menu);
        waitFor("the crop to finish", crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    /** Taps the action bar item of the activity's options menu. */
    protected static void menu(Activity activity, int itemId) {
        waitFor("menu item " + activity.getResources().getResourceEntryName(itemId), () -> activity.findViewById(itemId) != null);
        activity.findViewById(itemId).performClick();
    }

    // ---- server

    /** Signs a seeded user in with the seed's password and returns the token. */
    protected static String token(String username) throws IOException {
        return call("GET", "/login?username=" + URLEncoder.encode(username, "UTF-8") + "&password=secret", null, null).get("authToken").getAsString();
    }

    protected static JsonObject call(String method, String path, String token, byte[] jpeg) throws IOException {
        return request(method, path, token, jpeg).getAsJsonObject();
    }

    /** Calls the API; a JPEG goes as the multipart part "file". */
    protected static JsonElement request(String method, String path, String token, byte[] jpeg) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("X-Auth-Token", token);
        if (jpeg != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
            try (OutputStream out = c.getOutputStream()) {
                out.write("--xx\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.write(jpeg);
                out.write("\r\n--xx--\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        assertEquals(path, 200, c.getResponseCode());
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        }
    }

    protected static Challenge challenge(JsonObject json) {
        return new Gson().fromJson(json, Challenge.class);
    }

    protected static byte[] jpeg(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    protected static BufferedImage download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return ImageIO.read(in);
        }
    }
}
