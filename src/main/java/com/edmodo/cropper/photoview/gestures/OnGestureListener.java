package com.edmodo.cropper.photoview.gestures;

/**
 * Generic gesture listener interface to present consistent methods independent
 * from Android SDK APIs.
 *
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    /**
     * Start position of the fling plus its velocity along each axis.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * The scale factor applies around the focus point (focusX, focusY).
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
