/*
 * Builds camera and gallery intents for choosing an image, and manages image files kept in one
 * folder on external storage. Camera capture targets a new temporary file in that folder. Gallery
 * picking starts a chooser under MEDIA_IMAGE_REQUEST_CODE, and getUriData reads the picked Uri
 * from the result intent. Share images get fixed names in the same folder, and clearDirectory
 * empties it.
 */
package com.galralor.bestest.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.galralor.bestest.Constants;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestlist.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageAcquisitionUtils {

    /**
     * Only builds the intent, and the caller starts it; the output file's Uri travels only inside
     * the intent's EXTRA_OUTPUT.
     */
    public static Intent pickFromCamera(Activity activity) {
        return buildCameraIntent(activity);
    }

    public static void pickFromGallery(Activity activity) {
        Intent galleryIntent = buildGalleryIntent();
        Intent chooserIntent = Intent.createChooser(
                galleryIntent, activity.getString(R.string.photo_selection));
        activity.startActivityForResult(chooserIntent, Constants.Requests.MEDIA_IMAGE_REQUEST_CODE);
    }

    public static File directory() {
        // The folder is named bestlist, at the top of external storage.
        File dir = new File(String.format("%s/%s", Environment.getExternalStorageDirectory(), "bestlist"));
        if (!dir.exists()) {
            // A failed mkdirs is only logged, and the same path is still returned, so creating
            // files there later can fail.
            if (!dir.mkdirs()) {
                Log.d("Bestlist", String.format("Failed to create directory for %s", dir.getAbsolutePath()));
            }
        }
        return dir;
    }

    public static void clearDirectory() {
        clearDirectory(directory());
    }

    /**
     * Deletes only entries directly inside dir; a subfolder that is not empty fails to delete and
     * is logged. It does nothing if dir is not a directory.
     */
    public static void clearDirectory(File dir) {
        if (dir.isDirectory()) {
            for(String f : dir.list()) {
                File file = new File(dir, f);
                if (file.exists() && !file.delete()) {
                    Log.w("Bestlist", String.format("Deleting file '%s' fail!", file.toString()));
                }
            }
        }
    }

    private static File getTemporaryImageFile() {
        return buildTemporaryImageFile();
    }

    public static Uri buildTemporaryImageUri() {
        return Uri.fromFile(buildTemporaryImageFile());
    }

    public static File buildTemporaryImageFile() {
        File output;
        try {
            // createTempFile builds the name from the prefix bestlist, a generated middle part and
            // .jpg, so each call gets a new file.
            output = File.createTempFile("bestlist", ".jpg", directory());
        } catch (IOException e) {
            // If that fails, a fixed name is used, so every fallback call shares the same file.
            output = new File(directory(), String.format("%s-tmp-capture.jpg", "bestlist"));
        }
        return output;
    }

    /**
     * The name is deterministic, bestlist-challenge id-image id-style.jpg, so the same challenge,
     * image and style always map to the same file.
     */
    public static File buildShareImageFile(Challenge challenge, String style) {
        return new File(directory(), String.format("%s-%s-%s-%s.jpg",
                "bestlist", challenge.getId(), challenge.getImage().getId(), style));
    }

    public static File buildShareImageFile(ChallengeJoin join, String style) {
        return new File(directory(), String.format("%s-%s-%s-%s.jpg",
                "bestlist", join.getId(), join.getImage().getId(), style));
    }

    public static Uri getUriData(Intent intent) {
        return intent != null && intent.getData() != null
                ? intent.getData()
                : null;
    }

    private static Intent buildCameraIntent(Context context) {
        Uri outputFileUri = Uri.fromFile(getTemporaryImageFile());
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = context.getPackageManager()
                .queryIntentActivities(captureIntent, 0);
        for (ResolveInfo cam: listCam) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(
                    cam.activityInfo.packageName, cam.activityInfo.name));
            intent.setPackage(cam.activityInfo.packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        return captureIntent;
    }

    private static Intent buildGalleryIntent() {
        Intent galleryIntent = new Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        return galleryIntent;
    }
}
