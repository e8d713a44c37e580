/*
 * Shows a paged grid of challenges: either all of them or only the user's own, depending on the
 * "my.challenges" argument. initList builds the adapter, the grid layout and the listeners once
 * the view exists. Every load goes through loadChallenges, whose results flow into the adapter and
 * whose end hides the progress and refresh indicators. Page 1 is requested on resume for the
 * global feed, on page selection for an empty feed, and on login changes, refresh events and pull
 * to refresh. The loaded list is kept across state saves under "challenges".
 */
package com.galralor.bestest.feature.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.feature.Events;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.ui.BootstrapFragment;
import com.galralor.bestest.ui.PageSelectedEvent;
import com.galralor.bestest.ui.adapter.PageLoader;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.SpannableGridLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;

import rx.Observable;
import rx.Observer;

public class GlobalFeedsFragment extends BootstrapFragment {
    @Bind(android.R.id.empty) TextView emptyView;
    @Bind(R.id.swipe_container) SwipeRefreshLayout swipeContainer;
    @Bind(android.R.id.list) TwoWayView list;
    @Bind(R.id.progress) ProgressBar progressBar;

    @Inject BootstrapService service;

    private GlobalFeedsAdapter adapter;
    private boolean scrolled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.global_feeds, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter created here is used by onViewStateRestored and onResume, which Android
        // calls after this point.
        initList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Returns false without handling the item when the activity is no longer usable.
       return ViewUtils.isUsable(getActivity()) && super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the loaded challenges and paging values so that a recreated fragment can show
        // them without fetching again.
        outState.putSerializable("challenges", adapter.getSnapshot());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            PaginatedList<Challenge> collection =
                    (PaginatedList<Challenge>) savedInstanceState.getSerializable("challenges");

            if (collection != null) {
                // Restored data counts as loaded, so the indicators are cleared before it is fed
                // through addAll like a fetched page.
                ViewUtils.setRefreshing(swipeContainer, false);
                ViewUtils.setGone(progressBar, true);

                adapter.addAll(collection);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This fragment will be reloaded when the page becomes visible so we do not have to do that
        // here.
        boolean onlyMy = getArguments().getBoolean("my.challenges", false);
        // For the global feed, page 1 loads when nothing is shown yet or when the activity's
        // intent asks for a refresh. After a state restore the adapter is not empty, so nothing is
        // fetched unless that extra is set.
        if (!onlyMy && (adapter.isEmpty()
                || getActivity().getIntent().getBooleanExtra("doRefresh", false))) {
            loadChallenges(1);
        }
    }

    @Subscribe
    public void onLoginStateChanged(Events.LoginStateChangedEvent event) {
        // A new login or a logout has been done we have to reload everything.
        doForceRefresh();
    }

    @Subscribe
    public void onRefreshEvent(ChallengeEvents.RefreshEvent event) {
        // Home posts it when a challenge it opened was deleted there.
        doForceRefresh();
    }

    @Subscribe
    public void onPageSelectedEvent(PageSelectedEvent event) {
        // Content is loaded lazily once the page is selected.
        if (event.isMe(this) && adapter.isEmpty()) {
            loadChallenges(1);
        }
    }

    //----------------------------------------------------------------------------------------------
    //
    //  Internals
    //

    @SuppressWarnings("ConstantConditions")
    private void initList() {
        // Create list adapter
        adapter = new GlobalFeedsAdapter(self());
        // Page numbers requested through this loader go to the same fetch used for page 1.
        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(int page) {
                loadChallenges(page);
            }
        });
        list.setAdapter(adapter);

        // Define the layout engine.
        SpannableGridLayoutManager layoutManager = new SpannableGridLayoutManager(
                TwoWayLayoutManager.Orientation.VERTICAL, 6, 1) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };

        list.setLayoutManager(layoutManager);
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The flag is never reset, so the analytics event is sent at most once per
                // fragment instance.
                if (!scrolled) {
                    scrolled = true;

                    Mixpanel.event(self(), "Dashboard scrolled started").track();
                }
            }
        });

        // Activate pull to refresh
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doForceRefresh();
            }
        });

        // customize empty text
        boolean onlyMy = getArguments().getBoolean("my.challenges", false);
        if (onlyMy) {
            emptyView.setText(R.string.personal_feed_empty);
        }
    }

    private void loadChallenges(int page) {
        // Nothing is fetched once the activity is no longer usable.
        if (ViewUtils.isUsable(getActivity())) {
            Observable<PaginatedList<Challenge>> getChallenges;

            boolean onlyMy = getArguments().getBoolean("my.challenges", false);
            if (onlyMy) {
                getChallenges = service.getMyChallenges(page);
            } else {
                getChallenges = service.getChallenges(page);
            }

            getChallenges.subscribe(new Observer<PaginatedList<Challenge>>() {
                @Override
                public void onCompleted() {
                    ViewUtils.setGone(progressBar, true);
                    ViewUtils.setRefreshing(swipeContainer, false);
                }

                @Override
                public void onError(Throwable e) {
                    ViewUtils.setGone(progressBar, true);
                    ViewUtils.setRefreshing(swipeContainer, false);

                    ErrorUtils.handleError(self(), e);
                }

                @Override
                public void onNext(PaginatedList<Challenge> challenges) {
                    adapter.addAll(challenges);
                    // The empty view is updated only when a page arrives; errors and completion
                    // leave it as it was.
                    ViewUtils.setGone(emptyView, !adapter.isEmpty());
                }
            });
        }
    }

    private void doForceRefresh() {
        // Page 1 makes addAll replace the whole list rather than append to it.
        loadChallenges(1);
    }
}
