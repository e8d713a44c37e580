/*
 * Reports each failed Retrofit call to Crashlytics, wrapped with the URL minus its query string,
 * then returns the original RetrofitError unchanged, so callers still see it. Also offers a check
 * for HTTP not-found replies.
 */
package com.galralor.bestest.api.core;

import com.crashlytics.android.Crashlytics;
import com.galralor.bestest.Constants;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class RestErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError cause) {
        Crashlytics.logException(new RuntimeException(String.format("REST: %s", withoutQuery(cause.getUrl())), cause));
        return cause;
    }

    private static String withoutQuery(String url) {
        if (url == null) {
            return null;
        }
        int end = url.indexOf('?');
        // Example: "/users?page=2" becomes "/users". A URL without '?' is returned whole.
        return end < 0 ? url : url.substring(0, end);
    }

    public static boolean isHttpNotFound(Throwable cause) {
        // False for errors with no response, such as network failures, and for any non-Retrofit
        // throwable.
        return cause instanceof RetrofitError && ((RetrofitError) cause).getResponse() != null && Constants.Http.NOT_FOUND_STATUS == ((RetrofitError) cause).getResponse().getStatus();
    }
}
