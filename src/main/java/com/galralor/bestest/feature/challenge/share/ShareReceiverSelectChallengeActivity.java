/*
 * Lists challenges that can be joined, loading them from the service page by page, and lets the
 * user narrow the list with a search box that searches as they type, after a short pause, or at
 * once on submit. The current query is kept in searchCriteria and reused by paging,
 * pull-to-refresh and the delayed search, so more pages and refreshes stay within the active
 * search. Tapping a row or picking a search suggestion posts a ChallengeItemSelectedEvent on the
 * bus; the handler asks the service to prepare the join and, on success, opens ImageUploadActivity
 * in SHARE mode with the image URI this activity was started with.
 */
package com.galralor.bestest.feature.challenge.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.feature.challenge.image.ImageUploadActivity;
import com.galralor.bestest.ui.AdjectiveSpan;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.ui.adapter.PageLoader;
import com.galralor.bestest.ui.adapter.PageLoaderAdapter;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit.RetrofitError;

import rx.Observer;

public class ShareReceiverSelectChallengeActivity extends BootstrapActivity {

    /**
     * Holds the tapped row view, which is null when the event comes from a search suggestion, and
     * the chosen challenge.
     */
    public class ChallengeItemSelectedEvent {
        final View view;
        final Challenge challenge;

        public ChallengeItemSelectedEvent(final View view, final Challenge challenge) {
            this.view = view;
            this.challenge = challenge;
        }
    }

