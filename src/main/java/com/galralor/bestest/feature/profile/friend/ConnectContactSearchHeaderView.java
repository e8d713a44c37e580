/*
 * A linear layout that inflates the search header layout into itself on construction and sets
 * itself to match its parent in width and height.
 */
package com.galralor.bestest.feature.profile.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galralor.bestlist.R;

public class ConnectContactSearchHeaderView extends LinearLayout {

    public ConnectContactSearchHeaderView(Context context) {
        super(context);
        // With attachToRoot set to true, the inflated views become children of this layout rather
        // than being returned detached.
        LayoutInflater.from(context).inflate(R.layout.connect_contacts_search_header, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
