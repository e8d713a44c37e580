package com.galralor.bestest.feature.profile.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder for every row. Header rows keep this no-op setCurrentUser.
 */
public class ConnectContactViewHolder extends RecyclerView.ViewHolder {

    public ConnectContactViewHolder(View itemView) {
        super(itemView);
    }

    public void setCurrentUser(ContactUserWrapper currentUser) {
        // Overridden by the view holders that display a contact
    }

}
