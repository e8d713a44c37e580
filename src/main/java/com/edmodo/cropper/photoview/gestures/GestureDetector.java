package com.edmodo.cropper.photoview.gestures;

import android.view.MotionEvent;

/**
 * Generic gesture detector interface to present consistent methods independent
 * from Android SDK APIs.
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    /**
     * Receives the drag, fling and scale callbacks declared in OnGestureListener.
     */
    void setOnGestureListener(OnGestureListener listener);
}
