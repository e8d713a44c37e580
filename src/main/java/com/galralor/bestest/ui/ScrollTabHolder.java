/*
 * Lets tab lists report scrolling and receive header-height alignment.
 */
package com.galralor.bestest.ui;

import android.support.v7.widget.RecyclerView;

public interface ScrollTabHolder {

    void onScrolled(RecyclerView list, int pagePosition);

    void adjustScroll(int scrollHeight);
}
