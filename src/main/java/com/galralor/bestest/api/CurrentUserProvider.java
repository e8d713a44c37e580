/*
 * Supplies the logged-in user for injection, keeping it in memory after the first read and in
 * storage under "current.user". get loads from storage only while nothing is cached. Both get and
 * set push the user to crash reporting and analytics.
 */
package com.galralor.bestest.api;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.util.StorageUtils;

import javax.inject.Provider;

/**
 * Retrieves the current user from storage
 */
public class CurrentUserProvider implements Provider<User> {
    private final Context context;

    private User currentUser;

    public CurrentUserProvider(Context context) {
        this.context = context;
    }

    @Override
    public User get() {
        // A stored null leaves the field null, so each later call reads storage again until a user
        // is found or set.
        if (currentUser == null) {
            currentUser = StorageUtils.get(context, User.class, "current.user");
            updateThirdPartyTools(currentUser);
        }

        return currentUser;
    }

    /**
     * Updates the cache and storage together. Passing null empties the cache, hands null to
     * storage and clears the crash reporting identity.
     */
    public void set(User currentUser) {
        this.currentUser = currentUser;
        StorageUtils.put(context, "current.user", currentUser);
        updateThirdPartyTools(currentUser);
    }

    /**
     * isMe and isAuthenticated read only the cached field and never load from storage, so before
     * the first get or set they report no user.
     */
    public boolean isMe(Long userId) {
        return currentUser != null && currentUser.getId() != null && currentUser.getId().equals(userId);
    }

    public boolean isMe(User user) {
        return user != null && isMe(user.getId());
    }

    public boolean isAuthenticated() {
        return currentUser != null;
    }

    /**
     * Set the user details for third party tools like crashlytics
     */
    private void updateThirdPartyTools(User currentUser) {
        // For a null user only the Crashlytics fields are cleared; Mixpanel is called only when
        // there is a user.
        if (currentUser == null) {
            Crashlytics.setUserName(null);
            Crashlytics.setUserIdentifier(null);
        } else {
            Crashlytics.setUserName(currentUser.getUsername());
            Crashlytics.setUserIdentifier(String.valueOf(currentUser.getId()));
            Mixpanel.identity(context, currentUser);
        }
    }
}
