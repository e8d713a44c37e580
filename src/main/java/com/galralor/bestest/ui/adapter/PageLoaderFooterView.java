/*
 * Footer row that is shown while more pages remain and hidden once the last page arrives. The
 * constructor inflates its layout, spans the parent's width and starts hidden, and onNewResult
 * then toggles it from each PaginatedList. When keepVisible is set, the view is never hidden and
 * keeps at least the theme's action bar height, so it always holds that space.
 */
package com.galralor.bestest.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

public class PageLoaderFooterView extends LinearLayout {

    private boolean keepVisible;

    public PageLoaderFooterView(Context context) {
        this(context, false);
    }

    public PageLoaderFooterView(Context context, boolean keepVisible) {
        super(context);
        this.keepVisible = keepVisible;
        LayoutInflater.from(context).inflate(R.layout.page_loader_footer_view, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);

        if (keepVisible) {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            // Reads the theme's action bar height in pixels, or 0 if the attribute is absent, and
            // recycles the array right after.
            int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();

            setMinimumHeight(actionBarHeight);
        }

        hideLoadingView();
    }

    public void onNewResult(PaginatedList result) {
        if (result.hasMoreData()) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    public void showLoadingView() {
        ViewUtils.setGone(this, false);
    }

    public void hideLoadingView() {
        if (!keepVisible) {
            ViewUtils.setGone(this, true);
        }
    }
}
