/*
 * Declares the Retrofit REST calls for users: listing, login and registration, the current user's
 * profile, follows, notifications, push registration and friend lookups. Most calls return an
 * Observable. login, loginWithFacebook, register and gcmRegister return User directly, so Retrofit
 * runs them synchronously on the calling thread and throws on failure.
 */
package com.galralor.bestest.api;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface UserService {

    @GET("/users")
    Observable<PaginatedList<User>> getUsers(@Query("page") Integer page, @Query("perPage") Integer perPage);

    @GET("/users/{id}")
    Observable<User> getUser(@Path("id") Long userId);

    /**
     * Sends username and password as form-encoded fields, and blocks until the reply arrives.
     */
    @FormUrlEncoded
    @POST("/login")
    User login(@Field("username") String username, @Field("password") String password);

    /**
     * Serializes the whole User, including any Facebook data set through setFacebook, as the
     * request body.
     */
    @POST("/facebook/login")
    User loginWithFacebook(@Body User user);

    @POST("/user/register")
    User register(@Body User user);

    @POST("/logout")
    Observable<User> logout();

    @PUT("/users/current")
    Observable<User> updateUser(@Body User user);

    @GET("/users/current")
    Observable<User> getCurrentUser();

    @DELETE("/users/current")
    Observable<Boolean> deleteCurrentUser();

    /**
     * Follow and unfollow share this path and differ only by POST versus DELETE. Each returns a
     * User.
     */
    @POST("/users/{id}/follow")
    Observable<User> follow(@Path("id") Long userId);

    @DELETE("/users/{id}/follow")
    Observable<User> unfollow(@Path("id") Long userId);

    @GET("/users/current/notifications")
    Observable<Notifications> notifications(@Query("page") Integer page, @Query("perPage") Integer perPage);

    /**
     * Sends both ids as query parameters on a POST with no body. Synchronous like login.
     */
    @POST("/users/current/gcm/register")
    User gcmRegister(@Query("deviceId") String deviceId, @Query("registrationId") String registrationId);

    @POST("/users/current/gcm/unregister")
    Observable<Boolean> gcmUnregister(@Query("deviceId") String deviceId);

    // TODO: Move this to a friends service?

    @GET("/users/current/friends/recommended")
    Observable<PaginatedList<User>> recommendedFriends();

    /**
     * Retrofit sends one fbUserIds query parameter for each id in the list.
     */
    @GET("/users/current/friends")
    Observable<PaginatedList<User>> myFriends(@Query("page") Integer page, @Query("perPage") Integer perPage, @Query("fbUserIds") List<String> fbUserIds);

    @POST("/users/current/friends/invites")
    Observable<Boolean> inviteFriends(@Body UserInviteList userInviteList);

    @POST("/users/current/friends/lookup")
    Observable<FriendContactsLookupList> lookupFriends(@Body FriendContactsLookup friendContactsLookup);

    /**
     * Repeats the fbUserIds form field once per id.
     */
    @FormUrlEncoded
    @POST("/users/current/friends/facebook/lookup")
    Observable<PaginatedList<User>> lookupFacebookFriends(@Field("fbUserIds") List<String> fbUserIds);

    @GET("/users/{id}/followings")
    Observable<PaginatedList<User>> followings(@Path("id") Long userId, @Query("page") Integer page, @Query("perPage") Integer perPage);

    @GET("/users/{id}/followers")
    Observable<PaginatedList<User>> followers(@Path("id") Long userId, @Query("page") Integer page, @Query("perPage") Integer perPage);

    /**
     * Puts the criteria in the query string even though this is a POST.
     */
    @POST("/users/search")
    Observable<PaginatedList<User>> searchUsers(@Query("criteria") String criteria, @Query("page") Integer page, @Query("perPage") Integer perPage);
}
