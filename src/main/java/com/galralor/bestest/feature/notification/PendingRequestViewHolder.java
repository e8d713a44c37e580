/*
 * Shows one "pending request" notification: the other user's photo, an invite line, a challenge
 * preview, and either accept and ignore buttons or an open action. The constructor needs the
 * fields bound by PendingRequestViewHolder$$ViewBinder, since it sets click listeners on them
 * straight away. setNotification fills the row from the Notification on each bind. Accept and
 * ignore clicks post a PendingRequestActionEvent on the shared bus, while taps on the photo and
 * the open action go to this holder's own click handling in the parent class.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.Bind;

import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.Notification;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestest.util.DateUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

public class PendingRequestViewHolder extends NotificationViewHolder {

    @Bind(R.id.notifications_item_pending_request_user_image)
    ImageView userImageView;

    @Bind(R.id.notifications_item_pending_request_data)
    TextView dataView;

    @Bind(R.id.notifications_item_challenge_container)
    ViewGroup challengeContainer;

    @Bind(R.id.notifications_item_challenge_image)
    ImageView imageView;

    @Bind(R.id.notifications_item_challenge_adjective)
    TextView challengeAdjectiveView;

    @Bind(R.id.notifications_item_challenge_title)
    TextView challengeTitleView;

    @Bind(R.id.notifications_item_pending_request_accept_action)
    CircleButton acceptButton;

    @Bind(R.id.notifications_item_pending_request_ignore_action)
    CircleButton ignoreButton;

    @Bind(R.id.notifications_item_pending_request_open_action)
    TextView openView;

    /**
     * One transformation is built per holder and reused for every photo load in that row.
     */
    private final CircleStrokeTransformation userImageTransformation;


    public PendingRequestViewHolder(View itemView) {
        super(itemView);
        // The arguments are the item view, a white color resource and the number 2.
        userImageTransformation = new CircleStrokeTransformation(itemView, R.color.white, 2);
        // Photo taps go to the click handling inherited from NotificationViewHolder.
        userImageView.setOnClickListener(this);
        View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before any notification is bound are dropped.
                if (currentNotification != null) {
                    // The accept flag is true only when the clicked view's tag equals
                    // "PENDING_REQUEST_ACCEPT"; any other tag, including none at all, is sent as
                    // false, meaning ignore.
                    String tag = (String) v.getTag();
                    bus.post(new NotificationEvents.PendingRequestActionEvent(getPosition(), currentNotification.getId(), "PENDING_REQUEST_ACCEPT".equals(tag), currentNotification.getChallenge()));
                }
            }
        };
        ignoreButton.setOnClickListener(actionListener);
        acceptButton.setOnClickListener(actionListener);
        openView.setOnClickListener(this);
    }

    @Override
    public void setNotification(Notification notification) {
        super.setNotification(notification);
        // The photo is loaded from Images.facebookUrl for the other user, shown with the
        // placeholder while loading, and drawn through the stroke transformation.
        Images.load(Images.facebookUrl(notification.getOtherUser())).placeholder(R.drawable.image_placeholder).transform(userImageTransformation).into(userImageView);
        dataView.setText(getString(R.string.notifications_item_pending_request_invite, notification.getOtherUser().getUsername()));
        // A challenge with no image gets a fixed empty drawable instead of a network load.
        if (notification.getChallenge().getImage() == null) {
            imageView.setImageResource(R.drawable.empty_360x);
        } else {
            Images.load(Images.thumb360(notification.getChallenge().getImage())).placeholder(R.drawable.image_placeholder).into(imageView);
        }
        // The container and the adjective label share the adjective's background color, so the
        // label blends into the container.
        challengeContainer.setBackgroundColor(notification.getChallenge().getAdjective().getBackgroundColor());
        challengeAdjectiveView.setText(notification.getChallenge().getAdjective().getText());
        challengeAdjectiveView.setTextColor(notification.getChallenge().getAdjective().getTextColor());
        challengeAdjectiveView.setBackgroundColor(notification.getChallenge().getAdjective().getBackgroundColor());
        challengeTitleView.setText(notification.getChallenge().getSubTitle());
        // An accepted invite shows only the open action; with no action, or an action that is not
        // accepted, only the accept and ignore buttons show.
        if (notification.getAction() != null && notification.getAction().isInviteChallengeAccepted()) {
            ViewUtils.setGone(acceptButton, true);
            ViewUtils.setGone(ignoreButton, true);
            ViewUtils.setGone(openView, false);
        } else {
            ViewUtils.setGone(acceptButton, false);
            ViewUtils.setGone(ignoreButton, false);
            ViewUtils.setGone(openView, true);
        }
        // The timestamp is written as relative text built by DateUtils.ago.
        timestampView.setText(DateUtils.ago(timestampView.getContext(), notification.getTimestamp()));
    }

}
