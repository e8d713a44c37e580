/*
 * Shows one challenge as a feed tile and turns a tap on it into a bus event. The constructor
 * injects the bus, binds the tile's views and hooks up the click listener. setChallenge then fills
 * the views and remembers the challenge, which onClick posts inside a
 * ChallengeDetailsRequestEvent.
 */
package com.galralor.bestest.feature.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class GlobalFeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @Bind(R.id.global_feeds_item_layout)
    ViewGroup layout;

    @Bind(R.id.challenge_image)
    ImageView imageView;

    @Bind(R.id.challenge_bottom_container)
    ViewGroup bottomContainerView;

    @Bind(R.id.challenge_adjective)
    TextView adjectiveView;

    @Bind(R.id.challenge_title)
    TextView titleView;

    @Bind(R.id.challenge_joins_count)
    TextView joinsCountView;

    @Bind(R.id.challenge_is_public_status)
    ImageView isPublicView;

    @Bind(R.id.challenge_joins_editors_pick)
    TextView editorsPickView;

    @Inject
    Bus bus;

    Challenge currentChallenge;

    public GlobalFeedViewHolder(View itemView) {
        super(itemView);

        Injector.inject(this);
        // Binding has to come before the click listener is set, because layout stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this, itemView);

        layout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // A tile that has not yet been given a challenge ignores taps.
        if (currentChallenge != null) {
            bus.post(new ChallengeEvents.ChallengeDetailsRequestEvent(currentChallenge));
        }
    }

    public void setChallenge(Challenge challenge) {
        this.currentChallenge = challenge;

        if (challenge.getImage() == null) {
            // Clearing the drawable stops a recycled holder from still showing the previous
            // challenge's image.
            imageView.setImageDrawable(null);
        } else {
            Images.load(Images.thumb500(challenge.getImage())).into(imageView);
        }

        bottomContainerView.setBackgroundColor(challenge.getAdjective().getBackgroundColorTransparent());
        adjectiveView.setText(challenge.getAdjective().getText());
        titleView.setText(Strings.toLower(challenge.getSubTitle()));
        joinsCountView.setText(String.valueOf(challenge.getCounts()));
        // The second argument hides the view when true. So the status icon shows only for
        // non-public challenges, and the editors' pick label shows only for picked ones.
        ViewUtils.setGone(isPublicView, challenge.isPublic());
        ViewUtils.setGone(editorsPickView, !challenge.isEditorsPick());
    }
}
