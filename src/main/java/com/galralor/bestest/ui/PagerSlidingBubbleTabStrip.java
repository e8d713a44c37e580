/*
 * Tab strip that links to a ViewPager in both directions: a selected page highlights its tab and
 * scrolls it to the middle, and a tab click sets the pager's page. Tabs are TextViews held in one
 * horizontal container. A data set observer on the adapter rebuilds them all, and the current page
 * is restyled after each rebuild. setViewPager must be called before notifyDataSetChanged or any
 * tab click, because both use the stored pager.
 */
package com.galralor.bestest.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralor.bestlist.R;

/**
 * One tab per pager page, titled by the adapter; the selected tab is drawn as a bubble. A tab
 * click selects its page; page changes are passed on to the listener set here. The titles are
 * rebuilt on every notifyDataSetChanged of the pager's adapter.
 */
public class PagerSlidingBubbleTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private PagerAdapter observedAdapter;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public PagerSlidingBubbleTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width when the tabs are narrower,
        // so their weights can share the spare space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The observer is moved from the previous adapter, so only the current adapter triggers
        // rebuilds.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        // The pager must already have its adapter; a null adapter here would throw at
        // registerDataSetObserver.
        observedAdapter = pager.getAdapter();
        observedAdapter.registerDataSetObserver(adapterObserver);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The tab is highlighted before the delegate is told of the change, and whether or
                // not a delegate is set.
                selectTab(position);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the first set of tabs immediately.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one delegate is kept: a later call replaces it, and null stops forwarding.
        this.delegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Reads the adapter from the pager each time, not from observedAdapter.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A weight of 1 on every tab splits any spare width evenly.
            tabsContainer.addView(createTab(i, adapter.getPageTitle(i)),
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Rebuilt tabs start unstyled, so the current page has to be highlighted again.
        selectTab(pager.getCurrentItem());
    }

    private View createTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = getResources().getDimensionPixelSize(R.dimen.tab_bubble_strip_tab_padding);
        // The vertical padding is half the horizontal padding.
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // false jumps straight to the page with no scroll animation; onPageSelected then
                // updates the tabs.
                pager.setCurrentItem(position, false);
            }
        });
        return tab;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(getResources().getColor(
                    selected ? R.color.tab_bubble_strip_text_selected : R.color.tab_bubble_strip_text));
            // Each selected tab gets a new bubble drawable; every other tab loses its background.
            tab.setBackgroundDrawable(selected ? createBubble() : null);
        }
        View selectedTab = tabsContainer.getChildAt(position);
        // getChildAt returns null for an index with no tab, for example current item 0 when there
        // are no tabs, so no scroll happens.
        if (selectedTab != null) {
            // Centres the tab in the strip: a 100 px tab at left 500 in a 400 px strip scrolls to
            // 500 - 150 = 350.
            smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
        }
    }

    private GradientDrawable createBubble() {
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(getResources().getColor(R.color.tab_bubble_strip_bubble));
        // The corner radius reuses the tab padding dimension.
        bubble.setCornerRadius(getResources().getDimension(R.dimen.tab_bubble_strip_tab_padding));
        return bubble;
    }
}
