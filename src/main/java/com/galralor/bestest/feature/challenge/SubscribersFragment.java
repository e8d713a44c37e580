/*
 * A tab fragment that lists a challenge's subscribers in a RecyclerView wrapped by
 * HeaderViewRecyclerAdapter. Its headers are a spacer sized to the overview and, when the
 * signed-in user created the challenge, an invite button. loadSubscribers fetches one page from
 * BootstrapService and feeds it to SubscribersAdapter; requests come from the adapter's
 * PageLoader, the swipe refresh, selection of this page while empty and
 * ChallengeSubscribersRefreshEvent. The loaded list is saved as a PaginatedList snapshot and put
 * back in onViewStateRestored, so a restored tab that is selected again is not empty and skips the
 * reload.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.api.UserFollowWrapper;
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

/**
 * Challenge tab listing the users subscribed to the "challenge.id" argument. It loads when its
 * page is selected and again after the user subscribes or unsubscribes.
 */
public class SubscribersFragment extends ScrollTabHolderFragment {

    @Inject
    BootstrapService service;

    @Inject
    CurrentUserProvider currentUserProvider;

    /**
     * Package-private views, bound in onViewCreated before initList runs.
     */
    SwipeRefreshLayout swipeContainer;
    RecyclerView list;
    TextView emptyView;
    ProgressBar progressBar;

    private SubscribersAdapter adapter;
    private HeaderViewRecyclerAdapter headerAdapter;
    private PageLoaderFooterView pageLoaderFooterView;
    private FixedHeightView fixedHeightView;
    /**
     * This tab's position, taken from the "position" argument with SUBSCRIBERS_TAB_INDEX as
     * default; it goes with scroll and count events so the receiver knows which tab sent them.
     */
    private int tabIndex;

    @Override
    public void onLayoutHeightChange(int oldHeight, int newHeight) {
        // All four views follow the new height, the same way initList first placed them from
        // getOverview().
        fixedHeightView.onLayoutHeightChange(newHeight);
        ViewUtils.setSwipeContainerOffset(swipeContainer, newHeight);
        ViewUtils.setEmptyViewOffset(emptyView, newHeight, 100);
        ViewUtils.setProgressBarOffset(progressBar, newHeight, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenge_subscribers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        list = (RecyclerView) view.findViewById(android.R.id.list);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Read before initList, because the scroll listener created there reports tabIndex.
        this.tabIndex = getArguments().getInt("position", ChallengePagerAdapter.SUBSCRIBERS_TAB_INDEX);
        initList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // adapter is created in onViewCreated, so this relies on the view having been created. The
        // snapshot keeps the wrappers, so follow flags toggled locally are saved too.
        outState.putSerializable("subscribers", adapter.getSnapshot());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Unchecked cast: this key holds the PaginatedList that onSaveInstanceState stored.
            final PaginatedList<UserFollowWrapper> subscribers = (PaginatedList<UserFollowWrapper>) savedInstanceState.getSerializable("subscribers");
            if (subscribers != null) {
                // Both loading indicators are hidden because no request runs for restored rows;
                // addAllFromSnapshot then clears the list first if the snapshot is a first page.
                ViewUtils.setRefreshing(swipeContainer, false);
                ViewUtils.setGone(progressBar, true);
                adapter.addAllFromSnapshot(subscribers);
            }
        }
    }

    @Subscribe
    public void onPageSelectedEvent(PageSelectedEvent event) {
        // Loads page 1 only when this fragment is the selected page and has no rows yet, so
        // returning to a filled tab does not fetch again.
        if (event.isMe(this) && adapter.isEmpty()) {
            loadSubscribers(getArguments().getLong("challenge.id"), 1);
        }
    }

    @Subscribe
    public void onChallengeSubscribersRefreshEvent(ChallengeEvents.ChallengeSubscribersRefreshEvent event) {
        // Always starts over at page 1; the first page replaces the rows once it arrives, so the
        // list shows the new subscription state.
        loadSubscribers(getArguments().getLong("challenge.id"), 1);
    }

    private void initList() {
        adapter = new SubscribersAdapter(self());
        // The adapter calls back with a page number when it wants more rows; the challenge id is
        // read from the arguments on each call.
        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(int page) {
                loadSubscribers(getArguments().getLong("challenge.id"), page);
            }
        });
        headerAdapter = new HeaderViewRecyclerAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(headerAdapter);
        // Tells RecyclerView that changes to the adapter's content don't change the list's own
        // size, so it can skip relaying out the list container.
        list.setHasFixedSize(true);
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollTabHolder is inherited and may be null; the tab index tells it which tab
                // scrolled.
                if (null != scrollTabHolder) {
                    scrollTabHolder.onScrolled(recyclerView, tabIndex);
                }
            }
        });

        // header that reserves the space covered by the overview
        fixedHeightView = new FixedHeightView(self(), getOverview());
        // Added before the invite button, so the spacer is the first header and the button sits
        // below it.
        headerAdapter.addHeaderView(fixedHeightView);

        // the owner's entry to invite members, which ChallengeActivity handles
        final Challenge challenge = (Challenge) self().getIntent().getSerializableExtra("challenge");
        // The button is added only when the "challenge" extra exists and its creator is the
        // signed-in user; its click only posts InviteMembersEvent.
        if (null != challenge && currentUserProvider.isMe(challenge.getUser())) {
            final Button inviteButton = new Button(self());
            inviteButton.setText(R.string.invite_action);
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bus.post(new ChallengeEvents.InviteMembersEvent());
                }
            });
            headerAdapter.addHeaderView(inviteButton);
        }

        // These offsets come from the overview height at setup; onLayoutHeightChange moves them
        // when that height changes.
        ViewUtils.setEmptyViewOffset(emptyView, getOverview(), 100);
        ViewUtils.setProgressBarOffset(progressBar, getOverview(), 100);
        ViewUtils.setSwipeContainerOffset(swipeContainer, getOverview());

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh asks for page 1, which clears the list when the result
                // arrives.
                loadSubscribers(getArguments().getLong("challenge.id"), 1);
            }
        });
    }

    private void loadSubscribers(Long challengeId, int page) {
        // When the activity is not usable, no request is made, so a late page, refresh or event
        // after the screen has gone does nothing.
        if (ViewUtils.isUsable(getActivity())) {
            service.subscribersForChallenge(challengeId, page).subscribe(new Observer<PaginatedList<User>>() {
                @Override
                public void onCompleted() {
                    // Both indicators are cleared on completion and on error, so neither stays on
                    // after any outcome.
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
                public void onNext(PaginatedList<User> results) {
                    // addAll replaces the rows for a first page and appends otherwise; the empty
                    // text is shown only while the adapter still has no rows.
                    adapter.addAll(results);
                    ViewUtils.setGone(emptyView, !adapter.isEmpty());
                    // ViewUtils receives the previous footer and returns the one to keep, which
                    // the next page's call gets back.
                    pageLoaderFooterView = ViewUtils.onNewResults(self(), headerAdapter, pageLoaderFooterView, results);
                    // Reports the server's total count, not the rows loaded so far, e.g. 45 while
                    // only 20 are shown.
                    bus.post(new ScrollTabCountChangedEvent(tabIndex, results.getTotalCount()));
                }
            });
        }
    }
}
