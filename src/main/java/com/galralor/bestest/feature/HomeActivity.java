/*
 * Home screen hosting a ViewPager of feed pages and a navigation drawer whose fragment depends on
 * login state. The authenticated field records the state the screen was built for;
 * onResumeFragments compares it with the real state and posts LoginStateChangedEvent, whose
 * handler swaps the drawer and changes the page count. Page selections and refresh requests go out
 * on the bus. Challenge screens are started for a result, so a deleted challenge triggers one feed
 * refresh on the next resume.
 */
package com.galralor.bestest.feature;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsTab;
import com.galralor.bestest.analytics.AnalyticsTabIndexChanged;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.feature.feed.GlobalFeedsFragment;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.PageSelectedEvent;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

/**
 * Main screen: the global feed and, for a signed-in user, "my challenges", with a navigation
 * drawer in guest or user mode.
 */
@AnalyticsTab(value = "Home", tabs = {"Feed", "MyChallenges"})
public class HomeActivity extends BootstrapActivity {
    // Index of the "my challenges" page, shared by the resume logic and the adapter.
    private static final int MY_CHALLENGES_POSITION = 1;

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    private ActionBarDrawerToggle drawerToggle;
    private HomePagerAdapter pagerAdapter;

    /**
     * Login state the drawer and the pages were built for.
     */
    private boolean authenticated;

    /**
     * Set when a challenge screen comes back with deleted=true; the feeds reload once resumed.
     */
    private boolean challengeDeleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        drawerLayout = (DrawerLayout) findViewById(R.id.home_drawer_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.home_drawer_open, R.string.home_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The unread count may have changed by a push since the drawer was drawn.
                Fragment drawer = getSupportFragmentManager().findFragmentById(R.id.home_drawer_container);
                if (drawer instanceof NavigationDrawerUserModeFragment) {
                    ((NavigationDrawerUserModeFragment) drawer).updateViews();
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set before showDrawer and the adapter, both of which read it.
        authenticated = isAuthenticated();
        showDrawer();

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every selection from here on passes through postPageSelected.
                postPageSelected(new PageSelectedEvent(position));
            }
        });

        // A challenge just created opens at once, and its screen asks to share it.
        if (savedInstanceState == null && getIntent().getBooleanExtra("challenge.created", false)) {
            Challenge challenge = (Challenge) getIntent().getSerializableExtra("challenge");
            if (challenge != null) {
                // Started for a result so that a delete made on that screen reaches
                // onActivityResult.
                startActivityForResult(challenge.buildShowIntent(self()).putExtra("challenge.created", true), Constants.Requests.CHALLENGE_JOIN_DIRTY_REQUEST);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets the drawer indicator to match the drawer state restored during creation.
        drawerToggle.syncState();
    }

    @Override
    @Analytics("Home")
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // The fragments are registered on the bus from here on. A login made on another screen
        // (or while this one was paused) is announced now.
        if (authenticated != isAuthenticated()) {
            // When received here, onLoginStateChanged rebuilds this screen's drawer and pages.
            bus.post(new Events.LoginStateChangedEvent());
        }
        // ViewPager reports no selection for the page it starts on, and "my challenges" loads
        // only on selection.
        if (viewPager.getCurrentItem() == MY_CHALLENGES_POSITION) {
            postPageSelected(new PageSelectedEvent(MY_CHALLENGES_POSITION));
        }
        if (challengeDeleted) {
            // Cleared before posting so each deletion causes one refresh.
            challengeDeleted = false;
            bus.post(new ChallengeEvents.RefreshEvent());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data counts; its deleted extra, false when absent, sets the flag.
        if (requestCode == Constants.Requests.CHALLENGE_JOIN_DIRTY_REQUEST && resultCode == RESULT_OK && data != null) {
            challengeDeleted = data.getBooleanExtra("deleted", false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items go to the
        // superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onLoginStateChanged(Events.LoginStateChangedEvent event) {
        // Compared with the real state, so repeated events change nothing; a difference flips the
        // field and rebuilds drawer and pages.
        if (authenticated != isAuthenticated()) {
            authenticated = !authenticated;
            showDrawer();
            // Makes the pager read getCount again, adding or dropping the "my challenges" page.
            pagerAdapter.notifyDataSetChanged();
        }
        // The drawer closes on every event, whether the state changed or not.
        drawerLayout.closeDrawers();
    }

    @Subscribe
    public void onChallengeDetailsRequestEvent(ChallengeEvents.ChallengeDetailsRequestEvent event) {
        // Same request code as for a newly created challenge, so a deletion from here also
        // refreshes the feeds.
        startActivityForResult(event.getChallenge().buildShowIntent(self()), Constants.Requests.CHALLENGE_JOIN_DIRTY_REQUEST);
    }

    // All page selections, from swipes and from resume, pass through this one method, which
    // carries the tab-index annotation.
    @AnalyticsTabIndexChanged
    private void postPageSelected(PageSelectedEvent event) {
        bus.post(event);
    }

    private void showDrawer() {
        // replace leaves one drawer fragment in the container; the commit runs asynchronously, not
        // at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_drawer_container, authenticated
                        ? new NavigationDrawerUserModeFragment() : new NavigationDrawerGuestModeFragment())
                .commit();
    }

    /**
     * Page 0 is the global feed; "my challenges" exists only for a signed-in user.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a GlobalFeedsFragment told its position; the "my.challenges" argument
            // is true only at position 1.
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putBoolean("my.challenges", position == MY_CHALLENGES_POSITION);

            GlobalFeedsFragment fragment = new GlobalFeedsFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // 2 pages when signed in, otherwise 1; the pager reads this again after
            // notifyDataSetChanged.
            return authenticated ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 is titled "my challenges", any other position "feed".
            return getString(position == MY_CHALLENGES_POSITION ? R.string.home_tab_my_challenges : R.string.home_tab_feed);
        }
    }
}
