/*
 * Search box header that turns typing and the keyboard search action into friend search events on
 * the Otto bus. Both listeners feed submitSearch, which cancels any pending post and stores the
 * text in a volatile field. For empty text it posts a null-criteria event at once on the calling
 * thread; otherwise it schedules a delayed post on a single background thread. The delayed task
 * reads the field only when it runs, so it posts the newest text. shutdown stops that thread.
 */
package com.galralor.bestest.feature.profile.friend;

import android.content.Context;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.config.Injector;
import com.galralor.bestest.ui.TextWatcherAdapter;
import com.galralor.bestest.util.Strings;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ConnectFriendSearchHeaderView extends LinearLayout {

    /**
     * One thread serves every scheduled search, so delayed posts run one at a time and off the
     * thread that handles typing.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<Object> submitFuture;
    /**
     * Written by submitSearch and read by the scheduled task on the worker thread; volatile makes
     * the latest write visible there.
     */
    private volatile String criteria;

    @Inject
    Bus bus;

    @Bind(R.id.connect_friends_search_text)
    EditText searchText;

    public ConnectFriendSearchHeaderView(Context context) {
        super(context);

        // Inflation must come before ButterKnife.bind, which looks up searchText among the
        // inflated children, and injection supplies bus before any listener can fire.
        LayoutInflater.from(context).inflate(R.layout.connect_friends_search_header, this, true);
        Injector.inject(this);
        ButterKnife.bind(this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    // The search key submits the current text through the same debounce path;
                    // returning true marks the action as consumed.
                    submitSearch(searchText.getText());
                    handled = true;
                }
                return handled;
            }
        });

        searchText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                submitSearch(s);
            }
        });

    }

    /**
     * Posts a search event, debounced by 500 ms; an empty text clears the search at once.
     */
    private void submitSearch(final Editable s) {
        // cancel(true) drops a post that has not run yet and interrupts it if it has already
        // started.
        if (submitFuture != null) {
            submitFuture.cancel(true);
        }
        criteria = s.toString();
        // Example: deleting the last character leaves an empty string, so a SearchRequestEvent
        // with null criteria goes out at once and no task is scheduled.
        if (Strings.isEmpty(criteria)) {
            bus.post(new FriendEvents.SearchRequestEvent(null));
        } else {
            submitFuture = worker.schedule(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Reads the field again rather than using s, so the task posts whatever text
                    // was stored last, and it posts nothing if the box has been emptied since
                    // scheduling.
                    final String latest = criteria;
                    if (Strings.notEmpty(latest)) {
                        Log.d("Bestlist", String.format("Searching...%s...", latest));
                        bus.post(new FriendEvents.SearchRequestEvent(latest));
                    }
                    return null;
                }
            }, 500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Stops the search worker; the screen holding this header calls it when it is destroyed.
     */
    public void shutdown() {
        worker.shutdownNow();
    }

}
