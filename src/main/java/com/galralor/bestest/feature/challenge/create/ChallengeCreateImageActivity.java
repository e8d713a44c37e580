/*
 * Lets the user pick a challenge image from recent photos, the camera, the gallery or an Instagram
 * picker, crop it, then preview it with a caption box before moving on to the permission screen.
 * Challenge data arrives as intent extras in onCreate and is passed on unchanged to the next
 * screen in doSelectPermission. Activity results are only recorded in onActivityResult and acted
 * on in onResume: a picked URI waits in imageUriToCrop until it is sent to the crop screen, and a
 * crop result is flagged and then shown by doPrepareUpload. A non-null uploadData is what shows
 * the next menu and lets valid() pass.
 */
package com.galralor.bestest.feature.challenge.create;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeAdjective;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.feature.challenge.image.ImageCropActivity;
import com.galralor.bestest.feature.challenge.image.ImageUploadRequestEvent;
import com.galralor.bestest.feature.challenge.image.RecentImagesAdapter;
import com.galralor.bestest.service.instagram.InstagramPickerActivity;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.util.IOUtils;
import com.galralor.bestest.util.ImageAcquisitionUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import java.io.File;

public class ChallengeCreateImageActivity extends BootstrapActivity {

    /**
     * The same keys are used both to read the incoming intent and to write the intent for
     * ChallengeCreatePermissionActivity.
     */
    private static final String KEY_ADJECTIVE = "challenge.adjective";
    private static final String KEY_ADJECTIVE_CUSTOM = "challenge.adjective.custom";
    private static final String KEY_TITLE = "challenge.title";
    private static final String KEY_DESCRIPTION = "challenge.description";
    private static final String KEY_IMAGE_URI = "challenge.image";
    /**
     * Read from the incoming intent but never written here.
     */
    private static final String KEY_IMAGE_URI_CROP = "image.uri.crop";
    private static final String KEY_IMAGE_UPLOAD_SOURCE = "image.upload.source";
    /**
     * Serves both as an intent extra and as the saved-state key for the camera file.
     */
    private static final String KEY_TMPURI = "challenge.image.tmp";

    @Bind(R.id.upload_challenge_title)
    TextView challengeTitleView;
    @Bind(R.id.upload_recent_photos)
    RecyclerView list;
    @Bind(R.id.upload_recent_photos_footer)
    LinearLayout listFooterContainer;
    @Bind(R.id.upload_or_separator)
    LinearLayout orSeparatorContainer;
    @Bind(R.id.upload_camera)
    ImageView cameraView;
    @Bind(R.id.upload_camera_label)
    TextView cameraLabelView;
    @Bind(R.id.upload_camera_image)
    ImageView cameraImageView;
    @Bind(R.id.upload_camera_caption)
    EditText cameraCaptionText;
    @Bind(R.id.image_upload_notice)
    TextView noticeView;

    private ChallengeAdjective adjective;
    private String customAdjective;
    private String title;
    private String description;
    private Uri imageUri;

    /**
     * onCreate overwrites this with the intent extra when there is one.
     */
    private String imageUploadSource = "recents";

    /**
     * URI of the file the camera is told to write to; it is the fallback image when the camera
     * returns no data URI.
     */
    private Uri tmpUri;
    /**
     * Crop result intent; null means no image is chosen and the picker views are shown.
     */
    private Intent uploadData;
    /**
     * Set by a crop result and consumed once in onResume, so the preview is built only after the
     * activity is visible again.
     */
    private boolean uploadDataDirty = false;

    /**
     * True when the activity was started with an image to crop; then a cancelled crop or a back
     * press finishes instead of returning to the picker.
     */
    private boolean hasInitialImageUriToCrop = false;
    /**
     * Pending image for the crop screen, cleared right after the crop is launched so a later
     * onResume does not crop it again.
     */
    private Uri imageUriToCrop = null;

