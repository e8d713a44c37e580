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
     * Fires the listener once per run, when the last frame is selected. A restart from the first
     * frame arms it again.
     */
    @Override
    public boolean selectDrawable(int idx) {
        boolean ret = super.selectDrawable(idx);

        // Do not fire the event if we're just starting.
        if (idx == 0) {
            finished = false;
        } else if (idx == getNumberOfFrames() - 1) {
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
