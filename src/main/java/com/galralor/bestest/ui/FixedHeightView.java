package com.galralor.bestest.ui;

import android.content.Context;
import android.view.View;

/**
 * Empty spacer row whose height (px) is set in code, e.g. to the overview header's height.
 */
public class FixedHeightView extends View {

    private int height;

    public FixedHeightView(Context context, OverviewLayout overview) {
        this(context, overview.getHeight());
    }

    public FixedHeightView(Context context, int height) {
        super(context);
        this.height = height;
    }

    public void onLayoutHeightChange(int newHeight) {
        if (height != newHeight) {
            height = newHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