    private RecentImagesAdapter recentImagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_upload);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // adjective is dereferenced in performCrop and doSelectPermission, so the starting intent
        // must carry it.
        adjective = (ChallengeAdjective) getIntent().getSerializableExtra(KEY_ADJECTIVE);
        customAdjective = getIntent().getStringExtra(KEY_ADJECTIVE_CUSTOM);
        title = getIntent().getStringExtra(KEY_TITLE);
        description = getIntent().getStringExtra(KEY_DESCRIPTION);
        imageUri = getIntent().getParcelableExtra(KEY_IMAGE_URI);
        imageUriToCrop = getIntent().getParcelableExtra(KEY_IMAGE_URI_CROP);
        hasInitialImageUriToCrop = (imageUriToCrop != null);
        // Without the hasExtra check, getStringExtra would replace the "recents" default with
        // null.
        if (getIntent().hasExtra(KEY_IMAGE_UPLOAD_SOURCE))
            imageUploadSource = getIntent().getStringExtra(KEY_IMAGE_UPLOAD_SOURCE);
        tmpUri = getIntent().getParcelableExtra(KEY_TMPURI);

        challengeTitleView.setText(R.string.photo_selection);

        cameraCaptionText.setHint(R.string.upload_caption_tip_for_new_challenge);

        // Makes the upload notice visible.
        ViewUtils.setGone(noticeView, false);

        // Must run here because onResume reads recentImagesAdapter.
        initRecentPhotos();

        // The keyboard's next action takes the same path as the next menu item, so it moves on
        // only once a crop result exists.
        cameraCaptionText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cameraCaptionText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    doOnNextMenu();
                    handled = true;
                }

                return handled;
            }
        });

        Mixpanel.event(self(), "new challenge screen 3").track();
    }

    @AnalyticsEvent(category = "PhotoUpload", action = "Show Camera")
    @OnClick(R.id.upload_camera)
    public void onTakeCameraClick(View v) {
        // Removes any earlier camera file before a new one is requested; the new output URI is
        // read back from the intent's extras.
        deleteTmpUri();
        Intent intent = ImageAcquisitionUtils.pickFromCamera(self());
        tmpUri = intent.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
        startActivityForResult(intent, Constants.Requests.MEDIA_IMAGE_REQUEST_CODE);
        imageUploadSource = "camera";
    }

    @AnalyticsEvent(category = "PhotoUpload", action = "Show Gallery")
    @OnClick(R.id.upload_gallery)
    public void onTakeGalleryClick(View v) {
        // The source is recorded so a later camera-style fallback is skipped and the forwarded
        // extra reports the gallery.
        ImageAcquisitionUtils.pickFromGallery(self());
        imageUploadSource = "gallery";
    }

    @AnalyticsEvent(category = "PhotoUpload", action = "Upload from Instagram")
    @OnClick(R.id.upload_from_instagram)
    public void onInstagramCameraClick(View v) {
        Intent i = new Intent(self(), InstagramPickerActivity.class);
        startActivityForResult(i, Constants.Requests.MEDIA_IMAGE_REQUEST_CODE);
        imageUploadSource = "instagram";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Prefers the returned data URI and otherwise, from the camera, uses its file.
                // Cropping waits for onResume.
                case Constants.Requests.MEDIA_IMAGE_REQUEST_CODE:
                    // Example: the camera returns a null intent while the source is "camera", so
                    // tmpUri is cropped; a gallery result without data leaves null and nothing is
                    // cropped.
                    imageUriToCrop = (null != data && null != data.getData()) ? ImageAcquisitionUtils
                            .getUriData(data) : "camera".equals(imageUploadSource) ? tmpUri : null;
                    break;
                // Applied in onResume through uploadDataDirty rather than here.
                case Constants.Requests.IMAGE_CROP_REQUEST_CODE:
                    uploadData = data;
                    uploadDataDirty = true;
                    break;
            }
        } else if (hasInitialImageUriToCrop) {
            // Special handling for crop requestcode only.
            switch (requestCode) {
                // With an initial image, cancelling the crop leaves the screen, because there is
                // no picker state to return to.
                case Constants.Requests.IMAGE_CROP_REQUEST_CODE:
                    onBackPressed();
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreation while the camera is open keeps its file and the source for its result.
        outState.putParcelable(KEY_TMPURI, tmpUri);
        outState.putString(KEY_IMAGE_UPLOAD_SOURCE, imageUploadSource);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Overrides the values that onCreate read from the intent.
        tmpUri = savedInstanceState.getParcelable(KEY_TMPURI);
        imageUploadSource = savedInstanceState.getString(KEY_IMAGE_UPLOAD_SOURCE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to handled; only unknown items fall through to the superclass result.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.next_menu:
            case R.id.done_menu:
                doOnNextMenu();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // When no image is chosen, or the screen exists only to crop, back finishes; otherwise it
        // clears the chosen image and returns to the picker.
        if (null == uploadData || hasInitialImageUriToCrop) {
            finish();
        } else {
            doPrepareUpload(null);
        }
    }

    @Analytics("Challenge/Create/PhotoPicker")
    @Override
    public void onResume() {
        super.onResume();

        // Fills the adapter only while it is empty, so returning from the camera or crop screens
        // does not add the photos twice.
        if (recentImagesAdapter.isEmpty()) {
            loadRecentPhotos();
        }

        // The flag is cleared before the preview is built, and the crop result is shown before any
        // pending crop is launched.
        if (uploadDataDirty) {
            uploadDataDirty = false;
            doPrepareUpload(uploadData);
        }

        if (null != imageUriToCrop) {
            performCrop(imageUriToCrop);
            // Clear image Uri.
            imageUriToCrop = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        if (null != uploadData) {
            // The next item appears only while a crop result is held; doPrepareUpload invalidates
            // the menu so this runs again whenever uploadData changes.
            getMenuInflater().inflate(R.menu.flow_next, menu);
        }

        return true;
    }

    @Subscribe
    public void onUploadRequestEvent(ImageUploadRequestEvent event) {
        // A tap on a recent photo goes straight to cropping, skipping onActivityResult, and resets
        // the source to "recents".
        performCrop(Uri.fromFile(event.getImageFile()));
        imageUploadSource = "recents";
    }

    private void initRecentPhotos() {
        // The recent photos are shown as a horizontal strip.
        list.setLayoutManager(new LinearLayoutManager(self(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(recentImagesAdapter = new RecentImagesAdapter(self()));
        list.setHasFixedSize(true);
    }

    private void doPrepareUpload(Intent data) {
        // A null data argument, as from onBackPressed, resets the screen to the picker.
        uploadData = data;

        Uri uri = ImageAcquisitionUtils.getUriData(data);

        Images.load(uri).resize(0, 380).placeholder(R.drawable.image_placeholder)
                .into(cameraImageView);

        // Hide the picker views once an image is chosen, show the preview and caption instead
        ViewUtils.setGone(list, (null != uri));
        ViewUtils.setGone(listFooterContainer, (null != uri));
        ViewUtils.setGone(orSeparatorContainer, (null != uri));
        ViewUtils.setGone(cameraView, (null != uri));
        ViewUtils.setGone(cameraLabelView, (null != uri));

        // The preview and caption are shown in the opposite case to the picker views.
        ViewUtils.setGone(cameraImageView, (null == uri));
        ViewUtils.setGone(cameraCaptionText, (null == uri));

        if (null != uri) {
            Mixpanel.event(self(), "new challenge screen 5").track();
            challengeTitleView.setText(R.string.challenge_create_add_description_title);
            // Shows the keyboard for the caption 100 ms later, after the caption view has just
            // been made visible above.
            cameraCaptionText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showKeyboard(self(), cameraCaptionText);
                }
            }, 100);
        } else {
            challengeTitleView.setText(R.string.photo_selection);
        }

        // Rebuilds the menu so onCreateOptionsMenu reflects the new uploadData.
        supportInvalidateOptionsMenu();

        // This is the URI forwarded to the permission screen; it becomes null when the chosen
        // image is cleared.
        imageUri = uri;
    }

    private void loadRecentPhotos() {
        // Column order matters: the loop reads the file path by index 1, which is DATA.
        String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE
        };

        // Newest photos come first, so the strip starts with the latest ones.
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns,
                null,
                null,
                orderBy);

        try {
            // A null or empty cursor adds nothing and skips the notify call.
            if (null != cursor && cursor.moveToFirst()) {
                // Rows whose file no longer exists are skipped and not counted. The limit is
                // checked after each add, so when the count reaches 50 one more photo is still
                // added, and the loop stops at 51.
                do {
                    String path = cursor.getString(1); // 1: IMAGE_DATA

                    File thumbnailFile = new File(path);
                    if (thumbnailFile.exists()) {
                        recentImagesAdapter.add(thumbnailFile);
                    }

                } while (cursor.moveToNext() && recentImagesAdapter.getItemCount() <= 50);

                recentImagesAdapter.notifyDataSetChanged();
            }
        } finally {
            // The cursor is closed even if adding to the adapter throws.
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    private void deleteTmpUri() {
        IOUtils.delete(tmpUri);
        // The field is cleared so the deleted file is neither saved in state nor forwarded.
        tmpUri = null;
    }

    private boolean valid() {
        // Only a crop result is required; the caption is optional.
        return null != uploadData; // required
    }

    private void doSelectPermission() {
        String imgCaption = Strings.toNullIfEmpty(cameraCaptionText.getText().toString());

        Intent intent = new Intent(this, ChallengeCreatePermissionActivity.class)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_ADJECTIVE, adjective)
                .putExtra(KEY_DESCRIPTION, description)
                .putExtra(KEY_IMAGE_URI, imageUri)
                .putExtra("challenge.image.caption", imgCaption)
                .putExtra(KEY_IMAGE_UPLOAD_SOURCE, imageUploadSource);

        // The custom adjective text is forwarded only for a type-your-own adjective.
        if (adjective.isTypeYourOwn()) {
            intent.putExtra(KEY_ADJECTIVE_CUSTOM, customAdjective);
        }

        // The camera file URI is forwarded only when one is set.
        if (null != tmpUri) {
            intent.putExtra(KEY_TMPURI, tmpUri);
        }

        startActivity(intent);
    }

    private void performCrop(Uri imageUri) {
        Intent intent = new Intent(self(), ImageCropActivity.class);
        intent.setDataAndType(imageUri, "image/*");

        // The crop screen gets a challenge built from the title and the adjective, including any
        // custom text.
        intent.putExtra("challenge", Challenge.wrap(title, adjective.toCustom(customAdjective)));

        // The result returns under IMAGE_CROP_REQUEST_CODE, which stores uploadData for onResume.
        startActivityForResult(intent, Constants.Requests.IMAGE_CROP_REQUEST_CODE);

        Mixpanel.event(self(), "new challenge screen 4").track();
    }

    private void doOnNextMenu() {
        // Without a crop result, next does nothing.
        if (valid()) {
            doSelectPermission();
        }
    }

}
