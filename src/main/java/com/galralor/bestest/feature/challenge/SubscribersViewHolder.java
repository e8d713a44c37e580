/*
 * One subscriber row, bound to a UserFollowWrapper by setSubscriber, which loads the circular
 * picture, sets the name and calls updateFollowState. A tap on the follow button flips the
 * wrapper's follow flag, repaints the button and posts UserFollowRequestEvent with the row
 * position. A tap anywhere else on the row posts UserProfileRequestEvent. Bus and
 * CurrentUserProvider are filled by Injector.inject in the constructor.
 */
package com.galralor.bestest.feature.challenge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.UserFollowWrapper;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.feature.Events;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * One subscriber row: a tap opens the profile, the button follows or unfollows the user.
 */
public class SubscribersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Inject
    Bus bus;

    @Inject
    CurrentUserProvider currentUserProvider;

    private final ImageView imageView;
    private final TextView usernameView;
    private final Button followButton;
    private final CircleStrokeTransformation userImageTransformation;

    /**
     * The same wrapper object as in the adapter's list, so flipping follow here also changes what
     * a rebind or a saved snapshot shows.
     */
    private UserFollowWrapper subscriber;

    public SubscribersViewHolder(View row) {
        super(row);
        this.userImageTransformation = new CircleStrokeTransformation(row);
        Injector.inject(this);
        imageView = (ImageView) row.findViewById(R.id.challenge_subscribers_image);
        usernameView = (TextView) row.findViewById(R.id.challenge_subscribers_username);
        followButton = (Button) row.findViewById(R.id.challenge_subscribers_follow);
        row.setOnClickListener(this);
        // The row and the button share one listener; onClick tells them apart by comparing the
        // view with followButton.
        followButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps before the first bind are ignored.
        if (subscriber == null) return;

        if (v == followButton) {
            // Flipped locally first so the row repaints at once; the activity sends the request.
            subscriber.follow = !subscriber.follow;
            updateFollowState();
            // The event carries the wrapper already flipped, and the position is read at tap time.
            bus.post(new Events.UserFollowRequestEvent(getPosition(), subscriber));
        } else {
            bus.post(new ChallengeEvents.UserProfileRequestEvent(imageView, subscriber.getUser()));
        }
    }

    public void setSubscriber(UserFollowWrapper user) {
        this.subscriber = user;
        Images.load(Images.facebookUrl(user.getUser()))
                .placeholder(R.drawable.image_placeholder)
                .transform(userImageTransformation)
                .into(imageView);
        usernameView.setText(user.getUser().getUsername());
        updateFollowState();
    }

    private void updateFollowState() {
        // The label names what a tap will do: unfollow when already following, follow otherwise.
        followButton.setText(subscriber.follow ? R.string.user_profile_unfollow_action : R.string.user_profile_follow_action);
        // No button on the signed-in user's own row or when nobody is signed in.
        ViewUtils.setGone(followButton, currentUserProvider.isMe(subscriber.getUser()) || !currentUserProvider.isAuthenticated());
    }
}
