/*
 * Shows one follower row and lets the signed-in user follow or unfollow that person. The
 * constructor injects the bus and the current-user provider, binds the row views, and tags the row
 * and the follow button so one onClick can tell them apart. setFollower fills the row from a
 * UserFollowWrapper, and clicks do nothing until it has been called. A button tap flips the
 * wrapper's follow flag, redraws the row, and posts a follow request with the adapter position. A
 * tap anywhere else on the row posts a profile request.
 */
package com.galralor.bestest.feature.profile;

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

public class FollowersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String FOLLOW_TAG = "FOLLOW";
    private static final String ROW_TAG = "ROW";
    /**
     * Built once per holder and reused for every image loaded by setFollower.
     */
    private final CircleStrokeTransformation userImageTransformation;

    @Inject
    Bus bus;

    @Inject
    CurrentUserProvider currentUserProvider;

    @Bind(R.id.user_profile_followers_item)
    ViewGroup container;

    @Bind(R.id.user_profile_followers_image)
    ImageView imageView;

    @Bind(R.id.user_profile_followers_username)
    TextView usernameView;

    @Bind(R.id.user_profile_followers_user_mood)
    TextView userMoodView;

    @Bind(R.id.user_profile_followers_item_tick)
    Button followButton;

    /**
     * Null until setFollower runs; onClick and updateTickState read it afterwards.
     */
    private UserFollowWrapper currentUser;

    public FollowersViewHolder(View row) {
        super(row);
        this.userImageTransformation = new CircleStrokeTransformation(row);

        // Injection and binding have to come before the following lines, because followButton
        // stays null until ButterKnife.bind has run.
        Injector.inject(this);
        ButterKnife.bind(this, row);
        row.setTag(ROW_TAG);
        row.setOnClickListener(this);
        followButton.setTag(FOLLOW_TAG);
        followButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that arrive before any follower has been set.
        if (currentUser == null) return;

        final String tag = (String) v.getTag();

        if(FOLLOW_TAG.equals(tag)){
            // The flag is toggled before the event is posted, so listeners get the new state. For
            // example, false becomes true, the row turns green and the button reads the unfollow
            // text.
            currentUser.follow = !currentUser.follow;
            updateTickState();
            // getPosition ties the request to this row's adapter position at the moment of the
            // tap.
            bus.post(new Events.UserFollowRequestEvent(getPosition(), currentUser));
        } else if(ROW_TAG.equals(tag)){
            // imageView is passed along with the user so subscribers get the tapped avatar view.
            bus.post(new ChallengeEvents.UserProfileRequestEvent(imageView, currentUser.getUser()));
        }
    }

    public void setFollower(UserFollowWrapper user){
        this.currentUser = user;
        Images.load(Images.facebookUrl(user.getUser()))
                .placeholder(R.drawable.image_placeholder)
                .transform(userImageTransformation)
                .into(imageView);

        usernameView.setText(user.getUser().getUsername());
        userMoodView.setText(user.getUser().getMoodMessage());
        // The mood line is hidden whenever the mood message is empty.
        ViewUtils.setGone(userMoodView, Strings.isEmpty(user.getUser().getMoodMessage()));
        updateTickState();
    }

    private void updateTickState(){
        // A followed user gets the green background and any other user gets white, so the colour
        // always matches the flag.
        container.setBackgroundColor(itemView.getResources().getColor(currentUser.follow ? R.color.green_follow : R.color.white));
        followButton.setText(currentUser.follow ? R.string.user_profile_unfollow_action : R.string.user_profile_follow_action);
        // The button is hidden for the user's own row and whenever nobody is signed in.
        ViewUtils.setGone(followButton, currentUserProvider.isMe(currentUser.getUser()) || !currentUserProvider.isAuthenticated());
    }
}
