/*
 * Item decoration for a vertical RecyclerView that reserves a strip at the top of each row in
 * getItemOffsets and paints the divider into that strip in onDraw. Both steps ask hasDivider, so
 * the reserved space and the painting agree for each row.
 */
package com.galralor.bestest.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider above each row of a vertical list, except rows the visibility
 * hides (by adapter position).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public interface DividerVisibility {
        boolean shouldHideDividerFor(int position);
    }

    private final Drawable divider;
    private final int dividerHeight;
    private DividerVisibility visibility;

    public DividerItemDecoration(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
        // getIntrinsicHeight is -1 for drawables with no natural size, so at least 1 px is
        // reserved.
        dividerHeight = Math.max(1, divider.getIntrinsicHeight());
    }

    public DividerItemDecoration visibility(DividerVisibility visibility) {
        this.visibility = visibility;
        return this;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Rows with no adapter position, such as rows being removed, get neither space nor a
        // divider.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // With no visibility set, every row except position 0 gets a divider.
        return visibility == null ? position > 0 : !visibility.shouldHideDividerFor(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space goes above the row, which is where onDraw paints.
        outRect.set(0, hasDivider(view, parent) ? dividerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts at the row's top edge less its margin, then adds translationY so the
                // divider moves with an animating row. The divider fills the dividerHeight pixels
                // just above that line.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, bottom - dividerHeight, right, bottom);
                divider.draw(canvas);
            }
        }
    }
}
