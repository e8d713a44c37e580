/*
 * Shows one tab of a challenge's joins in a RecyclerView, either all photos or only voted ones
 * depending on its position argument. loadPhotos fetches pages from BootstrapService and is
 * triggered on resume for the default tab, on page selection while empty, by pull-to-refresh and
 * by the adapter's page loader. Each page goes into PhotosAdapter, updates the empty view and
 * footer, and posts the tab count on the bus. Bus events for changed or deleted joins patch single
 * rows, and a fixed-height header keeps rows clear of the overview above the list.
 */
package com.galralor.bestest.feature.challenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.ChallengeJoin;
import com.galralor.bestest.api.ChallengeJoinList;
import com.galralor.bestest.ui.FixedHeightView;
import com.galralor.bestest.ui.HeaderViewRecyclerAdapter;
import com.galralor.bestest.ui.PageSelectedEvent;
import com.galralor.bestest.ui.ScrollTabCountChangedEvent;
import com.galralor.bestest.ui.ScrollTabHolderFragment;
import com.galralor.bestest.ui.adapter.PageLoader;
import com.galralor.bestest.ui.adapter.PageLoaderFooterView;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Observer;

public class PhotosFragment extends ScrollTabHolderFragment {

    @Inject
    BootstrapService service;

    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;

    @Bind(android.R.id.list)
    RecyclerView list;

    @Bind(android.R.id.empty)
    TextView emptyView;

    @Bind(R.id.progress)
    ProgressBar progressBar;

    private PhotosAdapter adapter;
    private HeaderViewRecyclerAdapter headerAdapter;
    private PageLoaderFooterView pageLoaderFooterView;
    private FixedHeightView fixedHeightView;
    /**
     * Tab position from the "position" argument; it decides vote sorting, voters-only loading and
     * which count is posted.
     */
    private int tabIndex;

