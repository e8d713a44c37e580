/*
 * Retrofit interface for the challenge endpoints: listing, creating, joining, inviting,
 * subscribing, deleting, reporting and voting. Each method returns an RxJava Observable carrying
 * the parsed response. List calls take page and perPage and return a PaginatedList, or a
 * ChallengeJoinList for joins, which also carries the challenge.
 */
package com.galralor.bestest.api;

import com.galralor.bestest.feature.challenge.image.ImageTypedFile;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ChallengeService {

    @GET("/users/{id}/challenges")
    Observable<PaginatedList<Challenge>> challengesForUser(@Path("id") Long id, @Query("page") Integer page, @Query("perPage") Integer perPage);

    @GET("/challenges")
    Observable<PaginatedList<Challenge>> getChallenges(@Query("page") Integer page, @Query("perPage") Integer perPage);

    /**
     * Sends criteria as an extra query parameter alongside the usual paging parameters.
     */
    @GET("/challenges/joinables")
    Observable<PaginatedList<Challenge>> joinableChallenges(@Query("page") Integer page, @Query("perPage") Integer perPage, @Query("criteria") String criteria);

    @GET("/challenges/{id}")
    Observable<Challenge> getChallenge(@Path("id") Long id);

    @GET("/users/current/mychallenges")
    Observable<PaginatedList<Challenge>> getMyChallenges(@Query("page") Integer page, @Query("perPage") Integer perPage);

    @GET("/users/{id}/subscriptions")
    Observable<PaginatedList<Challenge>> subscriptionsForUser(@Path("id") Long id, @Query("page") Integer page, @Query("perPage") Integer perPage);

    @GET("/challenge/adjectives")
    Observable<PaginatedList<ChallengeAdjective>> adjectives(@Query("includeCustom") boolean includeCustom);

    /**
     * Multipart variant that sends the fields as query parameters and the image as the "file"
     * part. It also adds a caption, which the plain overload below lacks.
     */
    @Multipart
    @POST("/challenges")
    Observable<Challenge> createChallenge(@Query("adjectiveId") Long adjectiveId,
                                          @Query("customAdjective") String customAdjective,
                                          @Query("title") String title,
                                          @Query("description") String description,
                                          @Query("caption") String caption,
                                          @Query("isPublic") boolean isPublic,
                                          @Query("allowMultipleEntry") boolean allowMultipleEntry,
                                          @Query("invites") List<Long> invites,
                                          @Part("file") ImageTypedFile file);

    /**
     * Sends the user ids as the request body, whereas the GET invites overload on the same path
     * pages through invited users.
     */
    @POST("/challenges/{id}/invites")
    Observable<Boolean> invites(@Path("id") Long id, @Body List<Long> userIds);

    /**
     * Same path and fields as the multipart overload but with no caption or image, sent as an
     * ordinary POST.
     */
    @POST("/challenges")
    Observable<Challenge> createChallenge(@Query("adjectiveId") Long adjectiveId,
                                          @Query("customAdjective") String customAdjective,
                                          @Query("title") String title,
                                          @Query("description") String description,
                                          @Query("isPublic") boolean isPublic,
                                          @Query("allowMultipleEntry") boolean allowMultipleEntry,
                                          @Query("invites") List<Long> invites);

    @GET("/challenges/tag")
    Observable<PaginatedList<Challenge>> challengesForTag(@Query("tag") String tag, @Query("page") Integer page, @Query("perPage") Integer perPage);

    @GET("/challenges/{id}/members")
    Observable<PaginatedList<User>> membersForChallenge(@Path("id") Long id, @Query("page") Integer page, @Query("perPage") Integer perPage);

    @GET("/challenges/{id}/invites")
    Observable<PaginatedList<User>> invites(@Path("id") Long id, @Query("page") Integer page, @Query("perPage") Integer perPage);

    /**
     * Both ids go into the path, and the state travels as a plain string query parameter.
     */
    @POST("/challenges/{id}/invites/{inviteId}")
    Observable<Boolean> inviteState(@Path("id") Long id, @Path("inviteId") Long inviteId, @Query("state") String state);

    @GET("/challenges/{id}/invites/search")
    Observable<PaginatedList<User>> invitesSearch(@Path("id") Long id, @Query("criteria") String criteria, @Query("page") Integer page, @Query("perPage") Integer perPage);

    @GET("/challenges/{id}/subscribers")
    Observable<PaginatedList<User>> subscribersForChallenge(@Path("id") Long id, @Query("page") Integer page, @Query("perPage") Integer perPage);

    /**
     * Uses the joins path with GET and returns the Challenge, while join below posts the entry
     * with its caption and image.
     */
    @GET("/challenges/{id}/joins/prepare")
    Observable<Challenge> prepareJoin(@Path("id") Long id);

    @Multipart
    @POST("/challenges/{id}/joins")
    Observable<ChallengeJoin> join(@Path("id") Long id, @Query("caption") String caption,
                                   @Part("file") ImageTypedFile file);

    /**
     * sortByLikes is a boxed Boolean, so a caller can pass null as well as true or false.
     */
    @GET("/challenges/{id}/joins")
    Observable<ChallengeJoinList> joinsForChallenge(@Path("id") Long id, @Query("page") Integer page, @Query("perPage") Integer perPage, @Query("sortByLikes") Boolean sortByLikes);

    @GET("/users/{id}/joins")
    Observable<ChallengeJoinList> joinsForUser(@Path("id") Long id, @Query("page") Integer page, @Query("perPage") Integer perPage);

    /**
     * Subscribing posts and unsubscribing deletes on the same path, and both return the Challenge.
     */
    @POST("/challenges/{id}/subscribe")
    Observable<Challenge> subscribe(@Path("id") Long id);

    @DELETE("/challenges/{id}")
    Observable<Boolean> deleteChallenge(@Path("id") Long id);

    /**
     * Removing a join returns the updated Challenge rather than the Boolean that deleteChallenge
     * returns.
     */
    @DELETE("/challenges/{id}/joins/{joinId}")
    Observable<Challenge> deleteJoin(@Path("id") Long id, @Path("joinId") Long joinId);

    @POST("/challenges/{id}/joins/{joinId}/report")
    Observable<Boolean> reportJoin(@Path("id") Long id, @Path("joinId") Long joinId, @Query("reason") String reason);

    @DELETE("/challenges/{id}/subscribe")
    Observable<Challenge> unsubscribe(@Path("id") Long id);

    /**
     * The vote state is a path segment given as a string, placed after the join id.
     */
    @POST("/challenges/{id}/vote/{joinId}/{state}")
    Observable<ChallengeVote> vote(@Path("id") Long id, @Path("joinId") Long joinId, @Path("state") String state);
}
