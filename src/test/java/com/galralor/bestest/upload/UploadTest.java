package com.galralor.bestest.upload;

import android.content.ContentUris;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestlist.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo jobs: the host's media store and a sharing app's files, photos written as JPEG, the crop screen, and the
 * server's HTTP API for the data the tests set up.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class UploadTest extends AppTest {

    protected static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.YELLOW;

    @Before
    public void hostMediaStore() {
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

    /** Whether two colours are alike in each channel, as far as JPEG keeps them. */
    protected static boolean near(int color, int rgb) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((color >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 60) return false;
        }
        return true;
    }

    // ---- activities

    /** Taps the challenge screen's join item; returns the upload screen's request. */
    protected static IntentForResult tapJoin(ActivityController<ChallengeActivity> screen) {
        menu(screen.get(), R.id.challenge_join_menu);
        IntentForResult join = started(screen.get());
        assertEquals(300, join.requestCode);
        return join;
    }

    protected static ActivityController<ChallengeActivity> challengeScreen(Challenge challenge) {
        return Robolectric.buildActivity(ChallengeActivity.class, challenge.buildShowIntent(RuntimeEnvironment.getApplication())).setup();
    }

    protected static BufferedImage download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return ImageIO.read(in);
        }
    }
}
