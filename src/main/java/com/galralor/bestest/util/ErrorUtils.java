/*
 * Logs an unexpected error and shows a dismissable dialog describing it, with the title and
 * message chosen by the kind of failure. handleError checks errorShowing and logs the error, then
 * builds the dialog on the activity's UI thread. There it checks again, sets the shared
 * errorDisplayed flag and the weak activity reference, shows the dialog and tracks an analytics
 * event. Dismissing or cancelling clears the flag and runs the optional callback, so further
 * errors are held back only while a shown dialog's activity stays usable.
 */
package com.galralor.bestest.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.core.ApiException;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestlist.R;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;

import retrofit.RetrofitError;

public class ErrorUtils {

    /**
     * Set when a dialog is shown and cleared on dismiss or cancel. While it is set and the
     * activity showing the dialog is usable, new errors are dropped without being logged or shown.
     */
    private static volatile boolean errorDisplayed = false;
    /**
     * Held weakly so the flag does not keep the activity that showed the dialog alive;
     * errorShowing checks it with ViewUtils.isUsable.
     */
    private static WeakReference<Activity> errorActivity = new WeakReference<>(null);

    public static void handleError(final Activity activity, final Throwable throwable) {
        handleError(activity, throwable, null);
    }

    public static void handleError(final Activity activity, final Throwable throwable, final Runnable onDismiss) {
        if (!errorShowing()) {
            Log.e("Bestlist", "Unexpected error!", throwable);

            // If the given activity is not usable, nothing is shown and the flag stays unset,
            // although the error has already been logged.
            if (ViewUtils.isUsable(activity)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Another error may have been shown since the check above.
                        if (errorShowing()) return;
                        final BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(activity);
                        builder.setTitle(R.string.error_unexpected_title);
                        // The generic title and message stay unless a case below replaces them.
                        builder.setMessage(R.string.error_unexpected_generic_message);

                        if (throwable instanceof RetrofitError) {
                            // With no HTTP response, an unknown host is shown as no network and a
                            // refused connection as maintenance; any other cause keeps the generic
                            // text.
                            RetrofitError rfError = (RetrofitError) throwable;

                            // no response received
                            if (rfError.getResponse() == null) {
                                // network not available
                                if (rfError.getCause() instanceof UnknownHostException) {
                                    builder.setTitle(R.string.error_network_not_available_title);
                                    builder.setMessage(R.string.error_network_not_available_msg);
                                } else if (rfError.getCause() instanceof ConnectException) {
                                    // down for maintenance
                                    builder.setTitle(R.string.server_error_down_for_maintenance_title);
                                    builder.setMessage(R.string.server_error_down_for_maintenance_msg);
                                }
                            } else {
                                // The not-found, unprocessable-entity and internal-server-error
                                // statuses keep the generic text; only the maintenance status and
                                // statuses not listed here change it.
                                switch (rfError.getResponse().getStatus()) {
                                    case Constants.Http.NOT_FOUND_STATUS:
                                        // page not found
                                        break;
                                    case Constants.Http.UNPROCESSABLE_ENTITY_STATUS:
                                        break;
                                    case Constants.Http.INTERNAL_SERVER_ERROR_STATUS:
                                        // internal server error
                                        break;
                                    case Constants.Http.MAINTENANCE_STATUS:
                                        // down for maintenance
                                        builder.setTitle(R.string.server_error_down_for_maintenance_title);
                                        builder.setMessage(R.string.server_error_down_for_maintenance_msg);
                                        break;
                                    default:
                                        // api exception
                                        ApiException apiException = convertToApiException(rfError);
                                        // For any other status, the response body is parsed as an
                                        // ApiException. Its error's defaultMessage replaces the
                                        // message, and a body that cannot be parsed leaves the
                                        // generic one.
                                        if (apiException != null) {
                                            builder.setMessage(apiException.error.defaultMessage);
                                        }
                                }
                            }
                        }

                        // The dismiss button and a cancel both clear the flag and run onDismiss,
                        // so the callback runs whichever way the dialog closes.
                        builder.setNegativeButton(R.string.dialog_dismiss, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                errorDisplayed = false;
                                if (onDismiss != null) onDismiss.run();
                            }
                        });
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                errorDisplayed = false;
                                if (onDismiss != null) onDismiss.run();
                            }
                        });

                        // Set just before showing; the dismiss button or a cancel resets it, and it
                        // lapses when the activity finishes with the dialog still up.
                        errorDisplayed = true;
                        errorActivity = new WeakReference<>(activity);
                        builder.setCancelable(true).show("ERROR");

                        // The reported reason is the cause's message when there is a cause, and
                        // otherwise the throwable's own message.
                        Mixpanel.event(activity, "error")
                            .param("reason", throwable.getCause() == null ? throwable.getMessage() : throwable.getCause().getMessage())
                            .track();
                    }
                });
            }
        }
    }

    /**
     * A flag left set by an activity that is no longer usable does not block new errors.
     */
    private static boolean errorShowing() {
        return errorDisplayed && ViewUtils.isUsable(errorActivity.get());
    }

    /**
     * Returns null when the body cannot be read as an ApiException, because any Throwable from
     * getBodyAs is swallowed.
     */
    public static ApiException convertToApiException(RetrofitError e) {
        ApiException exception = null;
        try {
            exception = (ApiException) e.getBodyAs(ApiException.class);
        } catch (Throwable ignored) {
        }
        return exception;
    }
}
