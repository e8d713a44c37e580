/*
 * Opens a challenge, taps the newest photo in the votes tab, and checks that the started intent
 * carries the backend's image for that photo. The viewer is then started from that same intent.
 * Its bitmap, its image-matrix scale after a double tap, and its finishing after one more tap are
 * checked in turn. scale reads the matrix's horizontal scale.
 */
package com.galralor.bestest.challenge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galralor.bestest.api.Image;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.challenge.image.ImageViewActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: a tap on a photo shows it full screen; a double tap zooms, a tap closes it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewTest extends ChallengeTestBase {

    @Test
    public void tapPhotoToViewItFullScreenAndZoom() throws Exception {
        JsonObject owner = newUser("Ivy"), ann = newUser("Ann");
        long challenge = id(challenge(owner, "lakes", "allowMultipleEntry=true&caption=first", jpeg(0x808080)));
        long red = id(upload(ann, challenge, "red", jpeg(0xff0000)));
        signIn();
        ChallengeActivity activity = open(challenge);
        RecyclerView votes = list(activity, 1);
        // Neither photo has likes, so the votes tab keeps newest first and Ann's red photo is row
        // 1.
        assertEquals("red", text(row(votes, 1).findViewById(R.id.challenge_joins_image_caption)));

        tap(row(votes, 1).findViewById(R.id.challenge_joins_image));
        // Advances the main looper clock by one second so that callbacks the tap posted with a
        // delay run before the intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        // With newest first, index 0 is the red photo; its image id sits under "image".
        long redImage = joins(challenge, null).get(0).getAsJsonObject().getAsJsonObject("image").get("id").getAsLong();
        assertEquals(redImage, ((Image) intent.getSerializableExtra("image")).getId().longValue());

        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        ImageView image = (ImageView) viewer.findViewById(R.id.image_view_image);
        waitFor("the photo", () -> viewer.findViewById(R.id.progress).getVisibility() == View.GONE);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int middle = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Thresholds rather than exact 255, 0, 0 leave room for JPEG decoding error.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 50 && Color.blue(middle) < 50);
        screen(viewer);

        float before = scale(image);
        tap(image);
        tap(image);
        // Two taps count as a zoom once the horizontal scale exceeds 1.5 times the fitted scale;
        // for example, 0.5 before needs more than 0.75 after.
        waitFor("the zoom", () -> scale(image) > before * 1.5f);
        screen(viewer);

        tap(image);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }

    static float scale(ImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
