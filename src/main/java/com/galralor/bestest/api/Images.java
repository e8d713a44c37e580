/*
 * Static helpers for images, covering three jobs. Images are loaded through a Picasso singleton
 * whose memory cache is sized from the device heap. Server image URLs are built from an Image's
 * cdn and partition path. A picked image is decoded into a downsampled bitmap. picasso() installs
 * the singleton on first use and keeps the cache so that clearMemoryCache and fromCache can reach
 * it, and every load overload goes through it. loadBitmap reads the source twice, once for its
 * bounds and once to decode.
 */
package com.galralor.bestest.api;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galralor.bestest.config.BootstrapApplication;
import com.galralor.bestest.util.IOUtils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Images {
    /**
     * Devices whose memory class is at or below this many megabytes decode to SIZE_SMALL_HEAP
     * pixels per side instead of SIZE_DEFAULT.
     */
    private static final int MEMORY_CLASS_SMALL_HEAP_THRESHOLD = 32;
    private static final int SIZE_SMALL_HEAP = 1024;
    private static final int SIZE_DEFAULT = 2048;

    /**
     * Memory cache of the Picasso singleton, created on first use.
     */
    private static LruCache imageCache;

    private Images() {
    }

    public static void clearMemoryCache() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    /**
     * The first call builds Picasso with the custom cache and registers it as the singleton.
     * Picasso accepts only one singleton, so this must run before any other code calls
     * Picasso.with. Later calls return the existing instance.
     */
    private static Picasso picasso() {
        Context context = BootstrapApplication.getInstance();

        if (imageCache == null) {
            Picasso.Builder builder = new Picasso.Builder(context);
            imageCache = new LruCache(calculateMemoryCacheSize(context));
            builder.memoryCache(imageCache);
            Picasso.setSingletonInstance(builder.build());
        }
        return Picasso.with(context);
    }

    private static int memoryClass(Context context) {
        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        return am.getMemoryClass();
    }

    /**
     * Uses a fifth of the app's memory class, in bytes. For example, a 64 MB class gives 1024 *
     * 1024 * 64 / 5 = 13421772 bytes.
     */
    private static int calculateMemoryCacheSize(Context context) {
        int memoryClass = memoryClass(context);
        return 1024 * 1024 * memoryClass / 5;
    }

    public static RequestCreator load(String url) {
        return picasso().load(url);
    }

    public static RequestCreator load(Uri url) {
        return picasso().load(url);
    }

    public static RequestCreator load(File url) {
        return picasso().load(url);
    }

    public static RequestCreator load(int resourceId) {
        return picasso().load(resourceId);
    }

    public static String facebookUrl(String facebookId) {
        final int width = 200;
        final int height = 200;
        return String.format("https://graph.facebook.com/%s/picture?width=%s&height=%s", facebookId, width, height);
    }

    /**
     * Prefers the user's stored profile image URL and falls back to the 200 by 200 Facebook
     * picture for their Facebook id.
     */
    public static String facebookUrl(User user) {
        return (user.getProfileImageUrl() == null ? facebookUrl(user.getFacebookId()) : user.getProfileImageUrl());
    }

    public static String thumb360(Image image) {
        return (image == null ? null : String.format("%s/uploads/images/%s/thumb360.jpg", image.getCdn(), image.getPartitionPath()));
    }

    public static String thumb500(Image image) {
        return (image == null ? null : String.format("%s/uploads/images/%s/thumb500.jpg", image.getCdn(), image.getPartitionPath()));
    }

    public static String thumb720x(Image image) {
        return (image == null ? null : String.format("%s/uploads/images/%s/thumb720x.jpg", image.getCdn(), image.getPartitionPath()));
    }

    public static String thumb360x(Image image) {
        return (image == null ? null : String.format("%s/uploads/images/%s/thumb360x.jpg", image.getCdn(), image.getPartitionPath()));
    }

    // supported sizes 180...720
    public static String square(Image image, int size) {
        if (image == null) {
            return null;
        }

        // Clamps the requested size, so 100 becomes 180, 1000 becomes 720 and 300 stays 300.
        int safeSize = Math.min(Math.max(size, 180), 720);
        return String.format("%s/uploads/images/%s/square%s.jpg", image.getCdn(), image.getPartitionPath(), safeSize);
    }

    /**
     * Reads the shared cache directly with the URL plus a trailing newline, the key form Picasso
     * stores for a plain URL request. Returns null before the cache exists or on a miss.
     */
    public static Bitmap fromCache(String url) {
        return imageCache == null ? null : imageCache.get(String.format("%s\n", url));
    }

    public static Bitmap loadBitmap(final Context context, final Uri imageUri) {
        InputStream is = null;
        try {
            // The sample size comes first from a separate bounds-only pass that consumes its own
            // stream, so a fresh stream is opened for the real decode.
            int sampleSize = calculateBitmapSampleSize(context, imageUri);
            is = context.getContentResolver().openInputStream(imageUri);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inDither = true;
            // RGB_565 stores two bytes per pixel instead of four, halving memory at the cost of
            // alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = sampleSize;

            return BitmapFactoryInstrumentation.decodeStream(is, null, options);
        } catch (Throwable t) {
            throw new RuntimeException("Loading bitmap fail!", t);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    private static int calculateBitmapSampleSize(final Context context, final Uri imageUri) throws IOException {
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            is = context.getContentResolver().openInputStream(imageUri);
            BitmapFactoryInstrumentation.decodeStream(is, null, options);
        } finally {
            IOUtils.closeQuietly(is);
        }

        int maxSize = getDefaultImageSize(context);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit within maxSize. A 4000x3000 image stops at
        // 2 (2000x1500) with maxSize 2048, and at 4 (1000x750) with 1024. If the bounds pass
        // fails, outWidth and outHeight are -1 and the result stays 1.
        while (options.outHeight / sampleSize > maxSize || options.outWidth / sampleSize > maxSize) {
            sampleSize = sampleSize << 1;
        }

        return sampleSize;
    }

    private static int getDefaultImageSize(final Context context) {
        // A memory class of 32 or less gives 1024, and anything larger gives 2048.
        return (memoryClass(context) <= MEMORY_CLASS_SMALL_HEAP_THRESHOLD ? SIZE_SMALL_HEAP : SIZE_DEFAULT);
    }
}
