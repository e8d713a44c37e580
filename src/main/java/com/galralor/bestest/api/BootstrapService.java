/*
 * Client-side facade for the app's REST endpoints: each method builds a Retrofit service interface
 * from the RestAdapter and calls one endpoint on it. Most methods pass the returned Observable
 * through observe, so the work is subscribed on the io scheduler and results arrive on the Android
 * main thread. login and loginWithFacebook return their result directly, and logout returns its
 * Observable without observe. Paged calls fill in a fixed page size: 50 for user and photo lists
 * and 100 for challenge feeds.
 */
package com.galralor.bestest.api;

import com.galralor.bestest.feature.challenge.image.ImageTypedFile;

import java.util.List;

import retrofit.RestAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BootstrapService
{
  /**
   * Base page size of 50; the user-list and photo sizes equal it, and per-user, per-tag and
   * subscription challenge lists use it directly.
   */
  private static final int DEFAULT_PAGE_SIZE = 50;
  private static final int DEFAULT_USERLIST_PAGE_SIZE = DEFAULT_PAGE_SIZE;
  private static final int DEFAULT_PHOTO_PAGE_SIZE = DEFAULT_PAGE_SIZE;
  /**
   * Larger page of 100, used by getChallenges, joinableChallenges and getMyChallenges.
   */
  private static final int DEFAULT_GLOBAL_FEED_PAGE_SIZE = 100;

  /**
   * The REST API.
   */
  private RestAdapter restAdapter;

  /**
   * Leaves restAdapter null, so the service getters below need the RestAdapter constructor.
   */
  public BootstrapService()
  {}

  public BootstrapService(RestAdapter restAdapter)
  {
    this.restAdapter = restAdapter;
  }


  public Observable<Ping> ping()
  {
    return observe(getPingService().ping());
  }

  public Observable<Boolean> notifyInstall(final String deviceId, final String referrer)
  {
    return observe(getDeviceService().notifyInstall(deviceId, referrer));
  }


  public User login(final String email, final String password)
  {
    // Returns a User instead of an Observable, so the request runs on the calling thread.
    return getUserService().login(email, password);
  }

  public Observable<User> logout()
  {
    // Not passed through observe, so its threads are whatever the Observable from UserService
    // uses.
    return getUserService().logout();
  }

  public User loginWithFacebook(final User user)
  {
    return getUserService().loginWithFacebook(user);
  }

  public Observable<Boolean> deleteCurrentUser()
  {
    return observe(getUserService().deleteCurrentUser());
  }

  public Observable<PaginatedList<User>> getUsers(final int pageNumber)
  {
    return observe(getUserService().getUsers(pageNumber, BootstrapService.DEFAULT_USERLIST_PAGE_SIZE));
  }

  public Observable<PaginatedList<User>> searchUsers(final String criteria)
  {
    // Search always asks for page 1, so at most the first 50 matches come back.
    return observe(getUserService().searchUsers(criteria, 1, BootstrapService.DEFAULT_USERLIST_PAGE_SIZE));
  }

  public Observable<User> getUser(final Long userId)
  {
    return observe(getUserService().getUser(userId));
  }

  public Observable<Notifications> getNotifications(final int pageNumber)
  {
    // Notifications use the user-list page size of 50.
    return observe(getUserService().notifications(pageNumber, DEFAULT_USERLIST_PAGE_SIZE));
  }

  public Observable<PaginatedList<User>> recommendedFriends()
  {
    return observe(getUserService().recommendedFriends());
  }

  public Observable<FriendContactsLookupList> lookupFriends(final FriendContactsLookup lookup)
  {
    return observe(getUserService().lookupFriends(lookup));
  }

  public Observable<PaginatedList<User>> lookupFacebookFriends(final List<String> ids)
  {
    return observe(getUserService().lookupFacebookFriends(ids));
  }

  public Observable<Boolean> inviteFriends(final UserInviteList invitations)
  {
    return observe(getUserService().inviteFriends(invitations));
  }

  public Observable<User> userFollow(Long userId)
  {
    return observe(getUserService().follow(userId));
  }

  public Observable<User> userUnfollow(Long userId)
  {
    return observe(getUserService().unfollow(userId));
  }

  public Observable<PaginatedList<User>> userFollowings(Long userId, final int pageNumber)
  {
    return observe(getUserService().followings(userId, pageNumber, DEFAULT_USERLIST_PAGE_SIZE));
  }

  public Observable<PaginatedList<User>> userFollowers(Long userId, final int pageNumber)
  {
    return observe(getUserService().followers(userId, pageNumber, DEFAULT_USERLIST_PAGE_SIZE));
  }

  public Observable<PaginatedList<User>> myFriends(final int pageNumber, final List<String> lookupIds)
  {
    return observe(getUserService().myFriends(pageNumber, DEFAULT_USERLIST_PAGE_SIZE, lookupIds));
  }

  public Observable<User> currentUser()
  {
    return observe(getUserService().getCurrentUser());
  }

  public Observable<User> updateUser(final User user)
  {
    return observe(getUserService().updateUser(user));
  }


  public Observable<PaginatedList<ChallengeAdjective>> getAdjectives()
  {
    return observe(getChallengeService().adjectives(true));
  }

  public Observable<Challenge> getChallenge(final Long id)
  {
    return observe(getChallengeService().getChallenge(id));
  }


  public Observable<PaginatedList<Challenge>> getChallenges(final int pageNumber)
  {
    return observe(getChallengeService().getChallenges(pageNumber, DEFAULT_GLOBAL_FEED_PAGE_SIZE));
  }

  public Observable<PaginatedList<Challenge>> joinableChallenges(final int pageNumber, final String search)
  {
    return observe(getChallengeService().joinableChallenges(pageNumber, DEFAULT_GLOBAL_FEED_PAGE_SIZE, search));
  }

  public Observable<PaginatedList<Challenge>> getMyChallenges(final int pageNumber)
  {
    return observe(getChallengeService().getMyChallenges(pageNumber, DEFAULT_GLOBAL_FEED_PAGE_SIZE));
  }

  public Observable<Boolean> deleteChallenge(final Challenge challenge)
  {
    // Methods taking a Challenge send only challenge.getId(), so the object just needs its id; a
    // null challenge throws before any request is built.
    return observe(getChallengeService().deleteChallenge(challenge.getId()));
  }

  public Observable<PaginatedList<User>> getChallengeInvites(final Challenge challenge, final int pageNumber)
  {
    return observe(getChallengeService().invites(challenge.getId(), pageNumber, DEFAULT_USERLIST_PAGE_SIZE));
  }

  public Observable<PaginatedList<User>> getChallengeInvitesSearch(final Challenge challenge, String criteria)
  {
    // Like searchUsers, this always requests page 1 of 50.
    return observe(getChallengeService().invitesSearch(challenge.getId(), criteria, 1, DEFAULT_USERLIST_PAGE_SIZE));
  }

  public Observable<Boolean> submitChallengeInvites(Challenge challenge, List<Long> userIds)
  {
    // This invites overload sends the user ids to invite in place of page arguments.
    return observe(getChallengeService().invites(challenge.getId(), userIds));
  }

  public Observable<Boolean> submitChallengeInviteState(Challenge challenge, Long inviteId, final boolean accept)
  {
    // Enum names are lowercased before sending: accept true sends "accepted", false sends
    // "ignored".
    return observe(getChallengeService().inviteState(challenge.getId(), inviteId, accept ?
        ChallengeInvite.State.ACCEPTED.toString().toLowerCase() : ChallengeInvite.State.IGNORED.toString().toLowerCase()));
  }

  public Observable<ChallengeJoinList> joinsForChallenge(final Long challengeId,
                                                         final int pageNumber,
                                                         final boolean popular)
  {
    return observe(getChallengeService().joinsForChallenge(challengeId, pageNumber, DEFAULT_PHOTO_PAGE_SIZE, popular));
  }

  public Observable<PaginatedList<User>> membersForChallenge(final Long challengeId, final int pageNumber)
  {
    return observe(getChallengeService().membersForChallenge(challengeId, pageNumber, DEFAULT_USERLIST_PAGE_SIZE));
  }

  public Observable<Challenge> challengePrepareJoin(final Challenge challenge)
  {
    return observe(getChallengeService().prepareJoin(challenge.getId()));
  }

  public Observable<ChallengeJoin> challengeJoin(final Challenge challenge, final ImageTypedFile image, final String caption)
  {
    return observe(getChallengeService().join(challenge.getId(), caption, image));
  }

  public Observable<Challenge> deleteJoin(final Long challengeId, final ChallengeJoin challengeJoin)
  {
    return observe(getChallengeService().deleteJoin(challengeId, challengeJoin.getId()));
  }

  public Observable<Boolean> reportJoin(final ChallengeJoin challengeJoin, final String reason)
  {
    // The challenge id is read from the join itself, so challengeJoin.getChallenge() must be
    // non-null.
    return observe(getChallengeService().reportJoin(challengeJoin.getChallenge().getId(), challengeJoin.getId(), reason));
  }

  public Observable<ChallengeJoinList> challengeJoinsForUser(final Long id, final int pageNumber)
  {
    return observe(getChallengeService().joinsForUser(id, pageNumber, DEFAULT_PHOTO_PAGE_SIZE));
  }

  public Observable<ChallengeVote> challengeVote(final Challenge challenge, final ChallengeJoin challengeJoin, final ChallengeVote.State state)
  {
    // Unlike submitChallengeInviteState, the vote state is sent with toString() and not
    // lowercased.
    return observe(getChallengeService().vote(challenge.getId(), challengeJoin.getId(), state.toString()));
  }

  public Observable<PaginatedList<Challenge>> challengesForUser(final Long userId, final int pageNumber)
  {
    // Per-user challenge lists use the base size of 50, not the feed size of 100.
    return observe(getChallengeService().challengesForUser(userId, pageNumber, DEFAULT_PAGE_SIZE));
  }

  public Observable<PaginatedList<Challenge>> challengesForTag(final String tag, final int pageNumber)
  {
    return observe(getChallengeService().challengesForTag(tag, pageNumber, DEFAULT_PAGE_SIZE));
  }

  public Observable<PaginatedList<User>> subscribersForChallenge(final Long challengeId, final int pageNumber)
  {
    return observe(getChallengeService().subscribersForChallenge(challengeId, pageNumber, DEFAULT_USERLIST_PAGE_SIZE));
  }

  public Observable<Challenge> challengeSubscribe(final Challenge challenge)
  {
    return observe(getChallengeService().subscribe(challenge.getId()));
  }

  public Observable<Challenge> challengeUnsubscribe(final Challenge challenge)
  {
    return observe(getChallengeService().unsubscribe(challenge.getId()));
  }

  public Observable<PaginatedList<Challenge>> subscriptionsForUser(final Long userId, final int pageNumber)
  {
    return observe(getChallengeService().subscriptionsForUser(userId, pageNumber, DEFAULT_PAGE_SIZE));
  }

  public Observable<SiteContent> siteContentFor(final String key)
  {
    return observe(getSiteContentService().siteContentFor(key));
  }


  /**
   * @return the RestAdapter holding all our endpoints.
   */
  private RestAdapter getRestAdapter()
  {
    return restAdapter;
  }

  public UserService getUserService()
  {
    // create runs on every access, so each call builds a new service proxy from the shared
    // RestAdapter.
    return getRestAdapter().create(UserService.class);
  }

  public ChallengeService getChallengeService()
  {
    return getRestAdapter().create(ChallengeService.class);
  }

  private SiteContentService getSiteContentService()
  {
    return getRestAdapter().create(SiteContentService.class);
  }

  private PingService getPingService()
  {
    return getRestAdapter().create(PingService.class);
  }

  private DeviceService getDeviceService()
  {
    return getRestAdapter().create(DeviceService.class);
  }

  /**
   * subscribeOn moves the request onto the io scheduler and observeOn delivers onNext and onError
   * on the main thread, so subscribers can update views directly.
   */
  private <T> Observable<T> observe(final Observable<T> observable)
  {
    return observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }
}
