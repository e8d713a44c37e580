/*
 * Header row that shows a pluralized count. It binds its title view, then formats the plural
 * resource, using the quantity both to pick the plural form and as the format argument.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ConnectContactCountViewHolder extends ConnectContactViewHolder {

    @Bind(R.id.connect_contacts_count_header_title)
    TextView titleView;

    public ConnectContactCountViewHolder(View row, int textPluralId, int quantity) {
        super(row);
        ButterKnife.bind(this, row);
        // The text is set only here, because binding a row does not update it. A recycled header
        // therefore keeps the count from when it was created.
        titleView.setText(row.getResources().getQuantityString(textPluralId, quantity, quantity));
    }

}
