/*
 * Deletes a challenge entry after the user confirms. The confirm dialog's positive button calls
 * deleteJoin with the entry's challenge id. On success the listener receives the challenge
 * returned by the server and the deleted join. Errors go to ErrorUtils, and the cancel button only
 * dismisses the dialog.
 */
package com.galralor.bestest.feature.action;

import android.app.Activity;
import android.content.DialogInterface;

import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestlist.R;

import rx.Observer;

public class ChallengeJoinDeleteAction {

    private final Activity activity;
    private final BootstrapService service;

    public ChallengeJoinDeleteAction(Activity activity, BootstrapService service) {
        this.activity = activity;
        this.service = service;
    }

    /**
     * The annotation sits on the method that shows the dialog, so it applies when the confirmation
     * is offered, whether or not the user goes on to delete.
     */
    @AnalyticsEvent(category = "Challenge", action = "Delete Item")
    public void doDeleteChallengeJoinConfirm(
            final ChallengeJoin join, final OnChallengeJoinDeletedListener listener) {
        final BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(activity);
        builder.setMessage(R.string.challenge_item_delete_confirm);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // The request is started before the dialog is dismissed; it runs asynchronously,
                // so dismissal does not wait for it.
                doDeleteChallengeJoin(join, listener); dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true).show("CHALLENGE_ITEM_DELETE_CONFIRM");
    }

    /**
     * Package-private and final, so code in this package can delete without the dialog.
     * join.getChallenge() must be non-null, because its id is read before the request is sent.
     */
    final void doDeleteChallengeJoin(final ChallengeJoin join, final OnChallengeJoinDeletedListener listener) {
        service.deleteJoin(join.getChallenge().getId(), join).subscribe(new Observer<Challenge>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) { ErrorUtils.handleError(activity, e); }
            // The listener must be non-null and is called once for each challenge the service
            // emits, together with the join that was deleted.
            @Override public void onNext(Challenge challenge) { listener.onChallengeJoinDeleted(challenge, join); }
        });
    }

    /**
     * Lets the caller update its view after a deletion; the challenge it receives comes from the
     * server's response.
     */
    public interface OnChallengeJoinDeletedListener {
        void onChallengeJoinDeleted(Challenge challenge, ChallengeJoin join);
    }
}
