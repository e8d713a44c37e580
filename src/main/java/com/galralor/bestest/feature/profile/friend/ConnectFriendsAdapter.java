/*
 * RecyclerView adapter for a list of users to follow, each wrapped in a UserFollowWrapper that the
 * row holder binds and mutates. addAll replaces the whole list and refreshes everything, update
 * redraws only the row whose id matches a changed user, and clear empties the list. Holders are
 * inflated from the item layout and bound by position.
 */
package com.galralor.bestest.feature.profile.friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.api.User;
import com.galralor.bestest.api.UserFollowWrapper;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectFriendsAdapter extends RecyclerView.Adapter<ConnectFriendViewHolder> {

    private final LayoutInflater layoutInflater;
    private List<UserFollowWrapper> users = new ArrayList<UserFollowWrapper>();

    public ConnectFriendsAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        return users.isEmpty();
    }

    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces rather than appends: existing entries are dropped before the new users are wrapped.
     */
    public void addAll(List<User> newUsers) {
        users.clear();
        for (User newUser : newUsers) {
            users.add(new UserFollowWrapper(newUser));
        }
        notifyDataSetChanged();
    }

    public void update(User updatedUser) {
        for (int index = 0; index < users.size(); index++) {
            UserFollowWrapper user = users.get(index);
            // Ids are compared with equals, and the loop stops at the first match; when no wrapper
            // matches, nothing changes and no row is redrawn.
            if (user.getId().equals(updatedUser.getId())) {
                user.update(updatedUser);
                notifyItemChanged(index);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the user ids, unboxed to long.
        return users.get(position).getId();
    }

    public UserFollowWrapper getUser(int position) {
        return users.get(position);
    }

    @Override
    public ConnectFriendViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.connect_friends_recommended_friend_item, viewGroup, false);
        return new ConnectFriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConnectFriendViewHolder viewHolder, int position) {
        viewHolder.setUser(getUser(position));
    }

}
