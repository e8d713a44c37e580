/*
 * Shows a user's subscribed challenges in a two-column grid under a profile tab, loading pages
 * from BootstrapService. initList runs from onViewCreated and puts ChallengesAdapter behind a
 * HeaderViewRecyclerAdapter whose first row is a full-width spacer sized to the overlaid header.
 * Four paths call loadSubscriptions with the user id taken from the fragment arguments: selecting
 * the tab, a refresh event, pull-to-refresh and the adapter's page loader. Each result page is
 * appended to the adapter, updates the footer and the empty view, and posts the tab's total on the
 * bus. The loaded list is saved into instance state and re-added on restore, which needs the
 * adapter that initList created.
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
import com.galralor.bestest.feature.challenge.ChallengeEvents;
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

public class SubscriptionsFragment extends ScrollTabHolderFragment {

    @Inject
    BootstrapService service;

    //UI
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;

    @Bind(android.R.id.list)
    RecyclerView list;

    @Bind(android.R.id.empty)
    TextView emptyView;

    @Bind(R.id.progress)
    ProgressBar progressBar;

    //Data
    private ChallengesAdapter adapter;

    /**
     * Holds whatever footer ViewUtils.onNewResults returned last, so the next page can reuse or
     * replace it.
     */
    private PageLoaderFooterView pageLoaderFooterView;

    private HeaderViewRecyclerAdapter headerAdapter;

    private FixedHeightView fixedHeightView;

    /**
     * Keeps the spacer row and the three offset views in step with the header height.
     * fixedHeightView only exists after initList, so this depends on the view having been created.
     */
    @Override
    public void onLayoutHeightChange(int oldHeight, int newHeight) {
        fixedHeightView.onLayoutHeightChange(newHeight);
        ViewUtils.setSwipeContainerOffset(swipeContainer, newHeight);
        ViewUtils.setEmptyViewOffset(emptyView, newHeight);
        ViewUtils.setProgressBarOffset(progressBar, newHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_profile_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initList();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key "subscriptions", the same key that onViewStateRestored reads back.
        outState.putSerializable("subscriptions", adapter.getSnapshot());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null){
            // The value comes back null when nothing was saved under this key, which the next
            // check handles.
            final PaginatedList<Challenge> subscriptions = (PaginatedList<Challenge>) savedInstanceState.getSerializable("subscriptions");
            if(subscriptions != null){
                // Restored rows take the place of a load, so both loading indicators are cleared
                // just as onCompleted would clear them.
                ViewUtils.setRefreshing(swipeContainer, false);
                ViewUtils.setGone(progressBar, true);
                adapter.addAll(subscriptions);
            }
        }
    }

    @Subscribe
    public void onPageSelectedEvent(PageSelectedEvent e){
        // Only loads when the selected page is this fragment and it has no rows yet, so selecting
        // the tab again after a load does not fetch again.
        if(e.isMe(this) && adapter.isEmpty() ){
            loadSubscriptions(getArguments().getLong("user.id"), 1);
        }
    }

    @Subscribe
    public void onRefreshEvent(ChallengeEvents.RefreshEvent refreshEvent){
        // Any refresh event on the bus reloads from page 1 for this fragment's user.
        loadSubscriptions(getArguments().getLong("user.id"), 1);
    }

    private void initList() {
        adapter = new ChallengesAdapter(self());
        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(int pageNumber) {
                loadSubscriptions(getArguments().getLong("user.id"), pageNumber);
            }
        });

        headerAdapter = new HeaderViewRecyclerAdapter(adapter);
        final GridLayoutManager layoutManager = new GridLayoutManager(self(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the spacer header added below, so it spans both columns. Every
                // other row takes one column; for example, positions 1 and 2 share the first row
                // of challenges.
                return position == 0 ? 2 : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(headerAdapter);
        list.setHasFixedSize(true);

        // The spacer starts at the height getOverview returns, and the same value offsets the
        // empty view, the progress bar and the swipe container below. onLayoutHeightChange later
        // replaces all four.
        fixedHeightView = new FixedHeightView(self(), getOverview());
        headerAdapter.addHeaderView(fixedHeightView);
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The holder may be absent. When it is present, it learns which tab scrolled
                // through the subscriptions tab index.
                if(scrollTabHolder != null) {
                    scrollTabHolder.onScrolled(recyclerView, UserProfilePagerAdapter.SUBSCRIPTIONS_TAB_INDEX);
                }
            }
        });

        ViewUtils.setEmptyViewOffset(emptyView,getOverview());
        ViewUtils.setProgressBarOffset(progressBar, getOverview());
        ViewUtils.setSwipeContainerOffset(swipeContainer, getOverview());
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSubscriptions(getArguments().getLong("user.id"), 1);
            }
        });
    }

    private void loadSubscriptions(Long userId, int page){
        // A request is only made while ViewUtils.isUsable accepts the current activity; otherwise
        // the call does nothing.
        if( ViewUtils.isUsable(getActivity()) ) {
            // Results arrive in onNext. onCompleted or onError then stops the pull-to-refresh
            // spinner and hides the progress bar.
            service.subscriptionsForUser(userId, page).subscribe(new Observer<PaginatedList<Challenge>>() {
                @Override
                public void onCompleted() {
                    ViewUtils.setRefreshing(swipeContainer, false);
                    ViewUtils.setGone(progressBar, true);
                }

                @Override
                public void onError(Throwable e) {
                    ViewUtils.setRefreshing(swipeContainer, false);
                    ViewUtils.setGone(progressBar, true);
                    // Errors go to ErrorUtils after the indicators are cleared, so the screen does
                    // not stay stuck in its loading state.
                    ErrorUtils.handleError(self(), e);
                }

                @Override
                public void onNext(PaginatedList<Challenge> results) {
                    adapter.addAll(results);
                    // onNewResults receives the previous footer and returns the one to keep, so
                    // the field carries the footer from page to page.
                    pageLoaderFooterView = ViewUtils.onNewResults(self(), headerAdapter, pageLoaderFooterView, results);
                    // The empty view shows only when the adapter still has no rows after this page
                    // was appended.
                    ViewUtils.setGone(emptyView, !adapter.isEmpty());
                    // Posts the server's total count rather than this page's size, so subscribers
                    // get the overall number for the subscriptions tab.
                    bus.post(new ScrollTabCountChangedEvent(UserProfilePagerAdapter.SUBSCRIPTIONS_TAB_INDEX, results.getTotalCount()));
                }
            });
        }
    }
}
