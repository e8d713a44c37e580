/*
 * Fits a bitmap into the padded view area and lets the user slide a crop window over it, then cuts
 * the matching region out of the bitmap at full resolution. Setting a bitmap, rotating it or a
 * size change each run layoutImage, which computes imageRect and then calls resetWindow to place
 * the window inside it. getCroppedImage maps the window back through the same scale. imageRect and
 * window are view coordinates shared by drawing, touch handling and cropping. The listener hears
 * the window's bottom edge whenever the window is reset or dragged.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop window of the set aspect ratio that the user
 * drags over it.
 */
public class CropImageView extends View {

    /**
     * Called with the window's bottom edge, truncated to int, each time the window is reset or
     * dragged while it is non-empty.
     */
    public interface OnCropWindowSizeListener {
        // top: view y just below the crop window
        void onCropWindowSizeChanged(int top);
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Where the fitted bitmap is drawn, in view coordinates; it stays empty until the view has
     * both a size and a bitmap.
     */
    private final RectF imageRect = new RectF();
    /**
     * The crop window in view coordinates; resetWindow places it inside imageRect and dragging
     * keeps it there.
     */
    private final RectF window = new RectF();

    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * When false the window covers the whole image and aspectX and aspectY are not used.
     */
    private boolean fixedAspectRatio;
    private OnCropWindowSizeListener onCropWindowSizeListener;
    /**
     * Finger position at the previous touch event, so each move is applied as a difference from
     * it.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-opaque black that darkens the image outside the window.
        shadePaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Border width follows screen density: 2 px at density 1, 6 px at density 3.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // Redraws the window at once with the new ratio, discarding any position the user dragged
        // to.
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetWindow();
    }

    public void setOnCropWindowSizeListener(OnCropWindowSizeListener listener) {
        this.onCropWindowSizeListener = listener;
        // A new listener is told the current window position at once, if there is a window.
        notifyWindowChanged();
    }

    /**
     * Turns the bitmap upright as its EXIF orientation says before showing it.
     */
    public void setImageBitmap(Bitmap bitmap, ExifInterface exif) {
        this.bitmap = bitmap;
        // A missing orientation tag reads as normal, which only lays the bitmap out; each rotate
        // case lays out through rotateImage.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateImage(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateImage(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateImage(270);
                break;
            default:
                layoutImage();
                break;
        }
    }

    public void rotateImage(int degrees) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Replaces the bitmap with a filtered, rotated copy; a 90 or 270 turn swaps width and
        // height, so layoutImage must fit it again, which also resets the window.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        layoutImage();
    }

    /**
     * The part of the bitmap under the crop window, in the bitmap's own pixels.
     */
    public Bitmap getCroppedImage() {
        // Bitmap pixels per view pixel; the fit keeps the aspect ratio, so one factor serves both
        // axes. Example: a bitmap 2000 wide shown 500 wide gives 4, and a window starting 50 px
        // right of the image edge starts at x = 200.
        final float scale = bitmap.getWidth() / imageRect.width();
        final int x = Math.max(0, Math.round((window.left - imageRect.left) * scale));
        final int y = Math.max(0, Math.round((window.top - imageRect.top) * scale));
        // The min and max clamps keep the region inside the bitmap when rounding pushes an edge a
        // pixel past it.
        final int width = Math.min(bitmap.getWidth() - x, Math.round(window.width() * scale));
        final int height = Math.min(bitmap.getHeight() - y, Math.round(window.height() * scale));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout getWidth is 0 and layoutImage does nothing, so a bitmap set
        // early is first fitted here.
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // Full-width bands above and below the window, then strips left and right only between its
        // top and bottom, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, shadePaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, shadePaint);
        // Drawn last so the border sits on top of the shade.
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!window.contains(event.getX(), event.getY())) {
                    // Returning false on a down outside the window means this view gets none of
                    // the rest of that gesture.
                    return false;
                }
                // Keeps a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the finger's travel, kept inside the image.
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Clamp example: image left 0, window left 10, finger moved -30: dx becomes
                // max(-10, ...) = -10, so the window stops at the image edge.
                dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
                dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
                // Touch only moves the window; its size never changes here.
                window.offset(dx, dy);
                notifyWindowChanged();
                invalidate();
                break;
            default:
                break;
        }
        // Recorded after a down too, so the first move measures from where the finger went down.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * Fits the bitmap, centred, into the view's padded area.
     */
    private void layoutImage() {
        // Needs both a bitmap and a measured size; whichever arrives later calls this again.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        final float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio makes the whole bitmap fit. Example: 1080x1920 view, no padding,
        // 2000x1500 bitmap: scale = min(0.54, 1.28) = 0.54, giving 1080x810 placed at top (1920 -
        // 810) / 2 = 555.
        final float scale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        final float width = bitmap.getWidth() * scale;
        final float height = bitmap.getHeight() * scale;
        final float left = getPaddingLeft() + (availableWidth - width) / 2;
        final float top = getPaddingTop() + (availableHeight - height) / 2;
        imageRect.set(left, top, left + width, top + height);
        resetWindow();
    }

    /**
     * The largest centred window of the aspect ratio when it is fixed, otherwise the whole image.
     */
    private void resetWindow() {
        window.set(imageRect);
        // Before layout imageRect is empty, so the window stays empty too.
        if (fixedAspectRatio && !imageRect.isEmpty()) {
            // Width is capped by the height times the ratio. Example: a 600x400 image at 4:3 gives
            // min(600, 533.3) = 533.3 wide and 400 high, inset 33.3 on each side and 0 vertically.
            final float width = Math.min(imageRect.width(), imageRect.height() * aspectX / aspectY);
            final float height = width * aspectY / aspectX;
            window.inset((imageRect.width() - width) / 2, (imageRect.height() - height) / 2);
        }
        notifyWindowChanged();
        invalidate();
    }

    private void notifyWindowChanged() {
        // Skipped while the window is empty, that is before the image is laid out.
        if (onCropWindowSizeListener != null && !window.isEmpty()) {
            onCropWindowSizeListener.onCropWindowSizeChanged((int) window.bottom);
        }
    }
}
