/*
 * Receives content shared from other apps and lets the user make a new challenge from a shared
 * image or submit it to an existing one. onCreate branches on the appId extra. For the matching
 * app it checks auth, fetches page 1 of challenges tagged with that id, and sends the image
 * straight to upload for the first one; if none is found it falls back to init. init shows the
 * layout, sizes the preview and reads the shared image into imageUri, which both buttons forward.
 */
package com.galralor.bestest.feature.challenge.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity;
import com.galralor.bestest.feature.challenge.image.ImageUploadActivity;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

import javax.inject.Inject;

import rx.Observer;

public class ShareReceiverActivity extends BootstrapActivity {

    /**
     * Compared case-insensitively with the appId extra and also used as the tag in the challenge
     * query.
     */
    private static final String SCHNUFFEL_APP_ID = "com.schnuffel";
    @Inject
    BootstrapService service;
    Uri imageUri;
    @Bind(R.id.challenge_create_image)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appId = getIntent().getStringExtra("appId");
        // Calling equalsIgnoreCase on the constant means a missing appId extra just takes the else
        // branch.
        if (SCHNUFFEL_APP_ID.equalsIgnoreCase(appId)) {
            // No layout is set on this path; init inflates it only if the tagged query returns no
            // challenge.
            AuthUtils.checkAuthActivity(this, new Runnable() {
                @Override
                public void run() {
                    handleSchnuffelShare(getIntent());
                }
            });
        } else {
            init();
        }
    }

    @Override
    @Analytics("Share/Receiver")
    public void onResume() {
        super.onResume();
    }

    @AnalyticsEvent(category = "Share/Receiver", action = "Create Challenge")
    @OnClick(R.id.share_receiver_create_challenge)
    public void onCreateChallengeClick(View v) {
        AuthUtils.checkAuthActivity(this, () -> {
            Intent intent =
                    new Intent(self(), ChallengeAdjectivePickerActivity.class).putExtra("image.uri.crop", imageUri);
            startActivity(intent);
        });
    }

    @AnalyticsEvent(category = "Share/Receiver", action = "Select Challenge")
    @OnClick(R.id.share_receiver_submit_challenge)
    public void onSubmitToChallengeClick(View v) {
        AuthUtils.checkAuthActivity(this, () -> {
            Intent intent =
                    new Intent(self(), ShareReceiverSelectChallengeActivity.class).putExtra("image.uri.crop", imageUri);
            startActivity(intent);
        });
    }

    private void init() {
        // Runs before imageView is read below, which depends on the view being bound by this
        // point.
        setContentView(R.layout.share_receiver);

        // The cast requires the image's parent in share_receiver to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The preview is a square 200 pixels narrower than the display: a display 1080 pixels wide
        // gives 880 by 880.
        int previewSize = ViewUtils.getDisplayWidth(self()) - 200;
        lp.width = previewSize;
        lp.height = previewSize;
        imageView.setLayoutParams(lp);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with a type is handled; other intents leave the screen with an empty
        // preview and a null imageUri.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            } else if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            }
        }
    }

    private void handleSendImage(Intent intent) {
        imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            try {
                // Catching Throwable also covers errors raised while decoding the bitmap; the
                // handler's callback then closes the activity.
                imageView.setImageBitmap(Images.loadBitmap(self(), imageUri));
            } catch (Throwable t) {
                Crashlytics.logException(t);
                ErrorUtils.handleError(self(), t, () -> finish());
            }
        }
    }

    private void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            // Shared text is only logged before the activity closes; a null text leaves the screen
            // open with no image.
            Log.d("Bestlist", sharedText);
            finish();
        }
    }

    private void handleSchnuffelShare(final Intent intent) {
        service.challengesForTag(SCHNUFFEL_APP_ID, 1).subscribe(new Observer<PaginatedList<Challenge>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable t) {
                Crashlytics.logException(t);
                ErrorUtils.handleError(self(), t, () -> finish());
            }

            @Override
            public void onNext(PaginatedList<Challenge> challengePaginatedList) {
                // When the list has a result, the first challenge is used and this screen is
                // skipped entirely.
                if (challengePaginatedList.getCount() > 0) {
                    Challenge challenge = challengePaginatedList.getResults().get(0);
                    Mixpanel.event(self(), "photo upload started").challenge(challenge).track();
                    final Intent i = new Intent(self(), ImageUploadActivity.class)
                            .putExtra("image.upload.mode", ImageUploadActivity.Mode.SHARE)
                            .putExtra("challenge", challenge)
                            .putExtra("image.uri.crop", (Parcelable) intent.getParcelableExtra(Intent.EXTRA_STREAM));
                    startActivity(i);
                    finish();
                } else {
                    // When no tagged challenge exists, the ordinary share screen is shown instead.
                    init();
                }
            }
        });
    }

}
