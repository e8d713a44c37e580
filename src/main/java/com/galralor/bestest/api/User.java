/*
 * Models a user as sent to and received from the server: profile fields, counters, follow state,
 * auth token, mobile option bits and Facebook login data. The count getters turn a missing value
 * into 0, so callers never unbox null. Follow state keeps the current and the previous value, so a
 * caller can tell whether the last setFollowing call changed anything. An id equal to ANONYMOUS
 * marks the anonymous user, and toShortUrl handles a null user separately.
 */
package com.galralor.bestest.api;

import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.UrlUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class User implements Serializable {

    private static final long serialVersionUID = -7495897652017488896L;

    /**
     * The id that marks the anonymous user. Both checks use equals, so a null id counts as not
     * anonymous.
     */
    public static final Long ANONYMOUS = -1L;

    private Long id;
    private String username;
    private String name;
    private String lastName;
    private String firstName;
    private String email;
    private Gender gender;
    private Calendar birthday;
    private Integer followingCount;
    private Integer followersCount;
    private Integer challengesCount;
    private Integer challengeFollowsCount;
    private String moodMessage;
    public String profileImageUrl;
    private String avatarUrl;
    private String gravatarId;
    /**
     * Null until the server sends it or setFollowing is called. isFollowing reads null as false.
     */
    private Boolean following;
    // follow state before the last setFollowing call
    private Boolean wasFollowing;

    @SerializedName("authToken")
    private String authToken;

    /**
     * Bit set built from MobileOptions flags. A primitive int, so it is 0 when never set.
     */
    private int mobileOptions;

    private Long lastLogin;

    private String facebookId;
    private String facebookAccessToken;
    private Date facebookExpirationDate;
    private String facebookPermissions;

    /// Anonymous
    public boolean isAnonymous() {
        return ANONYMOUS.equals(getId());
    }

    public boolean notAnonymous() {
        return !ANONYMOUS.equals(getId());
    }

    /**
     * Each flag is its own bit and flags combine with OR. ALL_OPTIONS, 0xff, covers the eight bits
     * from CHALLENGE_INVITE (1) to STALLED_ACTIVITY_USER (128).
     */
    public interface MobileOptions {

        int CHALLENGE_INVITE = 1;
        int UPLOAD_CHALLENGE_ITEM = 1 << 1;
        int LIKE_CHALLENGE_ITEM = 1 << 2;
        int FOLLOW_USER = 1 << 3;
        int FOLLOW_CHALLENGE = 1 << 4;
        int CREATE_CHALLENGE = 1 << 5;
        int STALLED_ACTIVITY_CHALLENGE = 1 << 6;
        int STALLED_ACTIVITY_USER = 1 << 7;

        int ALL_OPTIONS = 0xff;
    }


    public enum Gender {

        MALE, FEMALE;

        /**
         * Matches ignoring case, so "FEMALE" gives FEMALE. Null or any other text, such as "f",
         * gives null.
         */
        public static Gender fromString(String value) {
            Gender gender = null;
            if (value != null) {
                if ("female".equalsIgnoreCase(value))
                    gender = FEMALE;
                else if ("male".equalsIgnoreCase(value))
                    gender = MALE;
            }
            return gender;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * An unrecognised or null value clears the gender to null rather than keeping the old one.
     */
    public void setGenderFromString(String value) {
        setGender(Gender.fromString(value));
    }

    public Calendar getBirthday() {
        return birthday;
    }

    public void setBirthday(Calendar birthday) {
        this.birthday = birthday;
    }

    public Long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Long lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * Sets all four Facebook fields together, so passing null for any of them clears that field.
     */
    public void setFacebook(String id, String accessToken, Date expirationDate, String permissions) {
        facebookId = id;
        facebookAccessToken = accessToken;
        facebookExpirationDate = expirationDate;
        facebookPermissions = permissions;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public boolean isFollowing() {
        // The null check comes first, so unboxing never sees null.
        return following != null && following;
    }

    public void setFollowing(boolean following) {
        // Saves the old value before overwriting it. Example: following false, then
        // setFollowing(true), leaves wasFollowing false and isFollowing true.
        wasFollowing = this.following;
        this.following = following;
    }

    public boolean wasFollowing() {
        // When no earlier state was recorded, this reports the current state, so before any change
        // the two checks agree.
        return wasFollowing == null ? isFollowing() : wasFollowing;
    }

    public int getFollowingCount() {
        return followingCount == null ? 0 : followingCount.intValue();
    }

    public void setFollowingCount(Integer count) {
        followingCount = count;
    }

    public int getFollowersCount() {
        return followersCount == null ? 0 : followersCount.intValue();
    }

    public void setFollowersCount(Integer count) {
        followersCount = count;
    }

    public int getChallengesCount() {
        return challengesCount == null ? 0 : challengesCount.intValue();
    }

    public int getChallengeFollowsCount() {
        return challengeFollowsCount == null ? 0 : challengeFollowsCount.intValue();
    }

    public String getMoodMessage() {
        return moodMessage;
    }

    public void setMoodMessage(String moodMessage) {
        this.moodMessage = moodMessage;
    }

    public String getProfileImageUrl() {
        return Strings.toNullIfEmpty(profileImageUrl);
    }

    public int getMobileOptions() {
        return mobileOptions;
    }

    public void setMobileOptions(int options) {
        mobileOptions = options;
    }

    public void toggleMobileOptions(int option) {
        // XOR flips only the bits passed in. Example: options 5 toggled with FOLLOW_USER (8)
        // become 13, and a second toggle gives 5 again. A combined mask flips each of its bits.
        mobileOptions ^= option;
    }

    public static String toShortUrl(User user) {
        // A null user maps to the literal "anonymous". Otherwise the user's id is passed on to
        // UrlUtils.toShortUrl.
        return user == null ? "anonymous" : UrlUtils.toShortUrl(user.getId());
    }
}