    public class ChallengeChoicesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.share_receiver_select_challenge_item_challenge_title) TextView challengeTitleView;

        /**
         * Stays null until setChallenge runs, and onClick ignores taps while it is null.
         */
        private Challenge currentChallenge;

        public ChallengeChoicesViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (currentChallenge != null) {
                bus.post(new ChallengeItemSelectedEvent(v, currentChallenge));
            }
        }

        /**
         * Called on every bind, so a recycled holder switches both its title and its click target
         * to the new challenge.
         */
        public void setChallenge(final Challenge challenge) {
            this.currentChallenge = challenge;
            challengeTitleView.setText(AdjectiveSpan.toTitle(challenge, false));
        }

    }

    public class ChallengeChoicesAdapter extends PageLoaderAdapter<ChallengeChoicesViewHolder> {

        private final LayoutInflater layoutInflater;

        /**
         * Pages are appended here as they arrive, and the list is replaced only when a first page
         * comes in.
         */
        private List<Challenge> challenges = new ArrayList<Challenge>();

        public ChallengeChoicesAdapter(final Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        public boolean isEmpty() {
            return challenges.isEmpty();
        }

        /**
         * A first page clears the list so a refresh or a new search replaces the results instead
         * of adding to them; e.g. two pages of 10 give 20 rows, then a new search's first page of
         * 3 leaves 3.
         */
        public void addAll(PaginatedList<Challenge> newChallenges) {
            if (newChallenges.isFirstPage()) {
                challenges.clear();
            }
            challenges.addAll(newChallenges.getResults());
            notifyPageLoaded(newChallenges);
            notifyDataSetChanged();
        }

        /**
         * Throws for a position outside the list instead of returning null.
         */
        public Challenge getChallenge(final int position) {
            return challenges.get(position);
        }

        @Override
        public int getItemCount() {
            return challenges.size();
        }

        @Override
        public ChallengeChoicesViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = layoutInflater.inflate(R.layout.share_receiver_select_challenge_item, parent, false);
            return new ChallengeChoicesViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ChallengeChoicesViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            holder.setChallenge(challenges.get(position));
        }

    }

    /**
     * One thread, so delayed searches run one at a time; it is shut down in onDestroy.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    @Inject BootstrapService service;

    @Bind(R.id.swipe_container) SwipeRefreshLayout swipeContainer;
    @Bind(android.R.id.list) RecyclerView list;
    @Bind(R.id.progress) ProgressBar progressBar;

    private ChallengeChoicesAdapter adapter;

    private Uri imageUriToCrop;

    /**
     * The last delayed search, kept so the next keystroke can cancel it.
     */
    private ScheduledFuture<Object> submitFuture;

    private SearchView searchView;

    /**
     * Written on the UI thread, and read both there and by the delayed search task on the worker
     * thread.
     */
    private String searchCriteria;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_receiver_select_challenge);

        // May be null if the launching intent has no such extra; it is passed on as is to
        // ImageUploadActivity.
        imageUriToCrop = getIntent().getParcelableExtra("image.uri.crop");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must come after setContentView, since initList uses the bound list and swipe container.
        initList();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.search_menu);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        // Both select and click treat the position as an index into the adapter's current
        // challenge list.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            public boolean onSuggestionSelect(int position) {
                doSuggestionSelected(position);
                return true;
            }

            public boolean onSuggestionClick(int position) {
                doSuggestionSelected(position);
                return true;
            }

        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextSubmit(final String query) {
                searchCriteria = query;
                loadChallenges(1, query);
                return true;
            }

            // Each change cancels the pending search and schedules a new one 500 ms later; typing
            // "a" at 0 ms and "b" at 200 ms leaves one load at 700 ms. The task reads
            // searchCriteria when it runs, and empty text loads nothing, so the earlier results
            // stay.
            public boolean onQueryTextChange(final String newText) {
                // search as you type
                try {
                    if (submitFuture != null) {
                        submitFuture.cancel(true);
                    }
                    searchCriteria = newText;
                    submitFuture = worker.schedule(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            if (Strings.notEmpty(searchCriteria)) {
                                try {
                                    loadChallenges(1, searchCriteria);
                                } catch (Exception ex) {
                                    Log.w("Bestlist", "Searching challenge fail inside scheduler!", ex);
                                }
                            }
                            return null;
                        }
                    }, 500, TimeUnit.MILLISECONDS);
                } catch (Exception ex) {
                    Log.w("Bestlist", "Searching challenge fail inside query text!", ex);
                }
                return true;
            }

        });

        // Closing the search box reloads the first page with no search filter.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                loadChallenges(1, null);
                return true;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View view, boolean queryTextFocused) {
                // On losing focus the box is collapsed and its text cleared; passing false to
                // setQuery means the empty text is not submitted.
                if (!queryTextFocused) {
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                    searchView.setQuery("", false);
                }
            }

        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
               ViewUtils.finishAfterTransition(self());
               return true;

            case R.id.search_menu:
                // Opens the search box instead of leaving the item to the default handling.
                searchView.setIconified(false);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    @Analytics("Share/ReceiverSelectChallenge")
    public void onResume() {
        super.onResume();
        // Only an empty list loads the first page, so coming back to the activity keeps the pages
        // already loaded.
        if (adapter.isEmpty()) {
            loadChallenges(1, null);
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts any pending delayed search so it does not run after the activity
        // is destroyed.
        worker.shutdownNow();
        super.onDestroy();
    }

    @Subscribe
    public void onChallengeItemSelected(final ChallengeItemSelectedEvent event) {
        doPrepareJoin(event.challenge);
    }

    private void initList() {
        list.setLayoutManager(new LinearLayoutManager(self()));
        // The adapter field is set here, before the page loader and the refresh listener that rely
        // on it are attached.
        list.setAdapter(adapter = new ChallengeChoicesAdapter(self()));
        list.setHasFixedSize(true);

        adapter.setPageLoader(new PageLoader() {
            @Override
            public void loadPage(final int pageNumber) {
                // Uses the current searchCriteria so further pages match the active search.
                loadChallenges(pageNumber, searchCriteria);
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChallenges(1, searchCriteria);
            }
        });
    }

    /**
     * Page 1 makes the adapter replace its list and any higher page appends; on both completion
     * and error the refresh spinner and progress bar are hidden.
     */
    private void loadChallenges(final int pageNumber, final String search) {
        service.joinableChallenges(pageNumber, search)
                .subscribe(new Observer<PaginatedList<Challenge>>() {
                    @Override
                    public void onCompleted() {
                        ViewUtils.setRefreshing(swipeContainer, false);
                        ViewUtils.setGone(progressBar, true);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        ViewUtils.setRefreshing(swipeContainer, false);
                        ViewUtils.setGone(progressBar, true);
                        ErrorUtils.handleError(self(), e);
                    }

                    @Override
                    public void onNext(final PaginatedList<Challenge> challenges) {
                        adapter.addAll(challenges);
                    }
                });
    }

    /**
     * The server's answer, not the tapped challenge, is what gets passed on to the upload screen.
     */
    private void doPrepareJoin(final Challenge challenge) {
        service.challengePrepareJoin(challenge)
            .subscribe(new Observer<Challenge>() {
                @Override
                public void onCompleted() {
                    // ignored
                }

                @Override
                public void onError(final Throwable e) {
                    if (e instanceof RetrofitError) {
                        RetrofitError re = (RetrofitError) e;
                        // A response whose status equals CONFLICT_STATUS shows a dismissable
                        // dialog, and the return keeps ErrorUtils from also handling it; errors
                        // with no response go to ErrorUtils.
                        if (re.getResponse() != null && Constants.Http.CONFLICT_STATUS == re.getResponse().getStatus()) {
                            BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
                            builder.setMessage(R.string.challenge_participating_abort);
                            builder.setNegativeButton(R.string.dialog_dismiss, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setCancelable(true).show("PHOTO_UPLOAD_ALREADY_PARTICIPATING");
                            return;
                        }
                    }
                    ErrorUtils.handleError(self(), e);
                }

                @Override
                public void onNext(final Challenge challenge) {
                    Mixpanel.event(self(), "photo upload started")
                            .challenge(challenge).track();

                    // Starts the upload screen in SHARE mode with the prepared challenge and the
                    // image URI received in onCreate.
                    startActivity(new Intent(self(), ImageUploadActivity.class)
                            .putExtra("image.upload.mode", ImageUploadActivity.Mode.SHARE)
                            .putExtra("challenge", challenge)
                            .putExtra("image.uri.crop", imageUriToCrop));
                }
            });
    }

    /**
     * The position indexes the adapter's current list; the null check only covers a null entry,
     * and the event is posted with no view.
     */
    private void doSuggestionSelected(final int position) {
        Challenge selectedChallenge = adapter.getChallenge(position);
        if (selectedChallenge != null) {
            searchView.setIconified(false);
            searchView.onActionViewCollapsed();
            bus.post(new ChallengeItemSelectedEvent(null, selectedChallenge));
        }
    }

}
