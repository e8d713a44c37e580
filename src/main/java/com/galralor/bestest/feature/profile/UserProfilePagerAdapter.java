/*
 * Supplies a three-tab user profile pager: for each position it builds a fragment carrying the
 * profile's user id and its own position, and it titles each tab with a string chosen by that
 * tab's count. Counts live in a map keyed by tab position and change only through setTabCount,
 * incCount and decCount. getPageTitle reads them back through getCount(position), so a title
 * reflects the count stored when the title is requested. A position that was never set reads as 0.
 */
package com.galralor.bestest.feature.profile;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.galralor.bestest.ui.ScrollTabHolderFragment;
import com.galralor.bestest.ui.ScrollTabPagerAdapter;
import com.galralor.bestlist.R;

import java.util.HashMap;

public class UserProfilePagerAdapter extends ScrollTabPagerAdapter {

    public static final int PHOTOS_TAB_INDEX = 0;
    public static final int CHALLENGES_TAB_INDEX = 1;
    public static final int SUBSCRIPTIONS_TAB_INDEX = 2;
    private final Resources resources;
    private final Long userId;
    /**
     * Keyed by tab position; values are never null because setTabCount stores 0 in place of a null
     * count.
     */
    private HashMap<Integer, Integer> tabCounts = new HashMap<>(5);

    public UserProfilePagerAdapter(Resources resources, FragmentManager fm, Long userId) {
        super(fm);
        this.resources = resources;
        this.userId = userId;
    }

    @Override
    public int getCount() {
        // Fixed at three to match the three index constants; any other position yields a null
        // fragment and a null title.
        return 3;
    }

    @Override
    public ScrollTabHolderFragment getTabHolderFragment(int position) {
        ScrollTabHolderFragment fragment = null;
        switch (position) {
            case PHOTOS_TAB_INDEX:
                fragment = new UserPhotosFragment();
                break;
            case CHALLENGES_TAB_INDEX:
                fragment = new ChallengesFragment();
                break;
            case SUBSCRIPTIONS_TAB_INDEX:
                fragment = new SubscriptionsFragment();
                break;
        }
        // Positions outside 0 to 2 leave the fragment null, so it is returned without arguments.
        if (fragment != null) {
            Bundle arguments = new Bundle();
            // putLong unboxes userId, so a null userId throws a NullPointerException here.
            arguments.putLong("user.id", userId);
            arguments.putInt("position", position);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        int count = getCount(position);
        switch (position) {
            case PHOTOS_TAB_INDEX:
                title = getQuantityString(R.string.user_profile_tab_photos_one, R.string.user_profile_tab_photos_other, count);
                break;
            case CHALLENGES_TAB_INDEX:
                title = getQuantityString(R.string.user_profile_tab_challenges_one, R.string.user_profile_tab_challenges_other, count);
                break;
            case SUBSCRIPTIONS_TAB_INDEX:
                title = getQuantityString(R.string.user_profile_tab_subscriptions_one, R.string.user_profile_tab_subscriptions_other, count);
                break;
        }
        return title;
    }

    public void setTabCount(int position, Integer count) {
        tabCounts.put(position, count != null ? count : 0);
    }

    @Override
    public int getCount(int position) {
        // A position absent from the map reads as 0, for example before the first setTabCount
        // call.
        return tabCounts.containsKey(position) ? tabCounts.get(position) : 0;
    }

    public void incCount(int position) {
        // Builds on getCount, so an unset tab goes from 0 to 1.
        setTabCount(position, getCount(position) + 1);
    }
    
    public void decCount(int position) {
        // Clamped at zero: a count of 0 gives max(-1, 0) = 0, so the count never goes negative.
        setTabCount(position, Math.max(getCount(position) - 1, 0));
    }
    
    private CharSequence getQuantityString(int oneResId, int otherResId, int count) {
        // Only a count of exactly 1 picks the singular resource; 0 and 2 or more pick the other
        // one. The count is also passed as the format argument.
        return resources.getString(count == 1 ? oneResId : otherResId, count);
    }
}
