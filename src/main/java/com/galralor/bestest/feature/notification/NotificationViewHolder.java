/*
 * Base row holder for the notification list: its constructor injects the event bus and user
 * provider, binds the shared layout and timestamp views, and makes the layout clickable. The
 * adapter calls setNotification on every bind, which stores the item, tints the row by read state
 * and fills in the relative timestamp. Clicks then post a selection event carrying the clicked
 * view, the item and the row position. Subclasses build their text with the template helpers
 * below.
 */
package com.galralor.bestest.feature.notification;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.Notification;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.ui.AdjectiveSpan;
import com.galralor.bestest.util.DateUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final String USER_TAG = "USER";

    @Bind(R.id.notifications_item_layout)
    LinearLayout layout;

    @Bind(R.id.notifications_item_timestamp)
    TextView timestampView;

    @Inject
    CurrentUserProvider currentUserProvider;

    @Inject
    Bus bus;

    protected Notification currentNotification;

    /**
     * Injection and view binding must both run before setOnClickListener, since layout is only
     * assigned by ButterKnife.bind and bus is needed once clicks arrive.
     */
    public NotificationViewHolder(View row) {
        super(row);
        Injector.inject(this);
        ButterKnife.bind(this, row);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null in subclasses that override setNotification without calling it, so taps on
        // their layout post nothing.
        if (currentNotification != null) {
            bus.post(new NotificationEvents.NotificationSelectedEvent(v, currentNotification, getPosition()));
        }
    }

    public void setNotification(Notification notification) {
        currentNotification = notification;

        if(itemView != null) {
            int color;
            if (notification.getState().isUnread()) {
                color = R.color.notification_unread;
            } else {
                color = R.color.gray_darker_darker;
            }
            // CardView draws its own background, so it gets the resolved color value; other rows
            // take the color resource id directly.
            if (itemView instanceof CardView) {
                ((CardView) itemView).setCardBackgroundColor(itemView.getResources().getColor(color));
            } else {
                itemView.setBackgroundResource(color);
            }
        }
        timestampView.setText(DateUtils.ago(timestampView.getContext(), notification.getTimestamp()));
    }

    /**
     * Replaces ^1, ^2 and so on in the resource text with params in order; for example "^1 liked
     * ^2" with ("A", "B") gives "A liked B".
     */
    protected  CharSequence getString(int resId, CharSequence... params) {
        CharSequence text = layout.getContext().getText(resId);
        return TextUtils.expandTemplate(text, params);
    }

    /**
     * Same template expansion, but the plural form of the text is chosen by quantity first.
     */
    protected  CharSequence getQuantityText(int resId, int quantity, CharSequence... params) {
        CharSequence text = layout.getContext().getResources().getQuantityText(resId, quantity);
        return TextUtils.expandTemplate(text, params);
    }

    protected CharSequence challengeTitleSpan(Challenge challenge) {
        return AdjectiveSpan.toTitle(challenge, true);
    }

}
