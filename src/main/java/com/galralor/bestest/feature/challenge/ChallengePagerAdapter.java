/*
 * Supplies the three tabs of a challenge screen: photos, votes and subscribers. The photos and
 * votes positions both get a PhotosFragment, which reads its position argument to choose between
 * all joins and voted joins only; the subscribers position gets a SubscribersFragment. Tab titles
 * are count-dependent strings whose number comes from tabCounts, filled through setTabCount, so a
 * title shows 0 until its count has been set.
 */
package com.galralor.bestest.feature.challenge;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.galralor.bestest.ui.ScrollTabHolderFragment;
import com.galralor.bestest.ui.ScrollTabPagerAdapter;
import com.galralor.bestlist.R;

import java.util.HashMap;

public class ChallengePagerAdapter extends ScrollTabPagerAdapter {

    private final Resources resources;
    private final Long challengeId;

    /**
     * Counts keyed by tab position; a position with no entry reads as 0 in getCount(int).
     */
    private HashMap<Integer, Integer> tabCounts = new HashMap<>(3);

    public static final int PHOTOS_TAB_INDEX = 0;
    public static final int VOTES_TAB_INDEX = 1;
    public static final int SUBSCRIBERS_TAB_INDEX = 2;

    /**
     * PhotosFragment loads eagerly on resume only when its position equals this index; other tabs
     * wait until selected.
     */
    public static final int DEFAULT_TAB_INDEX = VOTES_TAB_INDEX;

    public ChallengePagerAdapter(Resources res, FragmentManager fm, Long challengeId) {
        super(fm);
        this.resources = res;
        this.challengeId = challengeId;
    }

    @Override
    public int getCount() {
        // Must match the three tab indices above, since positions outside 0 to 2 yield no fragment
        // and no title.
        return 3;
    }

    @Override
    public ScrollTabHolderFragment getTabHolderFragment(int position) {
        ScrollTabHolderFragment fragment;
        switch (position) {
            case PHOTOS_TAB_INDEX:
                fragment = new PhotosFragment();
                break;
            case VOTES_TAB_INDEX:
                fragment = new PhotosFragment();
                break;
            case SUBSCRIBERS_TAB_INDEX:
                fragment = new SubscribersFragment();
                break;
            default:
                fragment = null;
                break;
        }

        // The keys "challenge.id" and "position" are the ones PhotosFragment reads when it creates
        // its list and loads pages.
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putLong("challenge.id", challengeId);
            args.putInt("position", position);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;
        int currentCount = getCount(position);
        switch (position) {
            case PHOTOS_TAB_INDEX:
                title = getQuantityString(R.string.challenge_tab_photos_one,
                        R.string.challenge_tab_photos_other, currentCount);
                break;
            case VOTES_TAB_INDEX:
                title = getQuantityString(R.string.challenge_tab_votes_one,
                        R.string.challenge_tab_votes_other, currentCount);
                break;

            case SUBSCRIBERS_TAB_INDEX:
                title = getQuantityString(R.string.challenge_tab_subscribers_one,
                        R.string.challenge_tab_subscribers_other, currentCount);
                break;

            default:
                title = null;
        }
        return title;
    }

    public void setTabCount(int position, Integer count){
        // A null count is stored as 0, so getCount never returns null.
        tabCounts.put(position, count == null ? 0 : count);
    }

    @Override
    public int getCount(int position) {
        return tabCounts.containsKey(position) ? tabCounts.get(position) : 0;
    }

    private CharSequence getQuantityString(int one, int other, int count) {
        // Only a count of exactly 1 picks the singular resource: 1 gives the one string, while 0
        // or 2 give the other string, each with the count passed as the format argument.
        return resources.getString(1 == count ? one : other, count);
    }
}
