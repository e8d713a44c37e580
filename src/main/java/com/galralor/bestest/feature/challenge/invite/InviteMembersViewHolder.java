/*
 * Shows one user in the challenge invite list and turns taps into bus events. The constructor
 * injects the bus and the current-user provider, binds the views, and tags the tick button and the
 * row so that one onClick can tell them apart. setUser then fills the row and the tick state. A
 * tick tap flips the wrapper's invite flag and posts InviteUserEvent with the adapter position; a
 * row tap posts a profile request.
 */
package com.galralor.bestest.feature.challenge.invite;

import android.support.v7.widget.RecyclerView;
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

public class InviteMembersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String ROW_TAG = "ROW";
    private static final String TICK_TAG = "TICK";

    @Inject
    Bus bus;

    @Inject
    CurrentUserProvider currentUserProvider;

    @Bind(R.id.challenge_invite_members_user_image)
    ImageView imageView;

    @Bind(R.id.challenge_invite_members_user_name)
    TextView usernameView;

    @Bind(R.id.challenge_invite_members_user_mood)
    TextView userMoodView;

    @Bind(R.id.challenge_invite_members_tick)
    CircleButton tickView;

    private final CircleStrokeTransformation userImageTransformation;
    private InviteUserWrapper currentInvitee;

    public InviteMembersViewHolder(final View row) {
        super(row);

        userImageTransformation = new CircleStrokeTransformation(row);

        Injector.inject(this);

        // Binding has to come before the tag and listener setup below, because tickView is null
        // until it runs.
        ButterKnife.bind(this, row);

        tickView.setTag(TICK_TAG);
        tickView.setOnClickListener(this);

        row.setTag(ROW_TAG);
        row.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Taps that arrive before setUser has run are ignored.
        if (currentInvitee != null) {
            String tag = (String) v.getTag();
            if (TICK_TAG.equals(tag)) {
                // The wrapper passed to setUser is changed in place, so any other holder of that
                // same object sees the new flag.
                currentInvitee.invite = !currentInvitee.invite;
                updateTickState();
                bus.post(new InviteUserEvent(getPosition(), currentInvitee));
            } else {
                bus.post(new ChallengeEvents.UserProfileRequestEvent(imageView, currentInvitee.getUser()));
            }
        }
    }

    public void setUser(final InviteUserWrapper user) {
        currentInvitee = user;

        Images.load(Images.facebookUrl(user.getUser()))
                .placeholder(R.drawable.image_placeholder)
                .transform(userImageTransformation)
                .into(imageView);
        usernameView.setText(user.getUser().getUsername());
        userMoodView.setText(user.getUser().getMoodMessage());
        // Hides the mood line when the message is empty.
        ViewUtils.setGone(userMoodView, Strings.isEmpty(user.getUser().getMoodMessage()));

        updateTickState();
    }

    private void updateTickState() {
        // The colour reflects the invite flag. The tick is hidden on the current user's own row,
        // and on every row when no one is authenticated. currentInvitee must be set, which holds
        // because this is only called from setUser or from onClick's null-checked branch.
        tickView.setColor(tickView.getResources().getColor(currentInvitee.invite ? R.color.global_feed_fab_colorNormal : R.color.gray));
        ViewUtils.setGone(tickView, currentUserProvider.isMe(currentInvitee.getUser()) || !currentUserProvider.isAuthenticated());
    }
}
