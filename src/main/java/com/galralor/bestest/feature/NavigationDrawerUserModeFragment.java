/*
 * Inflates the signed-in drawer, hands its profile area to
 * NavigationDrawerUserModeProfileViewHolder and routes taps on four entries to their activities.
 * onResume calls updateViews, which redraws the user from CurrentUserProvider and the unread badge
 * from preferences, so both are current each time the fragment resumes. onUserProfileRequestEvent
 * is an Otto @Subscribe handler: it turns a profile request, such as the header's tap, into a
 * UserProfileActivity launch.
 */
package com.galralor.bestest.feature;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity;
import com.galralor.bestest.feature.notification.NotificationsActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.profile.friend.ConnectFriendsActivity;
import com.galralor.bestest.feature.settings.SettingsActivity;
import com.galralor.bestest.ui.BootstrapFragment;
import com.galralor.bestest.util.PreferencesUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Drawer for a signed-in user: the profile header and the entries to the user's screens. The
 * notifications entry shows the unread count.
 */
public class NavigationDrawerUserModeFragment extends BootstrapFragment implements View.OnClickListener {

    /**
     * Supplies the user that every updateViews call hands to the profile header.
     */
    @Inject CurrentUserProvider currentUserProvider;

    /**
     * Both views are set in onViewCreated, and updateViews dereferences them, so updateViews must
     * not run before the view exists.
     */
    private NavigationDrawerUserModeProfileViewHolder profileViewHolder;
    private TextView notificationsCountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navigation_drawer_user_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        profileViewHolder = new NavigationDrawerUserModeProfileViewHolder(view.findViewById(R.id.navigation_drawer_user_mode_profile));
        notificationsCountView = (TextView) view.findViewById(R.id.navigation_drawer_user_mode_notifications_count);

        // All four entries share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.navigation_drawer_user_mode_notifications).setOnClickListener(this);
        view.findViewById(R.id.navigation_drawer_user_mode_connect_friends).setOnClickListener(this);
        view.findViewById(R.id.navigation_drawer_user_mode_settings).setOnClickListener(this);
        view.findViewById(R.id.navigation_drawer_user_mode_create_challenge).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redrawing on every resume picks up changes made while another screen was in front, such
        // as a new username or more unread notifications.
        updateViews();
    }

    /**
     * Redraws the current user and the unread count kept by the push service.
     */
    public void updateViews() {
        // The provider's current user goes straight to setUser, which reads its username and
        // image, so it must not be null here.
        profileViewHolder.setUser(currentUserProvider.get());

        int unreadCount = PreferencesUtils.getFlashIconUnreadCount(getActivity());
        notificationsCountView.setText(String.valueOf(unreadCount));
        // A count of 0 hides the badge; any other value is shown as text, e.g. 3 shows "3".
        ViewUtils.setGone(notificationsCountView, unreadCount == 0);
    }

    @Subscribe
    public void onUserProfileRequestEvent(ChallengeEvents.UserProfileRequestEvent event) {
        // The user goes in three extras: the whole object, and separately its id and its username.
        Intent intent = new Intent(getActivity(), UserProfileActivity.class)
                .putExtra("user", event.getUser())
                .putExtra("user.id", event.getUser().getId())
                .putExtra("user.name", event.getUser().getUsername());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        // Only four views have this listener, so the default branch is reached by the
        // create-challenge entry and opens ChallengeAdjectivePickerActivity.
        switch (v.getId()) {
            case R.id.navigation_drawer_user_mode_notifications:
                target = NotificationsActivity.class;
                break;
            case R.id.navigation_drawer_user_mode_connect_friends:
                target = ConnectFriendsActivity.class;
                break;
            case R.id.navigation_drawer_user_mode_settings:
                target = SettingsActivity.class;
                break;
            default:
                target = ChallengeAdjectivePickerActivity.class;
                break;
        }
        startActivity(new Intent(getActivity(), target));
    }
}
