/*
 * Alert dialog with a title, a message, optional custom content and up to two buttons, all laid
 * out from one layout resource. The constructor inflates the layout and binds the package-visible
 * view fields, which BootstrapAlertDialogBuilder then fills in. The view data string stored here
 * is what getViewData reports.
 */
package com.galralor.bestest.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsViewData;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

public class BootstrapAlertDialog extends BootstrapDialog implements AnalyticsViewData {

    @Bind(R.id.alert_dialog_title)
    TextView titleView;
    @Bind(R.id.alert_dialog_message)
    TextView messageView;
    @Bind(R.id.alert_dialog_custom_container)
    LinearLayout customContainer;
    @Bind(R.id.alert_dialog_positive_button)
    TextView positiveButton;
    @Bind(R.id.alert_dialog_button_separator)
    View buttonSeparatorView;
    @Bind(R.id.alert_dialog_negative_button)
    TextView negativeButton;

    String viewData;

    public BootstrapAlertDialog(Context context) {
        super(context, R.style.DialogOverlayStyle);
        // The content view must be set before binding, since binding looks the views up inside it.
        setContentView(R.layout.alert_dialog);
        ButterKnife.bind(this);
    }

    @Override
    public String getViewData() {
        return viewData;
    }

    /**
     * Overridden only to carry the analytics annotation; the behavior is that of the base dialog.
     */
    @Override
    @Analytics("AlertDialog")
    public void show() {
        super.show();
    }

    public void setViewData(String viewData) {
        this.viewData = viewData;
    }

    public void setPositiveButtonEnabled(boolean enabled) {
        Resources resources = getContext().getResources();
        positiveButton.setTextColor(
                enabled ? resources.getColor(R.color.white) : resources.getColor(R.color.alert_dialog_separator));
        positiveButton.setEnabled(enabled);
    }

    /**
     * Each call appends one more view to the container, then makes the container visible.
     */
    public void setCustomView(View view) {
        customContainer.addView(view);
        ViewUtils.setGone(customContainer, false);
    }

}
