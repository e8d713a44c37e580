/*
 * Screen where the user picks a photo for a challenge, crops it, adds a caption, and then either
 * uploads it or returns it to the caller. Camera and Instagram results reach performCrop through
 * onActivityResult, and an ImageUploadRequestEvent also starts a crop. The crop result is stored
 * in uploadData and shown by doPrepareUpload on the next onResume. Mode decides the ending: UPLOAD
 * and SHARE post the image through BootstrapService.challengeJoin, while PICKER hands the crop
 * intent back with the caption and source. An image URI to crop in the launching intent forces
 * SHARE.
 */
package com.galralor.bestest.feature.challenge.image;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.galralor.bestest.analytics.AnalyticsViewData;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.service.instagram.InstagramPickerActivity;
import com.galralor.bestest.ui.AdjectiveSpan;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.IOUtils;
import com.galralor.bestest.util.ImageAcquisitionUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;

import retrofit.RetrofitError;

import rx.Observer;

public class ImageUploadActivity extends BootstrapActivity implements AnalyticsViewData {

	/**
	 * PICKER only returns the chosen image to the caller. UPLOAD and SHARE post it, and SHARE ends
	 * by restarting HomeActivity instead of setting a result.
	 */
	public enum Mode {

		UPLOAD, PICKER, SHARE;

		public boolean isUpload() {
			return UPLOAD == this;
		}

		public boolean isPicker() {
			return PICKER == this;
		}

		public boolean isShare() {
			return SHARE == this;
		}
	}

	/**
	 * Request codes that let onActivityResult tell a camera or Instagram pick apart from a
	 * finished crop.
	 */
	private static final int REQUEST_CAPTURE_IMAGE = 501;
	private static final int REQUEST_CROP_IMAGE = 502;

	private Mode mode = Mode.UPLOAD;
	private Challenge challenge;

	/**
	 * Sent with the upload analytics event and the picker result. It stays "recents" unless the
	 * camera, Instagram or gallery button was pressed.
	 */
	private String uploadSource = "recents";
	/**
	 * Result intent of the crop step. Non-null means the caption screen is showing, which drives
	 * the menu, back handling and doOnNextMenu.
	 */
	private Intent uploadData;
	/**
	 * Set in onActivityResult so that the views are updated later in onResume. It is cleared
	 * before doPrepareUpload runs, so each crop result is applied once.
	 */
	private boolean uploadDataDirty = false;
	/**
	 * Output location given to the camera. It is used when the camera returns no data URI, and
	 * deleted before each new capture and on destroy in UPLOAD mode.
	 */
	private Uri tmpUri;
	/**
	 * Image waiting to be cropped. onResume starts the crop and then clears this, so each URI is
	 * cropped once.
	 */
	private Uri imageUriToCrop = null;

