/*
 * Recycler row that shows one contact name from the invite list.
 */
package com.galralor.bestest.feature.profile.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ConnectInviteViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.connect_contacts_invite_item_name)
    TextView nameView;

    public ConnectInviteViewHolder(View row) {
        super(row);
        ButterKnife.bind(this, row);
    }

    /**
     * Bind the data
     */
    public void setCurrentUser(int position, ContactUserWrapper contact) {
        // Names read as one running list: position 0 gets a leading space and later rows a leading
        // comma, so X then Y render as " X" and ", Y".
        if (position == 0) {
            nameView.setText(String.format(" %s", contact.getName()));
        } else {
            nameView.setText(String.format(", %s", contact.getName()));
        }
    }
}
