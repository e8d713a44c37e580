/*
 * Base activity that keeps a collapsing header, the overview layout, in step with the lists shown
 * in the pager's tabs. A tab's list reports scrolling through onScrolled, and the header is moved
 * up by that scroll, clamped at a minimum. Past a threshold the action bar background fades in and
 * a title is shown. When a tab is selected, the new tab's holder is told how much of the header is
 * still visible so its list can line up. The pager must already hold a ScrollTabPagerAdapter when
 * onPostCreate runs, because initTabs casts and uses it.
 */
package com.galralor.bestest.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;

import butterknife.Bind;

import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

public abstract class ScrollTabActivity extends BootstrapActivity implements
        ScrollTabHolder {

    @Bind(R.id.overview)
    OverviewLayout internalOverview;

    @Bind(R.id.pager)
    ViewPager internalPager;

    @Bind(R.id.tabs)
    PagerSlidingBubbleTabStrip internalTabs;

    private ScrollTabPagerAdapter internalPagerAdapter;

    /**
     * Last height reported by the overview's height-change listener; it stays 0 until the first
     * report.
     */
    private int headerHeight;

    /**
     * Most negative translation the header may take, recomputed in initMinimumHeights.
     */
    private int minHeaderHeightTranslation;
    /**
     * Created only when hasFadingActionBar is true; its alpha carries the fade.
     */
    private Drawable actionBarDrawable;

    private int headerFadingActionBarThreshold;

    private CharSequence titleOnMinHeight;

    protected boolean hasFadingActionBar() {
        return true;
    }

    protected CharSequence getTitleOnMinHeight() {
        return null;
    }

    /**
     * Clearing the title matters: onScrolled only starts a new fade-in while the title is empty.
     */
    void resetActionBarAlpha() {
        if (hasFadingActionBar() && actionBarDrawable != null) {
            actionBarDrawable.setAlpha(0);
            setTitle(null);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recomputes the limits each time the menu is prepared, using the current headerHeight.
        initMinimumHeights();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasFadingActionBar()) {
            // The drawable exists before initHeights and initTabs run, so scroll handling always
            // has it to animate.
            actionBarDrawable = new ColorDrawable(ViewUtils.getFadingActionBarColor(self()));
            actionBarDrawable.setAlpha(0);
            getSupportActionBar().setBackgroundDrawable(actionBarDrawable);
        }

        initHeights();
        initTabs();
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

    @Override
    public void onScrolled(RecyclerView list, int pagePosition) {

        if (internalPager.getCurrentItem() == pagePosition) {

            int scrollY = ViewUtils.getScrollY(list, headerHeight);

            // With headerHeight 400 and minimum height 48, the limit is -304: scrollY 100 gives
            // -100, while scrollY 500 is clamped to -304.
            int translationY = Math.max(-scrollY, minHeaderHeightTranslation);
            internalOverview.setTranslationY(translationY);

            // if fading actionbar enabled, fade actionbar in/out when on minimum height
            if (hasFadingActionBar()) {
                // In the same example the threshold is -104. Reaching it fades the background to
                // full alpha over 100 ms, but only while the title is empty, and the min-height
                // title is set when the fade ends. Above the threshold, every scroll event resets
                // the alpha and title.
                if (translationY <= headerFadingActionBarThreshold) {
                    if (TextUtils.isEmpty(getTitle())) {
                        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(actionBarDrawable,
                                PropertyValuesHolder.ofInt("alpha", 255));
                        anim.setTarget(actionBarDrawable);
                        anim.setDuration(100);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                setTitle(titleOnMinHeight);
                            }
                        });
                        anim.start();
                    }
                } else {
                    resetActionBarAlpha();
                }
            }
        }
    }

    protected void initHeights() {

        initMinimumHeights();
        titleOnMinHeight = getTitleOnMinHeight();

        // set listener to be notified when nav header container height changes
        internalOverview.setMinimumTranslationY(minHeaderHeightTranslation);
        internalOverview.addOnLayoutHeightChangeListener(new OverviewLayout.OnLayoutHeightChangeListener() {
            @Override
            public void onLayoutHeightChange(int oldHeight, int newHeight) {
                headerHeight = newHeight;
                initMinimumHeights();
            }
        });
    }

    private void initTabs() {

        // The cast needs the adapter to be set first. Registering the activity lets each fragment
        // the adapter creates afterwards receive it.
        internalPagerAdapter = (ScrollTabPagerAdapter) internalPager.getAdapter();
        internalPagerAdapter.setTabHolderScrollingContent(this);

        internalTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int px) {

            }

            @Override
            public void onPageSelected(int position) {
                SparseArrayCompat<ScrollTabHolder> scrollTabHolders = internalPagerAdapter.getScrollTabHolders();
                // Null for a position whose fragment the adapter has not created yet.
                ScrollTabHolder currentHolder = scrollTabHolders.get(position);

                if (currentHolder != null) {
                    // The visible part of the header, e.g. 400 + (-304) = 96, tells the newly
                    // selected page where to place its list.
                    int visibleHeaderHeight = (int) (internalOverview.getHeight() + internalOverview.getTranslationY());
                    currentHolder.adjustScroll(visibleHeaderHeight);
                }

                // bus comes from the base class; the event announces the selected position.
                bus.post(new PageSelectedEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initMinimumHeights() {

        int minHeight = getScrollTabMinimumHeight();
        // With fading, the header keeps twice the minimum height. For headerHeight 400 and
        // minHeight 48 this gives -400 + 96 = -304, and the threshold becomes -304 / 2 + 48 =
        // -104.
        minHeaderHeightTranslation = -headerHeight + (hasFadingActionBar() ? minHeight * 2 : minHeight);

        // define the position where actionbar should fade in/out
        headerFadingActionBarThreshold = minHeaderHeightTranslation / 2 + minHeight;
    }

    protected int getScrollTabMinimumHeight() {
        // Subclasses may override this to change the collapsed height used in initMinimumHeights.
        return getResources().getDimensionPixelSize(R.dimen.tab_bubble_strip_height_min_default);
    }
}
