/*
 * Keeps a paged list of followers for a profile tab, wrapping each User in a UserFollowWrapper and
 * binding it to a FollowersViewHolder. New pages come in as plain users through addAll, while a
 * saved snapshot, which already holds wrappers, goes back in through addAllFromSnapshot. Both
 * paths clear the list on a first page, append otherwise, update the paging state kept in
 * PageLoaderAdapter, and redraw. getSnapshot pairs the current wrappers with that paging state so
 * the list can be saved.
 */
package com.galralor.bestest.feature.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.api.UserFollowWrapper;
import com.galralor.bestest.ui.adapter.PageLoaderAdapter;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

public class FollowersAdapter extends PageLoaderAdapter<FollowersViewHolder> {

    private final LayoutInflater layoutInflater;

    /**
     * Wrappers rather than bare users are stored, and the same wrapper objects are handed out by
     * getSnapshot and getFollower.
     */
    private final List<UserFollowWrapper> followers = new ArrayList<>();

    public FollowersAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public PaginatedList<UserFollowWrapper> getSnapshot() {
        return new PaginatedList<>(followers, lastCount, lastTotalCount, lastPage, lastPerPage);
    }

    public boolean isEmpty() {
        return followers.isEmpty();
    }

    /**
     * Each incoming User gets a new wrapper, so a first page such as a refresh replaces all
     * earlier wrappers.
     */
    public void addAll(PaginatedList<User> newFollowers) {
        if (newFollowers.isFirstPage()) {
            followers.clear();
        }
        for (User newUser : newFollowers.getResults()) {
            followers.add(new UserFollowWrapper(newUser));
        }
        notifyPageLoaded(newFollowers);
        notifyDataSetChanged();
    }

    /**
     * The snapshot items are already wrappers and are added as they are, with no new wrapping.
     */
    public void addAllFromSnapshot(PaginatedList<UserFollowWrapper> newFollowers) {
        if (newFollowers.isFirstPage()) {
            followers.clear();
        }
        followers.addAll(newFollowers.getResults());
        notifyPageLoaded(newFollowers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return followers.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the wrapper's id.
        return followers.get(position).getId();
    }

    public UserFollowWrapper getFollower(int position) {
        return followers.get(position);
    }

    @Override
    public FollowersViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.user_profile_followers_item, viewGroup, false);
        return new FollowersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowersViewHolder viewHolder, int position) {
        // The parent's bind runs before the follower is set on the holder.
        super.onBindViewHolder(viewHolder, position);
        viewHolder.setFollower(getFollower(position));
    }
}
