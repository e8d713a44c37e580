package com.edmodo.cropper.photoview.log;

/**
 * Generic logger interface to present consistent methods independent from
 * Android methods.
 *
 */
public interface Logger {

    /**
     * Each level comes in two forms: tag and message, and the same plus a Throwable.
     */
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