	@Inject
	BootstrapService service;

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
	private RecentImagesAdapter recentImagesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_upload);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if (getIntent().hasExtra("image.upload.mode"))
			mode = (Mode) getIntent().getSerializableExtra("image.upload.mode");

		if (mode.isPicker())
			getSupportActionBar().setTitle(R.string.photo_selection);

		if (getIntent().hasExtra("challenge")) {
			challenge = (Challenge) getIntent().getExtras().getSerializable("challenge");
			challengeTitleView.setText(AdjectiveSpan.toTitle(challenge, false));
		}

		// the notice is hidden once the challenge already has entries
		ViewUtils.setGone(noticeView, challenge != null && challenge.getCounts() != 0);
		// Invisible rather than gone, so the title keeps its space in the layout.
		ViewUtils.setInvisible(challengeTitleView, challenge == null);

		cameraCaptionText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's done action behaves like the Next or Done menu item.
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					doOnNextMenu();
					return true;
				}
				return false;
			}
		});

		initRecentPhotos();

		// This check runs after the mode extra is read and overrides it. The crop itself starts in
		// onResume.
		if (getIntent().hasExtra("image.uri.crop")) {
			mode = Mode.SHARE;
			imageUriToCrop = getIntent().getParcelableExtra("image.uri.crop");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CAPTURE_IMAGE:
				// If the result carries no data URI, the file written to tmpUri is cropped.
				// Otherwise the URI is read from the result intent.
				if (data == null || data.getData() == null)
					imageUriToCrop = tmpUri;
				else
					imageUriToCrop = ImageAcquisitionUtils.getUriData(data);
				break;
			case REQUEST_CROP_IMAGE:
				uploadData = data;
				uploadDataDirty = true;
				break;
			}
		} else if (mode.isShare()) {
			switch (requestCode) {
			case REQUEST_CROP_IMAGE:
				onBackPressed();
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;
		case R.id.next_menu:
		case R.id.done_menu:
			doOnNextMenu();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Outside SHARE mode, back from the caption screen calls doPrepareUpload(null), which
		// restores the picker views and clears uploadData.
		if (uploadData != null && !mode.isShare()) {
			// step back
			doPrepareUpload(null);
		} else {
			finish();
		}
	}

	@Analytics("PhotoUpload")
	@Override
	public void onResume() {
		super.onResume();
		// Recent photos load only while the adapter is empty, so returning from the camera or crop
		// adds no duplicates.
		if (recentImagesAdapter.isEmpty())
			loadRecentPhotos();
		// A finished crop is shown before any pending crop is launched. Both may be set if an
		// event arrived meanwhile.
		if (uploadDataDirty) {
			uploadDataDirty = false;
			doPrepareUpload(uploadData);
		}
		if (imageUriToCrop != null) {
			performCrop(imageUriToCrop);
			imageUriToCrop = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu item appears until a crop exists. UPLOAD and SHARE show Done, and PICKER shows
		// Next. doPrepareUpload rebuilds the menu through supportInvalidateOptionsMenu.
		if (uploadData != null) {
			final int menuId;
			if (mode.isUpload() || mode.isShare())
				menuId = R.menu.flow_done;
			else
				menuId = R.menu.flow_next;
			getMenuInflater().inflate(menuId, menu);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only UPLOAD mode deletes the temporary camera file on destroy.
		if (mode.isUpload())
			deleteTmpUri();
	}

	@Subscribe
	public void onUploadRequestEvent(ImageUploadRequestEvent event) {
		performCrop(Uri.fromFile(event.getImageFile()));
	}

	@AnalyticsEvent(category = "PhotoUpload", action = "Show Camera")
	@OnClick(R.id.upload_camera)
	public void onTakeCameraClick(View v) {
		deleteTmpUri();
		// The output URI is read back from MediaStore.EXTRA_OUTPUT so onActivityResult can fall
		// back to it.
		final Intent intent = ImageAcquisitionUtils.pickFromCamera(self());
		tmpUri = intent.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
		uploadSource = "camera";
	}

	@AnalyticsEvent(category = "PhotoUpload", action = "Upload from Instagram")
	@OnClick(R.id.upload_from_instagram)
	public void onInstagramCameraClick(View v) {
		Intent intent = new Intent(self(), InstagramPickerActivity.class);
		// Instagram reuses REQUEST_CAPTURE_IMAGE, so its result takes the same path into cropping.
		startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
		uploadSource = "instagram";
	}

	@AnalyticsEvent(category = "PhotoUpload", action = "Show Gallery")
	@OnClick(R.id.upload_gallery)
	public void onTakeGalleryClick(View v) {
		ImageAcquisitionUtils.pickFromGallery(self());
		uploadSource = "gallery";
	}

	private void initRecentPhotos() {
		list.setLayoutManager(new LinearLayoutManager(self(), LinearLayoutManager.HORIZONTAL, false));
		list.setAdapter(recentImagesAdapter = new RecentImagesAdapter(self()));
		list.setHasFixedSize(true);
	}

	/**
	 * Switches between the picker layout and the caption layout. With a null intent or no URI, the
	 * recent strip, separator and camera button show. With a URI, those hide, the preview and
	 * caption show, and the keyboard opens 100 ms later.
	 */
	private void doPrepareUpload(Intent data) {
		uploadData = data;
		final Uri uri = ImageAcquisitionUtils.getUriData(data);

		Images.load(uri).resize(0, 380).placeholder(R.drawable.image_placeholder).into(cameraImageView);

		ViewUtils.setGone(list, uri != null);
		ViewUtils.setGone(listFooterContainer, uri != null);
		ViewUtils.setGone(orSeparatorContainer, uri != null);
		ViewUtils.setGone(cameraView, uri != null);
		ViewUtils.setGone(cameraLabelView, uri != null);
		ViewUtils.setGone(cameraImageView, uri == null);
		ViewUtils.setGone(cameraCaptionText, uri == null);
		if (uri != null) {
			Mixpanel.event(self(), "add photo screen 3").track();
			cameraCaptionText.postDelayed(new Runnable() {

				@Override
				public void run() {
					ViewUtils.showKeyboard(self(), cameraCaptionText);
				}
			}, 100);
		}
		supportInvalidateOptionsMenu();
	}

	/**
	 * Opens the cropped image as a stream and posts it with the caption through challengeJoin,
	 * then closes the stream on completion or error. If the file cannot be opened, the dialog is
	 * dismissed and the error reported before any request is made.
	 */
	private void doUpload(final Intent data) {
		final ProgressDialog dialog = new ProgressDialog(self());
		dialog.setIndeterminate(true);
		dialog.setMessage(getString(R.string.upload_uploading));
		dialog.show();

		// An empty caption is sent as null.
		final String caption = Strings.toNullIfEmpty(cameraCaptionText.getText().toString());
		final Uri uri = ImageAcquisitionUtils.getUriData(data);

		InputStream stream = null;
		try {
			stream = getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			dialog.dismiss();
			ErrorUtils.handleError(self(), e);
			return;
		}
		final InputStream imageStream = stream;
		final ImageTypedFile imageFile = new ImageTypedFile(imageStream);

		service.challengeJoin(challenge, imageFile, caption).subscribe(new Observer<ChallengeJoin>() {

			@Override
			public void onCompleted() {
				dialog.dismiss();
				IOUtils.closeQuietly(imageStream);
				ImageAcquisitionUtils.clearDirectory();
			}

			@Override
			public void onError(Throwable e) {
				dialog.dismiss();
				IOUtils.closeQuietly(imageStream);
				// Only a Retrofit error whose response has the CONFLICT status gets the notice
				// dialog. Errors without a response, and any other status, go to ErrorUtils.
				if (e instanceof RetrofitError) {
					RetrofitError re = (RetrofitError) e;
					if (re.getResponse() != null && Constants.Http.CONFLICT_STATUS == re.getResponse().getStatus()) {
						// already participating in this challenge, just show notice
						BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
						builder.setMessage(R.string.challenge_participating_abort);
						builder.setNegativeButton(R.string.dialog_dismiss, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setCancelable(true).show("PHOTO_UPLOAD_ALREADY_PARTICIPATING");
						return;
					}
				}
				ErrorUtils.handleError(self(), e);
			}

			@Override
			public void onNext(final ChallengeJoin join) {
				// A pending image first shows an approval notice. The result is delivered when
				// that dialog is cancelled, and uploadData is cleared first.
				if (join.getImage().getState().isPending()) {
					// The dialog is built on the UI thread because it shows views.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
							builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									uploadData = null;
									notifyResult(join);
								}
							});
							builder.setMessage(R.string.photo_pending_approval_status).setCancelable(true).show("PHOTO_UPLOAD_PENDING_NOTICE");
						}
					});
				} else {
					notifyResult(join);
				}
			}
		});
	}

	private void loadRecentPhotos() {
		// Column order matters here, because index 1 is DATA, the file path read below.
		final String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE };

		// Newest photos come first, ordered by date taken.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					final String imgFullPath = cursor.getString(1);
					final File img = new File(imgFullPath);
					// the media store may still list files that were removed
					if (img.exists()) {
						recentImagesAdapter.add(img);
					}
				} while (cursor.moveToNext() && recentImagesAdapter.getItemCount() <= 50);
				recentImagesAdapter.notifyDataSetChanged();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void deleteTmpUri() {
		IOUtils.delete(tmpUri);
		tmpUri = null;
	}

	private void notifyResult(ChallengeJoin join) {
		// Every successful upload logs its source and challenge, whichever way the activity
		// closes.
		Mixpanel.event(self(), "photo upload").param("source", uploadSource).challenge(challenge).track();

		if (mode.isShare()) {
			backToMain();
		} else {
			Intent data = new Intent();
			data.putExtra("challenge.join", join);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void backToMain() {
		ViewUtils.finishAfterTransition(self());
		final Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("doRefresh", true);
		// These flags start HomeActivity in a fresh task, with this screen and everything else
		// removed behind it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	private void performCrop(Uri imageUri) {
		Intent intent = new Intent(self(), ImageCropActivity.class);
		intent.setDataAndType(imageUri, "image/*");
		// The challenge travels to the crop screen with the image.
		intent.putExtra("challenge", challenge);
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
		Mixpanel.event(self(), "add photo screen 2").track();
	}

	private void doOnNextMenu() {
		if (uploadData != null) {
			// For UPLOAD and SHARE, the upload is handed as a Runnable to
			// AuthUtils.checkAuthActivity, together with the guest-mode title and message
			// resources.
			if (mode.isUpload() || mode.isShare()) {
				final Bundle params = new Bundle();
				params.putInt("title.resId", R.string.side_navigation_guest_mode_last_step);
				params.putInt("message.resId", R.string.side_navigation_guest_mode_upload_last_step);
				AuthUtils.checkAuthActivity(this, params, new Runnable() {
					@Override
					public void run() {
						doUpload(uploadData);
					}
				});
			} else {
				// PICKER returns the crop intent itself, adding the caption and source as extras.
				final String caption = Strings.toNullIfEmpty(cameraCaptionText.getText().toString());
				uploadData.putExtra("challenge.image.caption", caption);
				uploadData.putExtra("image.upload.source", uploadSource);
				setResult(RESULT_OK, uploadData);
				finish();
			}
		}
	}

	@Override
	public String getViewData() {
		// Gives "Challenge/New" without a challenge, otherwise "Challenge/" followed by its id.
		return String.format("Challenge/%s", challenge == null ? "New" : challenge.getId());
	}
}
