/*
 * Static view helpers for activities and lists: lifecycle checks, visibility toggles, scroll
 * measurement, keyboard and refresh control, and offsets that push a swipe spinner, empty text or
 * progress bar below an overlaid header. The OverviewLayout overloads read the header's height at
 * call time, which is 0 before layout, so they give a useful offset only once it has been laid
 * out. onNewResults expects the caller to keep the returned footer and pass it back on each later
 * page.
 */
package com.galralor.bestest.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.ui.HeaderViewRecyclerAdapter;
import com.galralor.bestest.ui.OverviewLayout;
import com.galralor.bestest.ui.adapter.PageLoaderFooterView;
import com.galralor.bestlist.R;

public class ViewUtils {

    /**
     * True while the activity exists and is neither finishing nor destroyed.
     */
    public static boolean isUsable(Activity activity) {
        // isDestroyed exists only from API 17, so older devices are checked for finishing alone.
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    public static void setGone(View view, boolean gone) {
        // Null views are ignored, so callers can pass optional views unchecked.
        if (view != null) view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void setInvisible(View view, boolean invisible) {
        if (view != null) view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static void finishAfterTransition(Activity activity) {
        ActivityCompat.finishAfterTransition(activity);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getFadingActionBarColor(Context context) {
        return ContextCompat.getColor(context, R.color.bestest_blue);
    }

    /**
     * How far the list has scrolled, counting the header row (position 0) as headerHeight tall.
     */
    public static int getScrollY(RecyclerView list, int headerHeight) {
        // With no child laid out, the list counts as unscrolled.
        final View first = list.getChildAt(0);
        if (first == null) return 0;
        final int position = list.getChildAdapterPosition(first);
        // Rows after the header are taken to share the first visible row's height. Example:
        // position 3, top -20, height 100, header 300 gives 20 + 300 + 300 = 620. At position 0
        // only -top counts; NO_POSITION (-1) clamps to 0 rows and adds no header.
        return -first.getTop() + Math.max(position, 0) * first.getHeight() + (position >= 1 ? headerHeight : 0);
    }

    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it; the view takes focus first so
        // the request applies to it.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Posted, because SwipeRefreshLayout ignores setRefreshing(true) before its first layout.
     */
    public static void setRefreshing(final SwipeRefreshLayout swipeContainer, final boolean refreshing) {
        if (swipeContainer == null) return;
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(refreshing);
            }
        });
    }

    // The views below sit under an overlaid header of the given height.

    public static void setSwipeContainerOffset(SwipeRefreshLayout swipeContainer, int offset) {
        // 64 dp in pixels: at density 2 this is 128, so the spinner travels from offset to offset
        // + 128.
        final int distance = (int) (64 * swipeContainer.getResources().getDisplayMetrics().density);
        swipeContainer.setProgressViewOffset(false, offset, offset + distance);
    }

    public static void setSwipeContainerOffset(SwipeRefreshLayout swipeContainer, OverviewLayout overview) {
        // The spinner starts at the header's bottom edge.
        setSwipeContainerOffset(swipeContainer, overview.getHeight());
    }

    public static void setEmptyViewOffset(TextView emptyView, int offset) {
        setEmptyViewOffset(emptyView, offset, 0);
    }

    public static void setEmptyViewOffset(TextView emptyView, int offset, int extra) {
        // Translation moves the view only where it is drawn, so its layout position stays the
        // same.
        emptyView.setTranslationY(offset + extra);
    }

    public static void setEmptyViewOffset(TextView emptyView, OverviewLayout overview) {
        setEmptyViewOffset(emptyView, overview.getHeight(), 0);
    }

    public static void setEmptyViewOffset(TextView emptyView, OverviewLayout overview, int extra) {
        setEmptyViewOffset(emptyView, overview.getHeight(), extra);
    }

    public static void setProgressBarOffset(ProgressBar progressBar, int offset) {
        setProgressBarOffset(progressBar, offset, 0);
    }

    public static void setProgressBarOffset(ProgressBar progressBar, int offset, int extra) {
        progressBar.setTranslationY(offset + extra);
    }

    public static void setProgressBarOffset(ProgressBar progressBar, OverviewLayout overview) {
        setProgressBarOffset(progressBar, overview.getHeight(), 0);
    }

    public static void setProgressBarOffset(ProgressBar progressBar, OverviewLayout overview, int extra) {
        setProgressBarOffset(progressBar, overview.getHeight(), extra);
    }

    /**
     * Adds the paging footer on the first page, then shows or hides it for the new page.
     */
    public static PageLoaderFooterView onNewResults(Context context, HeaderViewRecyclerAdapter adapter,
                                                    PageLoaderFooterView footer, PaginatedList results) {
        if (footer == null) {
            footer = new PageLoaderFooterView(context);
            // Added only when the caller has no footer yet; passing null again on a later page
            // would add a second footer.
            adapter.addFooterView(footer);
        }
        footer.onNewResult(results);
        return footer;
    }
}
