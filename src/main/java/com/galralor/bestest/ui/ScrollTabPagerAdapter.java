/*
 * Fragment pager adapter whose pages are ScrollTabHolderFragments. Each fragment it creates is
 * recorded by position, so the activity can find that page's holder on selection. It also hands
 * each fragment the holder set through setTabHolderScrollingContent.
 */
package com.galralor.bestest.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;

public abstract class ScrollTabPagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArrayCompat<ScrollTabHolder> scrollTabHolders;
    private ScrollTabHolder mListener;

    public ScrollTabPagerAdapter(FragmentManager fm) {
        super(fm);
        scrollTabHolders = new SparseArrayCompat<>();
    }

    public void setTabHolderScrollingContent(ScrollTabHolder listener) {
        mListener = listener;
    }

    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
        return scrollTabHolders;
    }

    @Override
    public final Fragment getItem(int position) {

        ScrollTabHolderFragment fragment = getTabHolderFragment(position);
        // Null fragments are returned but not recorded. A new fragment for a position replaces the
        // earlier entry, and this class never removes entries.
        if(fragment != null) {
            scrollTabHolders.put(position, fragment);
            // Only fragments created after the listener is set receive it.
            if (mListener != null) {
                fragment.setScrollTabHolder(mListener);
            }
        }

        return fragment;
    }

    public abstract int getCount(int position);

    public abstract ScrollTabHolderFragment getTabHolderFragment(int position);
}
