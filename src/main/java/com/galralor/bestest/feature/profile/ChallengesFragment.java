/*
 * Shows one profile tab with the user's challenges in a two-column paged grid below a fixed-height
 * header. Loading is lazy: the first page is fetched when this tab's PageSelectedEvent arrives and
 * the adapter is empty, on pull-to-refresh, or when the adapter's page loader asks for a later
 * page; all of these go through loadChallengesForUser, which reads the user id from the "user.id"
 * argument. Results feed ChallengesAdapter, the footer and empty views, and a tab-count event on
 * the bus. The loaded list is saved in the instance state and put back into the adapter on
 * restore. initList must run before state restore, which it does because onViewCreated comes
 * first.
 */
package com.galralor.bestest.feature.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.PaginatedList;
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

public class ChallengesFragment extends ScrollTabHolderFragment {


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

    /**
     * adapter holds the challenges; headerAdapter wraps it so the grid can show the header view
     * and the footer.
     */
    private ChallengesAdapter adapter;

    private HeaderViewRecyclerAdapter headerAdapter;

    private PageLoaderFooterView pageLoaderFooterView;

    /**
     * The header at position 0 keeps the grid content below the profile header.
     */
    private FixedHeightView fixedHeightView;

    /**
     * When the profile header's height changes, the spacer and the swipe, empty and progress views
     * are all moved by the new height.
     */
    @Override
    public void onLayoutHeightChange(int oldHeight, int newHeight) {
        fixedHeightView.onLayoutHeightChange(newHeight);
        ViewUtils.setSwipeContainerOffset(swipeContainer, newHeight);
        ViewUtils.setEmptyViewOffset(emptyView, newHeight);
        ViewUtils.setProgressBarOffset(progressBar, newHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_challenges, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The snapshot is stored under "challenges" and read back in onViewStateRestored.
        outState.putSerializable("challenges", adapter.getSnapshot());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A restored list hides the spinners and fills the adapter; because the adapter is then
        // not empty, the next PageSelectedEvent does not fetch again.
        if (savedInstanceState != null) {
            PaginatedList<Challenge> challenges = (PaginatedList<Challenge>) savedInstanceState.getSerializable("challenges");
            if (challenges != null) {
                ViewUtils.setRefreshing(swipeContainer, false);
                ViewUtils.setGone(progressBar, true);
                adapter.addAll(challenges);
            }
        }
    }

    @Subscribe
    public void onPageSelectedEvent(PageSelectedEvent event) {
        // Only the event aimed at this fragment counts, and it loads page 1 only while there is
        // nothing to show.
        if (event.isMe(this)) {
            if (adapter.isEmpty()) {
                loadChallengesForUser(getArguments().getLong("user.id"), 1);
            }
        }
    }

    private void initList() {
        adapter = new ChallengesAdapter(self());
        headerAdapter = new HeaderViewRecyclerAdapter(adapter);
        // When the adapter asks for a further page, that page is loaded for the same user.
        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(int pageNumber) {
                loadChallengesForUser(getArguments().getLong("user.id"), pageNumber);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(self(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and spans both columns; every challenge cell takes one
                // of the two columns.
                return position == 0 ? 2 : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(headerAdapter);
        list.setHasFixedSize(true);
        // The header is added after the adapter is set, and it starts at getOverview(), the same
        // offset used for the empty, progress and swipe views below.
        headerAdapter.addHeaderView(fixedHeightView = new FixedHeightView(self(), getOverview()));
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll events are forwarded only while a scroll-tab holder is attached.
                if (scrollTabHolder != null) {
                    // Uses the same tab index that is passed to ScrollTabCountChangedEvent in
                    // loadChallengesForUser.
                    scrollTabHolder.onScrolled(recyclerView, UserProfilePagerAdapter.CHALLENGES_TAB_INDEX);
                }
            }
        });
        ViewUtils.setEmptyViewOffset(emptyView, getOverview());
        ViewUtils.setProgressBarOffset(progressBar, getOverview());
        ViewUtils.setSwipeContainerOffset(swipeContainer, getOverview());
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1, which makes the adapter replace its list.
                loadChallengesForUser(getArguments().getLong("user.id"), 1);
            }
        });
    }

    /**
     * Both completion and error stop the refresh indicator and hide the progress bar; errors are
     * also passed to ErrorUtils.
     */
    private void loadChallengesForUser(Long userId, int pageNumber) {
        service.challengesForUser(userId, pageNumber).subscribe(new Observer<PaginatedList<Challenge>>() {
            @Override
            public void onCompleted() {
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
            public void onNext(PaginatedList<Challenge> results) {
                // The adapter decides from the page whether to replace or append; the footer view
                // returned by ViewUtils.onNewResults is kept for the next call.
                adapter.addAll(results);
                pageLoaderFooterView = ViewUtils.onNewResults(self(), headerAdapter, pageLoaderFooterView, results);
                // The empty view is shown only when the adapter still has no items after this
                // page.
                ViewUtils.setGone(emptyView, !adapter.isEmpty());
                // The tab label gets the server's total count, not the number of items loaded so
                // far.
                bus.post(new ScrollTabCountChangedEvent(UserProfilePagerAdapter.CHALLENGES_TAB_INDEX, results.getTotalCount()));
            }
        });
    }


}
