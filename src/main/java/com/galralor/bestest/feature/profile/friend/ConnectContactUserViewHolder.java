/*
 * Row holder for a contact who has a user account. The follow button and the whole row both report
 * clicks to one listener, which tells them apart by tag. A follow-button click flips the wrapper's
 * follow flag and repaints the row. It then posts an invite event if the wrapper has no user, or a
 * follow event if it has one, each with the holder's position. A click anywhere else on the row
 * posts a profile request for the wrapped user, passing the image view along. Follow state shows
 * as a green or white row background and as follow or unfollow button text. The button is hidden
 * on the signed-in user's own entry and when nobody is signed in.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ConnectContactUserViewHolder extends ConnectContactViewHolder
        implements View.OnClickListener {

    /**
     * Tag on the follow button; any click whose tag differs goes to the profile-request branch.
     */
    private static final String FOLLOW_TAG = "FOLLOW";

    /**
     * Tag on the whole row, so row clicks take the profile-request branch.
     */
    private static final String ROW_TAG = "ROW";

    @Inject
    Bus bus;
    
    @Inject
    CurrentUserProvider currentUserProvider;

    @Bind(R.id.connect_contacts_item)
    ViewGroup container;

    @Bind(R.id.connect_contacts_item_user_image)
    ImageView imageView;

    @Bind(R.id.connect_contacts_item_user_name)
    TextView usernameView;

    @Bind(R.id.connect_contacts_item_user_mood)
    TextView userMoodView;

    @Bind(R.id.connect_contacts_item_tick)
    Button followButton;

    /**
     * Null until setCurrentUser runs; clicks before then do nothing.
     */
    private ContactUserWrapper currentUser;

    private final CircleStrokeTransformation userImageTransformation;

    public ConnectContactUserViewHolder(View row) {
        super(row);
        userImageTransformation = new CircleStrokeTransformation(row);
        Injector.inject(this);
        // Binding must precede the tagging and listener setup below, which use followButton.
        ButterKnife.bind(this, row);
        followButton.setTag(FOLLOW_TAG);
        followButton.setOnClickListener(this);
        row.setTag(ROW_TAG);
        row.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (currentUser != null) {
            String tag = (String) view.getTag();
            if (FOLLOW_TAG.equals(tag)) {
                // The flag is flipped before posting, so the event carries the wrapper with its
                // new follow state.
                currentUser.follow = !currentUser.follow;
                updateTickState();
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
        ViewUtils.setGone(userMoodView, Strings.isEmpty(currentUser.getMoodMessage()));
        updateTickState();
    }

    private void updateTickState() {
        // A followed row gets the green background and an unfollowed one gets white.
        container.setBackgroundColor(itemView.getResources().getColor(currentUser.follow ? R.color.green_follow : R.color.white));
        // A true follow flag selects the unfollow action text, and false selects the follow action
        // text.
        followButton.setText(currentUser.follow ? R.string.user_profile_unfollow_action : R.string.user_profile_follow_action);
        // Hidden for the signed-in user's own entry and whenever nobody is authenticated.
        ViewUtils.setGone(followButton, currentUserProvider.isMe(currentUser.getUser()) || !currentUserProvider.isAuthenticated());
    }

}
