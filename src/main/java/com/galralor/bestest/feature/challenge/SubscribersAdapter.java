/*
 * A PageLoaderAdapter that holds subscribers as UserFollowWrapper items. addAll wraps each User of
 * a fetched page, and addAllFromSnapshot puts back wrappers saved earlier. getSnapshot packs the
 * list with the inherited paging fields lastCount, lastTotalCount, lastPage and lastPerPage, so
 * the fragment can save and restore both rows and paging position. Both add methods call
 * notifyPageLoaded before notifyDataSetChanged.
 */
package com.galralor.bestest.feature.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.api.UserFollowWrapper;
import com.galralor.bestest.ui.adapter.PageLoaderAdapter;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribers of a challenge, each held in a UserFollowWrapper; a first page replaces the list.
 */
public class SubscribersAdapter extends PageLoaderAdapter<SubscribersViewHolder> {

    private final LayoutInflater layoutInflater;

    /**
     * Backs getItemCount and onBindViewHolder; the rows are the same wrapper objects that the view
     * holders change when follow is toggled.
     */
    private final List<UserFollowWrapper> subscribers = new ArrayList<>();

    public SubscribersAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public PaginatedList<UserFollowWrapper> getSnapshot() {
        // The snapshot wraps this live list together with the last page's counts, so the saved
        // state matches what is on screen.
        return new PaginatedList<>(subscribers, lastCount, lastTotalCount, lastPage, lastPerPage);
    }

    public boolean isEmpty() {
        return subscribers.isEmpty();
    }

    public void addAll(PaginatedList<User> newSubscribers) {
        // A first page, as from a refresh, starts the list over so rows are not doubled; later
        // pages append, e.g. page 1 of 20 rows then page 2 of 20 gives 40 rows.
        if (newSubscribers.isFirstPage()) {
            subscribers.clear();
        }
        for (User user : newSubscribers.getResults()) {
            subscribers.add(new UserFollowWrapper(user));
        }
        notifyPageLoaded(newSubscribers);
        notifyDataSetChanged();
    }

    public void addAllFromSnapshot(PaginatedList<UserFollowWrapper> snapshot) {
        if (snapshot.isFirstPage()) {
            subscribers.clear();
        }
        // The wrappers are added as they are, so follow flags saved with them come back unchanged.
        subscribers.addAll(snapshot.getResults());
        notifyPageLoaded(snapshot);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subscribers.size();
    }

    @Override
    public SubscribersViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SubscribersViewHolder(layoutInflater.inflate(R.layout.challenge_subscribers_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SubscribersViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        viewHolder.setSubscriber(subscribers.get(position));
    }
}
