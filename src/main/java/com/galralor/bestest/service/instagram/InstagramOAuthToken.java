/*
 * Holds a parsed token response. Gson fills the access token and a nested user, and the getters
 * flatten that user's id, username, full_name and profile_picture into top-level accessors.
 */
package com.galralor.bestest.service.instagram;

import com.google.gson.annotations.SerializedName;

/**
 * Instagram oauth token
 */
public class InstagramOAuthToken {

    /**
     * Its private fields are read directly by the outer class's getters, which Java permits
     * between a nested class and its enclosing class.
     */
    public static class User {
        private String id;
        private String username;

        @SerializedName("full_name")
        private String name;

        @SerializedName("profile_picture")
        private String profilePicture;
    }

    @SerializedName("access_token")
    private String accessToken;
    private User user;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * This and the other user getters need a user object in the parsed JSON.
     */
    public String getId() {
        return user.id;
    }

    public String getUsername() {
        return user.username;
    }

    public String getName() {
        return user.name;
    }

    public String getProfilePicture() {
        return user.profilePicture;
    }
}
