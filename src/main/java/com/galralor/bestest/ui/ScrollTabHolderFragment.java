/*
 * Base fragment for one pager tab that owns a RecyclerView list and follows the activity's
 * overview header. It finds the header lazily in the host activity and listens to its height
 * changes from onViewCreated until onDestroyView. In adjustScroll, called when its tab is
 * selected, it repositions its list to match how much of the header is visible.
 */
package com.galralor.bestest.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.galralor.bestlist.R;

public abstract class ScrollTabHolderFragment extends BootstrapFragment implements
        ScrollTabHolder, OverviewLayout.OnLayoutHeightChangeListener {

    @Bind(android.R.id.list)
    RecyclerView internalList;
    protected OverviewLayout internalOverview;

    protected ScrollTabHolder scrollTabHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getOverview().addOnLayoutHeightChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        getOverview().removeOnLayoutHeightChangeListener(this);

        super.onDestroyView();
    }

    @Override
    public void adjustScroll(int scrollHeight) {

        // internalList is null while views are not bound, for example after unbind, so nothing is
        // adjusted.
        if(internalList == null) {
            return;
        }

        // The list must use a LinearLayoutManager, or this cast fails.
        LinearLayoutManager layoutManager = (LinearLayoutManager) internalList.getLayoutManager();

        // with no scroll height, only a list showing its top is adjusted
        if (scrollHeight == 0) {
            if(layoutManager.findFirstVisibleItemPosition() >= 1)
                return;
        }

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        // True when the whole list fits on screen, e.g. 5 items with first 0 and last 4 gives 4 ==
        // 4, or when nothing is visible (-1, -1).
        boolean listBottomReached = (lastVisiblePosition - firstVisiblePosition == layoutManager.getItemCount() - 1) ||
                (firstVisiblePosition == -1 && lastVisiblePosition == -1);
        if (listBottomReached) {
            // In that case the header is shown in full, the list returns to its top, and the
            // action bar fade is reset.
            getOverview().setTranslationY(0);
            layoutManager.scrollToPosition(0);
            if(getActivity() instanceof ScrollTabActivity) {
                ((ScrollTabActivity)getActivity()).resetActionBarAlpha();
            }
        } else {
            // Otherwise item 1 is placed scrollHeight pixels from the top, e.g. 96 px, matching
            // the visible header height computed in onPageSelected.
            layoutManager.scrollToPositionWithOffset(1, scrollHeight);

        }
    }

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        this.scrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScrolled(RecyclerView list, int pagePosition) {
        // nothing to do
    }

    protected OverviewLayout getOverview() {
        // Looked up in the host activity and cached; a null result is looked up again on the next
        // call.
        if (internalOverview == null) {
            internalOverview = (OverviewLayout) getActivity().findViewById(
                    R.id.overview);
        }
        return internalOverview;
    }
}
