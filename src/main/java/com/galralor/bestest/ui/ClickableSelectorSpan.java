package com.galralor.bestest.ui;

import android.os.Handler;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * <p/>
 * A {@link ClickableSpan} that will invalidate the view when it is
 * pressed, and will clear the view when it's done.
 */
public abstract class ClickableSelectorSpan extends ClickableSpan {

    private final int linkColor;

    public ClickableSelectorSpan(int linkColor) {
        this.linkColor = linkColor;
    }

    /**
     * Subclasses put click handling here. onClick is final, so the invalidations always surround
     * it.
     */
    public abstract void doOnClick(final View widget);

    @Override
    public final void onClick(final View widget) {
        // Invalidate any drawing state.
        widget.invalidate();

        doOnClick(widget);

        // Post an action to clear (invalidate) the view afterwards.
        new Handler().post(new Runnable() {
            public void run() {
                widget.invalidate();
            }
        });
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        // Unlike a default ClickableSpan, links are not underlined.
        ds.setUnderlineText(false);
    }

}