    @Override
    public void onLayoutHeightChange(int oldHeight, int newHeight) {
        // Resizes the header so the first row stays below the overview, then moves the swipe
        // indicator, empty view and progress bar by the same height.
        fixedHeightView.onLayoutHeightChange(newHeight);
        ViewUtils.setSwipeContainerOffset(swipeContainer, newHeight);
        ViewUtils.setEmptyViewOffset(emptyView, newHeight, 100);
        ViewUtils.setProgressBarOffset(progressBar, newHeight, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenge_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before initList, which uses it to build the adapter.
        this.tabIndex = getArguments().getInt("position", 0);
        initList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the loaded rows and paging values so a restore can skip the network.
        outState.putSerializable("joins", adapter.getSnapshot());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            ChallengeJoinList joins = (ChallengeJoinList) savedInstanceState.getSerializable("joins");
            if (joins != null) {
                // A restored snapshot counts as loaded, so the spinner is stopped before the rows
                // are added.
                ViewUtils.setRefreshing(swipeContainer, false);
                ViewUtils.setGone(progressBar, true);
                adapter.addAll(joins);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isEmpty check keeps a restored or already loaded tab from fetching again.
        if (ChallengePagerAdapter.DEFAULT_TAB_INDEX == tabIndex && adapter.isEmpty()) {
            loadPhotos(getArguments().getLong("challenge.id"), 1);
        }
    }


    @Subscribe
    public void onPageSelectedEvent(PageSelectedEvent event) {
        if (event.isMe(this)) {
            if (adapter.isEmpty()) {
                loadPhotos(getArguments().getLong("challenge.id"), 1);
            }
        }
    }

    @Subscribe
    public void onDataSetChangedEvent(ChallengeEvents.DataSetChangedEvent event) {
        // instanceof is already false for null, so a null item also takes the full-refresh branch.
        if (event.item != null && event.item instanceof ChallengeJoin) {
            final ChallengeJoin join = (ChallengeJoin) event.item;
            int position = adapter.syncJoin(join);
            if ((event.reposition && position != -1) && ViewUtils.isUsable(self())) {
                // The header count is added because list positions include the header rows of
                // headerAdapter.
                list.smoothScrollToPosition(headerAdapter.getHeaderCount() + position);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        // The empty view is hidden as soon as any row exists.
        ViewUtils.setGone(emptyView, !adapter.isEmpty());
    }

    @Subscribe
    public void onChallengeJoinDeletedEvent(ChallengeEvents.ChallengeJoinDeletedEvent event) {
        int position = adapter.remove(event.getJoin());
        // Resets the overview when the list empties or a row at index 0 or 1 goes; a join not
        // found returns -1, which also passes, so a missing join resets too.
        if (adapter.isEmpty() || position <= 1) {
            if (scrollTabHolder != null) {
                scrollTabHolder.onScrolled(list, tabIndex);
            }
            getOverview().setTranslationY(0);
        }
    }

    /**
     * Init recycler view list
     */
    private void initList() {
        // Vote sorting is on only for the votes tab; titles are off and users are shown by
        // default.
        adapter = new PhotosAdapter(this.self(), ChallengePagerAdapter.VOTES_TAB_INDEX == tabIndex, false);
        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(int page) {
                // The adapter asks for later pages through this loader, with the page number it
                // chooses.
                PhotosFragment.this.loadPhotos(getArguments().getLong("challenge.id"), page);
            }
        });
        // Wrapping lets a header view sit above the join rows without changing PhotosAdapter
        // positions.
        headerAdapter = new HeaderViewRecyclerAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(headerAdapter);
        list.setHasFixedSize(true);
        // Each scroll is forwarded with this tab's index so the holder can move the overview along
        // with the list.
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != scrollTabHolder) {
                    scrollTabHolder.onScrolled(recyclerView, tabIndex);
                }
            }
        });

        // header that reserves the space covered by the overview
        fixedHeightView = new FixedHeightView(self(), getOverview());
        headerAdapter.addHeaderView(fixedHeightView);

        ViewUtils.setEmptyViewOffset(emptyView, getOverview(), 100);
        ViewUtils.setProgressBarOffset(progressBar, getOverview(), 100);
        ViewUtils.setSwipeContainerOffset(swipeContainer, getOverview());

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1, which addAll treats as a restart when the
                // result is a first page.
                loadPhotos(getArguments().getLong("challenge.id"), 1);
            }
        });
    }

    private void loadPhotos(Long challengeId, int page) {
        // Skips loading when the activity is not usable, so no callbacks touch a dead screen.
        if (ViewUtils.isUsable(getActivity())) {
            // The votes tab asks for voted joins only; the photos tab asks for all.
            boolean onlyVoters = ChallengePagerAdapter.VOTES_TAB_INDEX == tabIndex;
            service.joinsForChallenge(challengeId, page, onlyVoters).subscribe(new Observer<ChallengeJoinList>() {
                @Override
                public void onCompleted() {
                    // Both completion and error stop the refresh indicator and hide the spinner,
                    // so neither stays visible after a failure.
                    ViewUtils.setRefreshing(swipeContainer, false);
                    ViewUtils.setGone(progressBar, true);
                }

                @Override
                public void onError(Throwable e) {
                    ViewUtils.setRefreshing(swipeContainer, false);
                    ViewUtils.setGone(progressBar, true);
                    ErrorUtils.handleError(self(), e);
                }

                @Override
                public void onNext(ChallengeJoinList results) {
                    adapter.addAll(results);
                    ViewUtils.setGone(emptyView, !adapter.isEmpty());
                    pageLoaderFooterView = ViewUtils.onNewResults(self(), headerAdapter, pageLoaderFooterView, results);
                    // The photos tab posts the result's total count, while the votes tab posts the
                    // challenge's votes count.
                    bus.post(new ScrollTabCountChangedEvent(tabIndex, ChallengePagerAdapter.PHOTOS_TAB_INDEX == tabIndex ? results.getTotalCount() : results.getChallenge().getVotesCount()));
                    // Runs after the rows are added so indexOf can find a join that arrived in
                    // this page.
                    scrollToJoin();
                }

            });
        }
    }

    private void scrollToJoin() {
        // The join to scroll to comes from the activity's intent, either as a serialized join or
        // as a bare id.
        if (null != self().getIntent() && null != self().getIntent().getExtras()) {
            Long challengeJoinId;
            final ChallengeJoin challengeJoin = (ChallengeJoin) self().getIntent().getExtras().getSerializable("challenge.join");
            if (challengeJoin == null) {
                // Long.MIN_VALUE marks a missing id and is rejected by the check below.
                challengeJoinId = self().getIntent().getExtras().getLong("challenge.join.id", Long.MIN_VALUE);
            } else {
                challengeJoinId = challengeJoin.getId();
            }
            if (null != challengeJoinId && !challengeJoinId.equals(Long.MIN_VALUE)) {
                final int position = adapter.indexOf(challengeJoinId);
                // If the join is not loaded yet, the extras stay, so a later page load can still
                // scroll to it.
                if (position != -1) {
                    // The scroll is posted to the UI thread because the result callback may run
                    // elsewhere.
                    self().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.smoothScrollToPosition(position + headerAdapter.getHeaderCount());
                        }
                    });
                    // Both extras are removed, so later loads do not scroll back to this join.
                    self().getIntent().removeExtra("challenge.join");
                    self().getIntent().removeExtra("challenge.join.id");
                }
            }
        }
    }

}
