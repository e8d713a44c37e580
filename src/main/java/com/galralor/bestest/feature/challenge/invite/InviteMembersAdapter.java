/*
 * RecyclerView adapter that shows one row per candidate user, each wrapped with an invite flag,
 * with rows identified by user id. Pages from the activity arrive through addAll; users picked in
 * search arrive through add, which updates an existing row instead of adding a second one. Paging
 * itself is handled by PageLoaderAdapter, which is told about each loaded page and takes part in
 * binding each row.
 */
package com.galralor.bestest.feature.challenge.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.api.PaginatedList;
import com.galralor.bestest.api.User;
import com.galralor.bestest.ui.adapter.PageLoaderAdapter;
import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

public class InviteMembersAdapter extends PageLoaderAdapter<InviteMembersViewHolder> {

    private final LayoutInflater layoutInflater;
    /**
     * Row order matches adapter positions; add keeps at most one row per user id.
     */
    private List<InviteUserWrapper> invites = new ArrayList<InviteUserWrapper>();

    public InviteMembersAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        return invites.isEmpty();
    }

    public int add(User newUser, boolean invited) {
        int result;
        // Linear search by user id, so a user already present is updated in place instead of being
        // added again.
        for (int i = 0; i < invites.size(); i++) {
            InviteUserWrapper invitee = invites.get(i);
            if (invitee.getId().equals(newUser.getId())) {
                invitee.invite = invited;
                notifyItemChanged(i);
                return i;
            }
        }

        invites.add(new InviteUserWrapper(newUser, invited));
        result = invites.size() - 1;
        notifyItemInserted(result);

        return result;
    }

    public void addAll(PaginatedList<User> newInvites) {
        // The first page replaces the rows, but invited ones, also those added from search, stay
        // with their flags. Later pages are appended.
        List<InviteUserWrapper> invited = new ArrayList<InviteUserWrapper>();
        if (newInvites.isFirstPage()) {
            for (InviteUserWrapper invite : invites)
                if (invite.invite) invited.add(invite);
            invites.clear();
        }

        for(User user : newInvites.getResults())
            invites.add(new InviteUserWrapper(user));
        // Re-added through add, so if the new page already holds a kept user, that row is flagged
        // instead of a duplicate being appended. Example: invited user 7 is kept and page 1 has
        // user 7 at row 2, so row 2 becomes invited and no row is added.
        for (InviteUserWrapper invite : invited)
            add(invite.getUser(), true);

        // Tells the paging base class about the page, then redraws every row, since the first page
        // may have replaced them all.
        notifyPageLoaded(newInvites);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the user id as the stable item id for the row.
        InviteUserWrapper invite = invites.get(position);
        return invite.getId();
    }

    public InviteUserWrapper getInvitee(int position) {
        return invites.get(position);
    }

    @Override
    public InviteMembersViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.challenge_invite_members_item, viewGroup, false);
        return new InviteMembersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InviteMembersViewHolder inviteMembersViewHolder, int position) {
        // The base class handles the position before the row is filled with its user.
        super.onBindViewHolder(inviteMembersViewHolder, position);

        InviteUserWrapper invite = getInvitee(position);
        inviteMembersViewHolder.setUser(invite);
    }
}
