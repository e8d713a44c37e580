/*
 * Lets the user report a challenge join by picking one reason in a dialog and sending it to the
 * service. doReport builds the dialog, and its list listener writes the chosen reason into a
 * StringBuilder that the Report button listener later reads and passes to doReportConfirm.
 * doReportConfirm subscribes to the service call and, when the result is true, shows a notice on
 * the UI thread; its dismiss button calls ViewUtils.finishAfterTransition on the activity. Errors
 * from the call go to ErrorUtils.
 */
package com.galralor.bestest.feature.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.ui.BootstrapAlertDialog;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

import rx.Observer;

public class ChallengeJoinReportAction {
    private final Activity activity;
    private final BootstrapService service;

    public ChallengeJoinReportAction(Activity activity, BootstrapService service) {
        this.activity = activity;
        this.service = service;
    }

    @AnalyticsEvent(action = "Report Item", category = "Challenge")
    public void doReport(ChallengeJoin join) {
        // A mutable holder is needed because the anonymous listeners can only capture effectively
        // final locals; the list listener rewrites it and the Report button reads whatever it
        // holds when pressed.
        StringBuilder selectedReason = new StringBuilder();

        BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(activity);
        builder.setTitle(R.string.report_photo_title);

        builder.setNegativeButton(R.string.dialog_dismiss, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.report_action, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ChallengeJoinReportAction.this.doReportConfirm(join, selectedReason.toString());
                dialog.dismiss();
            }
        });

        // The dialog is created before the list listener is attached so that the listener can
        // capture it and toggle its Report button.
        final BootstrapAlertDialog dialog = builder.create();

        final String[] reasons = activity.getResources().getStringArray(R.array.image_report_reasons);
        final ListView view = (ListView) activity.getLayoutInflater().inflate(R.layout.challenge_report_photo, null);

        view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        view.setAdapter(new ArrayAdapter<>(activity, R.layout.alert_dialog_singlechoice_item, reasons));

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String reason = reasons[position];

                // Clearing before appending makes a second tap replace the first choice: tapping
                // "A" and then "B" leaves "B", not "AB".
                selectedReason.setLength(0);
                selectedReason.append(reason);

                // An empty entry in the reasons array leaves the button disabled, so an empty
                // reason cannot be sent this way.
                dialog.setPositiveButtonEnabled(Strings.notEmpty(reason));
            }
        });

        dialog.setCustomView(view);
        dialog.setViewData("CHALLENGE_REPORT_ITEM");
        // The button starts disabled, so Report cannot be pressed until an item with a non-empty
        // reason is tapped.
        dialog.setPositiveButtonEnabled(false);

        dialog.show();
    }

    final void doReportConfirm(ChallengeJoin join, String reason) {
        // A false result and completion both do nothing visible; only a true result produces
        // feedback.
        service.reportJoin(join, reason).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                ErrorUtils.handleError(activity, error);
            }

            @Override
            public void onNext(Boolean success) {
                if (success) {
                    // The notice is posted to the UI thread because no scheduler is set on this
                    // subscription, so onNext may arrive on another thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(activity);
                            builder.setNegativeButton(R.string.dialog_dismiss, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ViewUtils.finishAfterTransition(activity);
                                }
                            });
                            builder.setMessage(R.string.report_action_notify_success)
                                    .setCancelable(true)
                                    .show("CHALLENGE_ITEM_REPORTED");
                        }
                    });
                }
            }
        });
    }
}
