/*
 * Row holder for a contact entry with a round tick button. The constructor injects the bus and the
 * current-user provider, binds the views, then tags the tick and listens for its clicks.
 * setCurrentUser stores the wrapper, loads its image, fills in the name and mood, and applies the
 * tick state. A tick click flips the wrapper's follow flag, repaints the tick, and posts an invite
 * event when the wrapper has no user, or a follow event otherwise. Both events carry the holder's
 * position. A click on any other view posts a profile request instead. The tick is hidden on the
 * signed-in user's own entry and whenever nobody is signed in.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class ConnectContactUserContactViewHolder extends ConnectContactViewHolder
        implements View.OnClickListener {

    /**
     * onClick compares the clicked view's tag against this to tell the tick apart from other
     * views.
     */
    private static final String TICK_TAG = "TICK";

    @Inject
    Bus bus;

    @Inject
    CurrentUserProvider currentUserProvider;

    @Bind(R.id.connect_contacts_item_user_image)
    ImageView imageView;

    @Bind(R.id.connect_contacts_item_user_name)
    TextView usernameView;

    @Bind(R.id.connect_contacts_item_user_mood)
    TextView userMoodView;

    @Bind(R.id.connect_contacts_item_tick)
    CircleButton tickView;

    /**
     * Null until setCurrentUser runs; onClick ignores clicks while it is null.
     */
    private ContactUserWrapper currentUser;

    private final CircleStrokeTransformation userImageTransformation;

    public ConnectContactUserContactViewHolder(View row) {
        super(row);
        userImageTransformation = new CircleStrokeTransformation(row);
        Injector.inject(this);
        // Views must be bound before the tick is tagged and given a listener below; otherwise
        // tickView is null.
        ButterKnife.bind(this, row);
        tickView.setTag(TICK_TAG);
        tickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (currentUser != null) {
            String tag = (String) view.getTag();
            if (TICK_TAG.equals(tag)) {
                // The flag is flipped before the event is posted, so subscribers see the new
                // state; for example, false becomes true and the tick turns to the accent colour.
                currentUser.follow = !currentUser.follow;
                updateTickState();
                // A wrapper with no user leads to an invite event, and one with a user leads to a
                // follow event.
                if (currentUser.getUser() == null) {
                    bus.post(new FriendEvents.ContactUserInviteEvent(getPosition(), currentUser));
                } else {
                    bus.post(new FriendEvents.ContactUserFollowEvent(getPosition(), currentUser));
                }
            } else {
                bus.post(new ChallengeEvents.UserProfileRequestEvent(imageView, currentUser.getUser()));
            }
        }
    }

    @Override
    public void setCurrentUser(ContactUserWrapper currentUser) {
        this.currentUser = currentUser;
        Images.load(currentUser.getProfileImageUri()).placeholder(R.drawable.ic_action_person).transform(userImageTransformation).into(imageView);
        usernameView.setText(currentUser.getName());
        userMoodView.setText(currentUser.getMoodMessage());
        // The mood line is removed from the layout when the message is empty.
        ViewUtils.setGone(userMoodView, Strings.isEmpty(currentUser.getMoodMessage()));
        updateTickState();
    }

    private void updateTickState() {
        // A followed entry gets the feed accent colour and an unfollowed one gets gray; the accept
        // icon is reapplied on every update.
        tickView.setColor(tickView.getResources().getColor(currentUser.follow ? R.color.global_feed_fab_colorNormal : R.color.gray));
        tickView.setImageResource(R.drawable.ic_action_accept_small);
        // Hidden when the entry is the signed-in user or when nobody is authenticated.
        ViewUtils.setGone(tickView, currentUserProvider.isMe(currentUser.getUser()) || !currentUserProvider.isAuthenticated());
    }

}
