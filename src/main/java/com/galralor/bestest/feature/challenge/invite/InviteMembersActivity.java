/*
 * Screen that lists users who can be invited to the challenge passed in the intent, lets the user
 * mark them and submits the marked ids. The list is paged: the adapter's page loader calls
 * loadInvites, and onResume loads page 1 while the adapter is empty. Typing in the search box
 * starts a search on a single worker thread 500 ms after the last keystroke, and the results fill
 * the suggestion list. Clicking a suggestion, or an InviteUserEvent from a row, updates
 * selectedInvites. Done sends those ids, shows a notice and closes. onCreate must run initList
 * before onResume reads adapter.
 */
package com.galralor.bestest.feature.challenge.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsViewData;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.ui.DividerItemDecoration;
import com.galralor.bestest.ui.adapter.PageLoader;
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

import rx.Observer;

public class InviteMembersActivity extends BootstrapActivity implements AnalyticsViewData {

    @Inject BootstrapService service;

    @Bind(android.R.id.list) RecyclerView list;
    @Bind(android.R.id.empty)  TextView emptyView;
    @Bind(R.id.progress) ProgressBar progressBar;

    private Challenge challenge;

    /**
     * The pending delayed search; it is cancelled whenever the query text changes, so only the
     * latest one runs.
     */
    private ScheduledFuture<Object> submitFuture;
    /**
     * Read by the worker thread when the delayed task fires, so the search uses the text current
     * at that moment rather than the text at scheduling time.
     */
    private String searchCriteria;
    private InvitesSuggestionAdapter searchSuggestionAdapter;
    private SearchView searchView;
    private InviteMembersAdapter adapter;
    /**
     * A single thread, so typed searches run one at a time and off the UI thread; it is shut down
     * in onDestroy.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    /**
     * Ids of the users to invite, kept free of duplicates by contains checks before every add.
     */
    private List<Long> selectedInvites = new ArrayList<Long>();

    //
    // UI events
    //

