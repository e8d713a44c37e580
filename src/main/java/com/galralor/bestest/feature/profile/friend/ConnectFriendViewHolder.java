/*
 * Recycler row that shows one user with a follow toggle. The adapter calls setUser, which loads
 * the avatar, fills in the name and mood, and sets the toggle. Clicks on the row and on the button
 * both reach onClick, which tells them apart by tag. The button flips the wrapper's follow flag in
 * place, repaints the row and posts a follow request; the row posts a profile request.
 */
package com.galralor.bestest.feature.profile.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.UserFollowWrapper;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.feature.Events;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class ConnectFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Tags set in the constructor let the single onClick tell the button from the row.
     */
    private static final String FOLLOW_TAG = "FOLLOW";
    private static final String ROW_TAG = "ROW";

    @Inject
    CurrentUserProvider currentUserProvider;

    @Inject
    Bus bus;

    /**
     * The same object as the adapter's list entry, so a flipped follow flag stays with that item;
     * null until setUser runs, and clicks before then are ignored.
     */
    private UserFollowWrapper currentUser;

    @Bind(R.id.connect_friends_recommended_friend_item_user_image)
    ImageView imageView;
    @Bind(R.id.connect_friends_recommended_friend_item_user_name)
    TextView usernameView;
    @Bind(R.id.connect_friends_recommended_friend_item_user_mood)
    TextView userMoodView;
    @Bind(R.id.connect_friends_recommended_friend_item)
    ViewGroup container;

    @Bind(R.id.connect_friends_recommended_friend_item_tick)
    Button followButton;

    private final CircleStrokeTransformation userImageTransformation;

    public ConnectFriendViewHolder(View row) {
        super(row);
        userImageTransformation = new CircleStrokeTransformation(row);
        Injector.inject(this);
        ButterKnife.bind(this, row);
        followButton.setTag(FOLLOW_TAG);
        followButton.setOnClickListener(this);
        row.setTag(ROW_TAG);
        row.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (currentUser != null) {

            final String tag = (String) v.getTag();
            if (FOLLOW_TAG.equals(tag)) {
                // The flag flips before the event is posted, so the event carries the new state.
                // Example: tapping the button on a user whose follow is false turns the row green
                // and posts a wrapper with follow true.
                currentUser.follow = !currentUser.follow;
                updateTickState();
                // getPosition gives the holder's position at click time, which tells listeners
                // which row changed.
                bus.post(new Events.UserFollowRequestEvent(getPosition(), currentUser));
            } else {
                bus.post(new ChallengeEvents.UserProfileRequestEvent(imageView, currentUser.getUser()));
            }
        }
    }

    /**
     * Bind the data
     */
    public void setUser(UserFollowWrapper user) {
        currentUser = user;
        Images
                .load(Images.facebookUrl(user.getUser()))
                .placeholder(R.drawable.image_placeholder)
                .transform(userImageTransformation)
                .into(imageView);
        usernameView.setText(user.getUser().getUsername());
        userMoodView.setText(user.getUser().getMoodMessage());
        // The mood line is hidden when the message is empty.
        ViewUtils.setGone(userMoodView, Strings.isEmpty(user.getUser().getMoodMessage()));
        updateTickState();
    }

    private void updateTickState() {
        // This reads currentUser without a null check, so it may only run after setUser.
        container.setBackgroundColor(itemView.getResources().getColor(currentUser.follow ? R.color.green_follow : R.color.white));
        followButton.setText(currentUser.follow? R.string.user_profile_unfollow_action : R.string.user_profile_follow_action);
        // The button is hidden on the signed-in user's own row, and on every row when no one is
        // authenticated.
        ViewUtils.setGone(followButton, currentUserProvider.isMe(currentUser.getUser()) || !currentUserProvider.isAuthenticated());
    }
}
