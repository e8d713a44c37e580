package com.galralor.bestest.ui;

import android.graphics.drawable.AnimationDrawable;

/**
 * Animation with notification to when the animation has finished
 */
public class AnimateDrawable extends AnimationDrawable {

    public interface AnimationFinishListener {
        void onAnimationFinished();
    }

    private boolean finished = false;

    private AnimationFinishListener animationFinishListener;

    public void setAnimationFinishListener(AnimationFinishListener animationFinishListener) {
        this.animationFinishListener = animationFinishListener;
    }

    /**
     * Fires the listener at most once per instance, when the last frame is selected. The flag is
     * never reset here, so a restarted animation does not fire again.
     */
    @Override
    public boolean selectDrawable(int idx) {
        boolean ret = super.selectDrawable(idx);

        // Do not fire the event if we're just starting.
        if (idx != 0 && idx == getNumberOfFrames() - 1) {
            // Do not fire the event if we've already fired it.
            if (!finished) {
                finished = true;
                if (animationFinishListener != null) {
                    animationFinishListener.onAnimationFinished();
                }
            }
        }
        return ret;
    }
}
