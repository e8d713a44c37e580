/*
 * A vertical LinearLayout built in code for one Challenge. The constructor inflates the header
 * layout into itself, fills the cover, title, description and creator, and attaches click
 * listeners. Taps on the sponsor button, the share view or the creator name post
 * SponsorActionEvent, ChallengeSocialShareEvent or UserProfileRequestEvent on the injected Otto
 * Bus; acting on them is left to the bus subscribers.
 */
package com.galralor.bestest.feature.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.ui.AdjectiveSpan;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * List header of the sponsored screen: a square cover, the title, the description, the creator
 * and the sponsor and share actions, which only post their events on the bus.
 */
public class SponsoredChallengeHeader extends LinearLayout implements View.OnClickListener {

    @Inject
    Bus bus;

    private final Challenge challenge;
    private final Button sponsorButton;
    private final View shareView;
    private final TextView createdByView;

    public SponsoredChallengeHeader(Context context, Challenge challenge) {
        super(context);
        this.challenge = challenge;
        // attachToRoot is true, so the layout's children become children of this LinearLayout,
        // which is why the findViewById calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.challenge_sponsored_header, this, true);
        Injector.inject(this);
        setOrientation(VERTICAL);
        // The header has no parent yet at construction, so it sets its own params: full width, and
        // height wrapping its content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cover is as tall as the display is wide, the height the activity's offsets assume.
        final ImageView imageView = (ImageView) findViewById(R.id.challenge_image);
        imageView.getLayoutParams().height = ViewUtils.getDisplayWidth(context);
        Images.load(Images.thumb500(challenge.getImage())).placeholder(R.drawable.image_placeholder).into(imageView);

        ((TextView) findViewById(R.id.challenge_title)).setText(AdjectiveSpan.toTitle(challenge, true));
        final TextView descriptionView = (TextView) findViewById(R.id.challenge_description);
        descriptionView.setText(challenge.getDescription());
        // An empty description hides the view instead of leaving a blank gap under the title.
        ViewUtils.setGone(descriptionView, Strings.isEmpty(challenge.getDescription()));

        createdByView = (TextView) findViewById(R.id.challenge_created_by);
        // The username is padded with one space on each side, e.g. "ann" becomes " ann ".
        createdByView.setText(String.format(" %s ", challenge.getUser().getUsername()));
        // Only a non-anonymous creator gets a listener, so tapping an anonymous name does nothing
        // and never reaches the createdByView branch of onClick.
        if (challenge.getUser().notAnonymous()) {
            createdByView.setOnClickListener(this);
        }

        sponsorButton = (Button) findViewById(R.id.challenge_sponsor_action);
        sponsorButton.setText(challenge.getSponsorAction());
        sponsorButton.setOnClickListener(this);
        shareView = findViewById(R.id.challenge_share);
        shareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == sponsorButton) {
            bus.post(new ChallengeEvents.SponsorActionEvent(challenge));
        } else if (v == shareView) {
            bus.post(new ChallengeEvents.ChallengeSocialShareEvent(challenge));
        } else if (v == createdByView) {
            // null is passed for the image view here, whereas the drawer header and the subscriber
            // rows pass their picture.
            bus.post(new ChallengeEvents.UserProfileRequestEvent(null, challenge.getUser()));
        }
    }
}