    @Override
    public String getViewData() {
        // Depends on challenge having been read in onCreate.
        return String.valueOf(challenge.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_invite_members);

        // Callers must put the challenge under the key "challenge"; every service call in this
        // class uses it.
        challenge = (Challenge) getIntent().getSerializableExtra("challenge");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // Both menus go into the same Menu, which gives the search item and the done item.
        getMenuInflater().inflate(R.menu.flow_done, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.search_menu);
        searchView = (SearchView)MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Moving the highlight (keyboard, d-pad) picks nobody; only a click does.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                doSuggestionSelected(position);
                return true;
            }
        });
        searchSuggestionAdapter = new InvitesSuggestionAdapter(self());
        searchView.setSuggestionsAdapter(searchSuggestionAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // A submitted query searches at once rather than after the 500 ms delay.
            public boolean onQueryTextSubmit(String query) {
                searchCriteria = query;
                searchInvitableMembers(query);
                return true;
            }

            public boolean onQueryTextChange(String newText) {
                try {
                   // Debounce: typing "a", "ab", "abc" within 500 ms each cancels the previous
                   // task, so only "abc" is searched, 500 ms after the last key; cancel(true) may
                   // also interrupt a task already running.
                   if (submitFuture != null) {
                       submitFuture.cancel(true);
                   }
                   searchCriteria = newText;
                   submitFuture = worker.schedule(new Callable<Object>() {
                       public Object call() throws Exception {
                           // Empty text schedules a task that does nothing, so clearing the box
                           // triggers no search.
                           if (Strings.notEmpty(searchCriteria)) {
                               try {
                                   searchInvitableMembers(searchCriteria);
                               } catch (Exception ex) {
                                   Log.w("Bestlist", "Searching username fail inside scheduler!", ex);
                               }
                           }

                           return null;
                       }
                   }, 500, TimeUnit.MILLISECONDS);
                } catch (Exception ex) {
                    Log.w("Bestlist", "Searching username fail inside query text!", ex);
                }
                return true;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the search view and clears its query.
                if(!hasFocus) {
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
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                ViewUtils.finishAfterTransition(self());
                result = true;
                break;
            case R.id.done_menu:
                // valid() always returns true, so Done always goes on to doSave.
                if (valid()) {
                    doSave();
                }
                // The item is still passed to the superclass after the save has started.
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.search_menu:
                searchView.setIconified(false);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Analytics("Challenge/InviteMembers")
    @Override
    public void onResume() {
        super.onResume();

        // Loads page 1 only when there are no rows, so returning from another screen keeps the
        // rows and selections already loaded.
        if (adapter.isEmpty()) {
            loadInvites(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the search thread and drops a pending search.
        worker.shutdownNow();
    }

    //
    // Otto subscriptions
    //

    @Subscribe
    public void onUserProfileRequestEvent(ChallengeEvents.UserProfileRequestEvent event) {

        // Opens the profile of the user in the event, passing the user object, its id and its
        // name, with a shared-element transition from the event's view named "profile".
        Intent intent = new Intent(self(), UserProfileActivity.class)
                .putExtra("user", event.getUser())
                .putExtra("user.id", event.getUser().getId())
                .putExtra("user.name", event.getUser().getUsername());

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(self(), event.getView(), "profile");
        ActivityCompat.startActivity(self(), intent, options.toBundle());
    }

    @Subscribe
    public void onInviteUserEvent(final InviteUserEvent event) {
        // Redraws the row, then keeps selectedInvites in step with the row's invite flag.
        adapter.notifyItemChanged(event.getPosition());
        InviteUserWrapper inviteUser = event.getInvite();
        if (inviteUser.invite) {
            if (!selectedInvites.contains(inviteUser.getId())) {
                selectedInvites.add(inviteUser.getId());
            }
        } else {
            // getId returns a Long object, so this is remove(Object) and removes by value, not by
            // index.
            selectedInvites.remove(inviteUser.getId());
        }
    }

    //
    // Helper methods
    //

    private void initList() {
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(adapter = new InviteMembersAdapter(self()));
        list.setHasFixedSize(true);
        list.addItemDecoration(new DividerItemDecoration(self()));

        // The adapter asks for later pages through this loader, and each request goes to
        // loadInvites.
        adapter.setPageLoader(new PageLoader() {
            public void loadPage(int pageNumber) {
                loadInvites(pageNumber);
            }
        });
    }

    private void loadInvites(int pageNumber) {
        // The progress bar is hidden once the page load either completes or fails.
        service.getChallengeInvites(challenge, pageNumber).subscribe(new Observer<PaginatedList<User>>() {
            public void onCompleted() {
                ViewUtils.setGone(progressBar, true);
            }

            public void onError(Throwable error) {
                ViewUtils.setGone(progressBar, true);
                ErrorUtils.handleError(self(), error);
            }

            public void onNext(PaginatedList<User> results) {
                adapter.addAll(results);
                // The empty view is shown only while the adapter has no rows.
                ViewUtils.setGone(emptyView, !adapter.isEmpty());
            }
        });
    }

    private boolean valid() {
        return true;
    }

    private void doSave() {
        // With nothing selected, the screen closes without calling the service and without setting
        // a result.
        if (selectedInvites.isEmpty()) {
            finish();
        } else {
            // Shows progress while the invites are sent; onCompleted or onError hides it again.
            ViewUtils.setGone(progressBar, false);
            service.submitChallengeInvites(challenge, selectedInvites).subscribe(new Observer<Boolean>() {
                public void onCompleted() {
                    ViewUtils.setGone(progressBar, true);
                }

                public void onError(Throwable e) {
                    ViewUtils.setGone(progressBar, true);
                    ErrorUtils.handleError(self(), e);
                }

                public void onNext(Boolean success) {
                    // Only a true result sets RESULT_OK and shows the notice; false leaves the
                    // screen open.
                    if (success) {
                        setResult(RESULT_OK);

                        // The dialog is built on the UI thread, whatever thread delivers the
                        // result.
                        InviteMembersActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
                                // Cancelling the dialog and pressing dismiss both close the
                                // screen, so it ends either way once the notice is shown.
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                });
                                builder.setNegativeButton(R.string.dialog_dismiss, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                builder.setMessage(R.string.challenge_invite_notice)
                                        .setCancelable(true)
                                        .show("CHALLENGE_INVITE_NOTICE");
                            }
                        });
                    }
                }
            });
        }
    }

    private void searchInvitableMembers(String criteria) {
        // Called from the UI thread on submit and from the worker thread for typed searches; each
        // result page is added to the suggestion adapter.
        service.getChallengeInvitesSearch(challenge, criteria).subscribe(new Observer<PaginatedList<User>>() {
            public void onCompleted() {
            }

            public void onError(Throwable error) {
                ErrorUtils.handleError(self(), error);
            }

            public void onNext(PaginatedList<User> list) {
                searchSuggestionAdapter.addAll(list);
            }
        });
    }

    private void doSuggestionSelected(int position) {
        // The suggestion adapter may give no user for the position, in which case nothing changes.
        User selectedUser = searchSuggestionAdapter.getUser(position);
        if (selectedUser != null) {
            if (!selectedInvites.contains(selectedUser.getId())) {
                selectedInvites.add(selectedUser.getId());
            }

            // Opens and then collapses the action view, which closes the search box after a pick.
            searchView.setIconified(false);
            searchView.onActionViewCollapsed();

            // add returns the row of the user: an existing row is flagged as invited (a user at
            // row 3 gives 3), otherwise a new row is appended (10 rows give 10), and the list
            // scrolls there.
            int scrollToPosition = adapter.add(selectedUser, true);
            ViewUtils.setGone(emptyView, !adapter.isEmpty());
            list.getLayoutManager().scrollToPosition(scrollToPosition);
        }
    }
}
