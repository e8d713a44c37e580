/*
 * A header view with four buttons, each of which posts one request event to the injected bus,
 * leaving the handling to whoever subscribes. The constructor first inflates the layout into
 * itself, then binds the click listeners, then injects the bus. The bus must be in place before
 * the first click, because every handler posts through it.
 */
package com.galralor.bestest.feature.profile.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galralor.bestest.config.Injector;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class ConnectFriendHeaderView extends LinearLayout {

    @Inject Bus bus;

    public ConnectFriendHeaderView(Context context) {
        super(context);
        // Passing this with attachToRoot true makes the layout's views children of this
        // LinearLayout, which is where the bind on the next line looks for them.
        LayoutInflater.from(context).inflate(R.layout.connect_friends_header, this, true);
        ButterKnife.bind(this);
        Injector.inject(this);

        // Makes the header fill its parent in both width and height.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @OnClick(R.id.connect_friends_header_contacts_action) public void onContactsClick(View view) {
        bus.post(new FriendEvents.ContactRequestEvent());
    }

    @OnClick(R.id.connect_friends_header_facebook_action) public void onFacebookClick(View view) {
        bus.post(new FriendEvents.FacebookFriendsRequestEvent());
    }

    @OnClick(R.id.connect_friends_header_email_action) public void onEmailClick(View view) {
        bus.post(new FriendEvents.ContactEmailRequestEvent());
    }

    @OnClick(R.id.connect_friends_header_sms_action) public void onSmsClick(View view) {
        bus.post(new FriendEvents.ContactSmsRequestEvent());
    }
}
