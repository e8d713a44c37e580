/*
 * Binds the pending-request notification row's views into a PendingRequestViewHolder and releases
 * them again. bind first lets the parent binder fill the shared notification fields, then looks up
 * each of the nine row views by id, casts it and stores it in the holder; unbind clears the
 * parent's fields and then the same nine fields.
 */
package com.galralor.bestest.feature.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class PendingRequestViewHolder$$ViewBinder<T extends PendingRequestViewHolder> extends NotificationViewHolder$$ViewBinder<T> {
    /**
     * findRequiredView fails with an error naming the quoted field if the id is not in the layout,
     * and castView fails the same way if the view's type does not match the field, so a layout
     * change breaks binding at once rather than later.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The parent runs first so the inherited notification fields are set before this row's
        // fields.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.notifications_item_pending_request_user_image, "field 'userImageView'");
        target.userImageView = finder.castView(view, R.id.notifications_item_pending_request_user_image, "field 'userImageView'");
        view = finder.findRequiredView(source, R.id.notifications_item_pending_request_data, "field 'dataView'");
        target.dataView = finder.castView(view, R.id.notifications_item_pending_request_data, "field 'dataView'");
        view = finder.findRequiredView(source, R.id.notifications_item_challenge_container, "field 'challengeContainer'");
        target.challengeContainer = finder.castView(view, R.id.notifications_item_challenge_container, "field 'challengeContainer'");
        view = finder.findRequiredView(source, R.id.notifications_item_challenge_image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.notifications_item_challenge_image, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.notifications_item_challenge_adjective, "field 'challengeAdjectiveView'");
        target.challengeAdjectiveView = finder.castView(view, R.id.notifications_item_challenge_adjective, "field 'challengeAdjectiveView'");
        view = finder.findRequiredView(source, R.id.notifications_item_challenge_title, "field 'challengeTitleView'");
        target.challengeTitleView = finder.castView(view, R.id.notifications_item_challenge_title, "field 'challengeTitleView'");
        // The accept and ignore buttons are bound here; the holder's constructor gives both the
        // same click listener.
        view = finder.findRequiredView(source, R.id.notifications_item_pending_request_accept_action, "field 'acceptButton'");
        target.acceptButton = finder.castView(view, R.id.notifications_item_pending_request_accept_action, "field 'acceptButton'");
        view = finder.findRequiredView(source, R.id.notifications_item_pending_request_ignore_action, "field 'ignoreButton'");
        target.ignoreButton = finder.castView(view, R.id.notifications_item_pending_request_ignore_action, "field 'ignoreButton'");
        view = finder.findRequiredView(source, R.id.notifications_item_pending_request_open_action, "field 'openView'");
        target.openView = finder.castView(view, R.id.notifications_item_pending_request_open_action, "field 'openView'");
    }

    /**
     * Clearing the fields drops the holder's references to the row views once the row is unbound.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.userImageView = null;
        target.dataView = null;
        target.challengeContainer = null;
        target.imageView = null;
        target.challengeAdjectiveView = null;
        target.challengeTitleView = null;
        target.acceptButton = null;
        target.ignoreButton = null;
        target.openView = null;
    }
}
