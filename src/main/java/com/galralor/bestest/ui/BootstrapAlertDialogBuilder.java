/*
 * Collects the title, message, buttons, cancel behavior and view data, then builds a
 * BootstrapAlertDialog by writing straight into its bound views. The setters only store values and
 * create reads them all at once, so setter order doesn't matter. Each create call yields a new
 * dialog from the current values. show records the view data first, then creates and shows the
 * dialog.
 */
package com.galralor.bestest.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;

public class BootstrapAlertDialogBuilder {

    private final Context context;
    /**
     * -1 means no title: create shows the title only when the id is above zero.
     */
    private int titleResId = -1;
    private String message;
    private int positiveButtonResId;
    private DialogInterface.OnClickListener positiveClickListener;
    private int negativeButtonResId;
    private DialogInterface.OnClickListener negativeClickListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private boolean cancelable;
    private String viewData;

    public BootstrapAlertDialogBuilder(Context context) {
        this.context = context;
    }

    public BootstrapAlertDialogBuilder setTitle(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public BootstrapAlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public BootstrapAlertDialogBuilder setMessage(int messageResId) {
        // The string is resolved right away with the builder's context.
        this.message = context.getString(messageResId);
        return this;
    }

    public BootstrapAlertDialogBuilder setPositiveButton(int positiveButtonResId,
                                                         DialogInterface.OnClickListener positiveClickListener) {
        this.positiveButtonResId = positiveButtonResId;
        this.positiveClickListener = positiveClickListener;
        return this;
    }

    public BootstrapAlertDialogBuilder setNegativeButton(int negativeButtonResId,
                                                         DialogInterface.OnClickListener negativeClickListener) {
        this.negativeButtonResId = negativeButtonResId;
        this.negativeClickListener = negativeClickListener;
        return this;
    }

    public BootstrapAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public BootstrapAlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show(String viewData) {
        this.viewData = viewData;
        // create reads viewData, so it has to be stored first; calling create directly uses
        // whatever an earlier show stored, or null.
        final BootstrapAlertDialog dialog = create();
        dialog.show();
    }

    public BootstrapAlertDialog create() {
        final BootstrapAlertDialog dialog = new BootstrapAlertDialog(context);
        if (titleResId > 0) {
            dialog.titleView.setText(titleResId);
        } else {
            ViewUtils.setGone(dialog.titleView, true);
        }
        dialog.messageView.setText(message);
        // The message view is hidden whenever Strings.isEmpty reports the message empty.
        ViewUtils.setGone(dialog.messageView, Strings.isEmpty(message));

        // A button appears only when it has a listener, and its label id is used only in that
        // case.
        if (positiveClickListener != null) {
            dialog.positiveButton.setText(positiveButtonResId);
            dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The dialog is dismissed first, so the listener runs after the dismiss call.
                    dialog.dismiss();
                    positiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        ViewUtils.setGone(dialog.positiveButton, positiveClickListener == null);
        // The separator shows only between two visible buttons, that is, only when both listeners
        // are set.
        ViewUtils.setGone(dialog.buttonSeparatorView, positiveClickListener == null || negativeClickListener == null);

        if (negativeClickListener != null) {
            dialog.negativeButton.setText(negativeButtonResId);
            dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    dialog.dismiss();
                    if (negativeClickListener != null) {
                        negativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }
        ViewUtils.setGone(dialog.negativeButton, negativeClickListener == null);

        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        // Only true changes anything: it also makes a touch outside the dialog cancel it, while
        // false leaves the dialog's default settings.
        if (cancelable) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(cancelable);
        }
        dialog.setViewData(viewData);

        return dialog;
    }
}
