/*
 * Starts taking part in a challenge. The service is asked to prepare a join. On success an event
 * is logged and ImageUploadActivity is started for a result with the prepared challenge, so the
 * caller's onActivityResult receives it under CHALLENGE_JOIN_REQUEST. A 409 Conflict shows a
 * dismissible "already participating" dialog, and any other error goes to ErrorUtils.
 */
package com.galralor.bestest.feature.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.challenge.image.ImageUploadActivity;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestlist.R;

import retrofit.RetrofitError;

import rx.Observer;

public class ChallengeJoinAction {

    private final Activity activity;
    private final BootstrapService service;

    public ChallengeJoinAction(Activity activity, BootstrapService service) {
        this.activity = activity;
        this.service = service;
    }

    /**
     * The annotation carries the analytics category and action; the method itself only delegates.
     */
    @AnalyticsEvent(category = "Challenge", action = "Upload Challenge Item")
    public void doJoin(Challenge challenge) {
        doPrepareJoin(challenge);
    }

    private void doPrepareJoin(Challenge challenge) {
        service.challengePrepareJoin(challenge).subscribe(new Observer<Challenge>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // Only a RetrofitError with an HTTP response can be a conflict. A network failure
                // has no response and falls through to the generic handler.
                if (e instanceof RetrofitError) {
                    final RetrofitError re = (RetrofitError) e;
                    // 409 Conflict: already participating in this challenge
                    if (re.getResponse() != null && Constants.Http.CONFLICT_STATUS == re.getResponse().getStatus()) {
                        final BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(activity);
                        builder.setMessage(R.string.challenge_participating_abort);
                        builder.setNegativeButton(R.string.dialog_dismiss, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The string names this dialog when it is shown. The return skips the
                        // generic error handling, so the user sees only the conflict message.
                        builder.setCancelable(true).show("PHOTO_UPLOAD_ALREADY_PARTICIPATING");
                        return;
                    }
                }
                ErrorUtils.handleError(activity, e);
            }

            @Override
            public void onNext(Challenge challenge) {
                // This challenge is the one the server returned from the prepare call, not the
                // caller's object, and it is the one sent to the upload screen.
                Mixpanel.event(activity, "photo upload started").challenge(challenge).track();
                final Intent uploadIntent =
                        new Intent(activity, ImageUploadActivity.class)
                                .putExtra("challenge", challenge);
                // The result goes back to the activity given in the constructor, under the
                // CHALLENGE_JOIN_REQUEST code.
                activity.startActivityForResult(uploadIntent, Constants.Requests.CHALLENGE_JOIN_REQUEST);
            }
        });
    }
}
