/*
 * Lets the user crop an image, given as the launching intent's data Uri, to a fixed square,
 * rotating it in 90-degree steps if wanted, and returns the cropped JPEG's file Uri as the
 * activity result. onCreate sets the title from an optional serialized challenge extra and loads
 * the bitmap, with its EXIF data, into the crop view. The next menu item starts doCropAndFinish,
 * which runs doCrop on an IO thread behind a progress dialog, then sets RESULT_OK and finishes on
 * the main thread. onDestroy unsubscribes any running crop and recycles loadedBitmap when it is
 * set.
 */
package com.galralor.bestest.feature.challenge.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.edmodo.cropper.CropImageView;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.ui.AdjectiveSpan;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.IOUtils;
import com.galralor.bestest.util.ImageAcquisitionUtils;
import com.galralor.bestlist.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ImageCropActivity extends BootstrapActivity {

    @Bind(R.id.image_crop_image)
    CropImageView imageView;

    @Bind(R.id.image_crop_rotate)
    ImageView rotateView;

    @Bind(R.id.image_crop_title)
    TextView titleView;

    private Uri sourceImageUri;
    private Bitmap loadedBitmap;
    /**
     * Set by the first rotate tap; from then on the crop-window listener leaves the rotate button
     * where it is.
     */
    private boolean rotateLocked = false;
    private int lastRotateDy = -1;
    /**
     * Kept so onDestroy can unsubscribe and stop the result observer from touching a destroyed
     * activity.
     */
    private Subscription cropping;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_crop);

        // This Uri is also opened through the content resolver to read EXIF data in initImage.
        sourceImageUri = getIntent().getData();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra is optional; without it the title keeps its layout text.
        if (getIntent().hasExtra("challenge")) {
            final Challenge challenge = (Challenge) getIntent().getExtras().getSerializable("challenge");
            titleView.setText(AdjectiveSpan.toTitle(challenge, false));
        }
        initImage();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            case R.id.next_menu:
                doCropAndFinish();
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
        // Finishing without setResult leaves the result at RESULT_CANCELED, so the caller sees the
        // crop as cancelled, for both back and up.
        finish();
    }

    @Override
    @Analytics("PhotoUpload/Crop")
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.flow_next, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (cropping != null) {
            cropping.unsubscribe();
        }
        if (loadedBitmap != null) {
            loadedBitmap.recycle();
            loadedBitmap = null;
        }

        super.onDestroy();
    }

    @OnClick(R.id.image_crop_rotate)
    public void onRotateClick(final View view) {
        // The lock is set before rotating so later crop-window size changes no longer move the
        // button.
        rotateLocked = true;
        imageView.rotateImage(90);
    }

    private void initImage() {
        // A fixed 1:1 ratio keeps the crop window square, so every cropped image is square.
        imageView.setAspectRatio(1, 1);
        imageView.setFixedAspectRatio(true);

        try {
            // A second stream on the same Uri feeds ExifInterface, so the crop view can apply the
            // photo's stored orientation.
            final InputStream exif = getContentResolver().openInputStream(sourceImageUri);
            imageView.setImageBitmap(Images.loadBitmap(self(), sourceImageUri), new ExifInterface(exif));
            IOUtils.closeQuietly(exif);
        } catch (Throwable e) {
            Crashlytics.logException(e);
            ErrorUtils.handleError(self(), e, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        // Keep the rotate button just below the crop window until the user rotates once
        imageView.setOnCropWindowSizeListener(new CropImageView.OnCropWindowSizeListener() {
            @Override
            public void onCropWindowSizeChanged(final int top) {
                if (!rotateLocked) {
                    // The button is placed 20 pixels below the crop window's top, offset by the
                    // view's own top; for example, a view top of 100 and a window top of 40 give a
                    // translation of 160.
                    lastRotateDy = imageView.getTop() + top + 20;
                    rotateView.setTranslationY(lastRotateDy);
                }
            }
        });
    }

    private void doCropAndFinish() {
        final ProgressDialog dialog = new ProgressDialog(self());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.upload_cropping));
        dialog.show();

        cropping = Observable
                .defer(new Func0<Observable<Uri>>() {
                    @Override
                    public Observable<Uri> call() {
                        return Observable.just(doCrop());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Uri>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Crashlytics.logException(e);
                        dialog.dismiss();
                        // The activity stays open after an error, so the user can try the crop
                        // again.
                        ErrorUtils.handleError(self(), e);
                    }

                    @Override
                    public void onNext(final Uri imageUri) {
                        // The result intent carries only the file Uri of the new JPEG.
                        final Intent intent = new Intent();
                        intent.setData(imageUri);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }

    private Uri doCrop() {
        final File newImageFile = ImageAcquisitionUtils.buildTemporaryImageFile();
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        try {
            fos = new FileOutputStream(newImageFile);
            bitmap = imageView.getCroppedImage();
            // Quality 100 keeps compression loss lowest; an IOException from opening the file
            // becomes a RuntimeException that Rx delivers to onError.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(fos);
            // The cropped bitmap is needed only for the write, so it is recycled here whether or
            // not the compression succeeded.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return Uri.fromFile(newImageFile);
    }

}
