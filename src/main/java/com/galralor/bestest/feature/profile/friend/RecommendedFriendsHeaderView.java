/*
 * Static header that inflates the recommended-friends header layout into itself and sizes itself
 * to fill its parent; it has no injected fields and no behaviour.
 */
package com.galralor.bestest.feature.profile.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class RecommendedFriendsHeaderView extends LinearLayout {

    public RecommendedFriendsHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.connect_friends_recommended_friend_header, this, true);
        ButterKnife.bind(this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

}
