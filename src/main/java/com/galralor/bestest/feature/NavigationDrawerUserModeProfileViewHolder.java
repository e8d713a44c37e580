/*
 * Binds the drawer header view to a User. setUser loads the profile picture through Images with a
 * circular stroke transformation and sets the name. A tap anywhere on the header posts a
 * UserProfileRequestEvent carrying the image view and that user on the Otto Bus, which Injector
 * fills in the constructor.
 */
package com.galralor.bestest.feature;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.User;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.feature.challenge.ChallengeEvents;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Drawer header with the current user's picture and name. A tap asks for the user's profile.
 */
public class NavigationDrawerUserModeProfileViewHolder implements View.OnClickListener {

    @Inject Bus bus;

    private final ImageView imageView;
    private final TextView usernameView;
    private final CircleStrokeTransformation imageTransformation;

    /**
     * Stays null until setUser first runs; until then onClick ignores taps.
     */
    private User currentUser;

    public NavigationDrawerUserModeProfileViewHolder(View view) {
        Injector.inject(this);

        imageView = (ImageView) view.findViewById(R.id.navigation_drawer_user_mode_profile_image);
        usernameView = (TextView) view.findViewById(R.id.navigation_drawer_user_mode_profile_username);
        // Built once here and reused by every image load in setUser.
        imageTransformation = new CircleStrokeTransformation(view, R.color.white, 2);

        // The listener goes on the whole header view passed in, not only on the picture or the
        // name.
        view.setOnClickListener(this);
    }

    public void setUser(User user) {
        currentUser = user;

        Images.load(Images.facebookUrl(user))
                .placeholder(R.drawable.image_placeholder)
                .transform(imageTransformation)
                .into(imageView);
        usernameView.setText(user.getUsername());
    }

    @Override
    public void onClick(View v) {
        if (currentUser != null) {
            bus.post(new ChallengeEvents.UserProfileRequestEvent(imageView, currentUser));
        }
    }
}
