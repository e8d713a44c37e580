package com.galralor.bestest.util;

import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that fails to close
        }
    }

    /**
     * Deletes the local file behind a file Uri; null and other schemes are ignored.
     */
    public static void delete(Uri uri) {
        if (uri != null && uri.getPath() != null && (uri.getScheme() == null || "file".equals(uri.getScheme()))) {
            new File(uri.getPath()).delete();
        }
    }
}
