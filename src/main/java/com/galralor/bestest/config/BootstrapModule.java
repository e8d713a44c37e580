/*
 * Sets up the Dagger 1 object graph for the app: an event bus, REST service objects, user and
 * token providers, analytics and an Instagram service. The chain runs from UserService or
 * ChallengeService to BootstrapService, then to a RestAdapter built from an error handler, a
 * request interceptor and a Gson converter. The singleton AuthTokenProvider is shared by every
 * interceptor the graph creates, so each adapter attaches the same token source. The injects list
 * names the classes whose fields this graph may inject, and complete = false lets Context and
 * UserAgentProvider, which have no provider method here, be supplied from elsewhere in the graph.
 */
package com.galralor.bestest.config;

import android.content.Context;
import android.util.Log;

import com.galralor.bestest.analytics.AnalyticsInstallReferrerReceiver;
import com.galralor.bestest.analytics.AnalyticsTracker;
import com.galralor.bestest.api.AuthTokenProvider;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.ChallengeService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.UserService;
import com.galralor.bestest.api.core.DateAsLongSerializer;
import com.galralor.bestest.api.core.PostFromAnyThreadBus;
import com.galralor.bestest.api.core.RestAdapterRequestInterceptor;
import com.galralor.bestest.api.core.RestErrorHandler;
import com.galralor.bestest.api.core.UserAgentProvider;
import com.galralor.bestest.authenticator.BootstrapAuthenticatorActivity;
import com.galralor.bestest.authenticator.FacebookAuthenticatorActivity;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.NavigationDrawerGuestModeFragment;
import com.galralor.bestest.feature.NavigationDrawerUserModeFragment;
import com.galralor.bestest.feature.NavigationDrawerUserModeProfileViewHolder;
import com.galralor.bestest.feature.SchemeInterceptorActivity;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.challenge.PhotosFragment;
import com.galralor.bestest.feature.challenge.PhotosViewHolder;
import com.galralor.bestest.feature.challenge.SponsoredChallengeActivity;
import com.galralor.bestest.feature.challenge.SponsoredChallengeHeader;
import com.galralor.bestest.feature.challenge.SubscribersFragment;
import com.galralor.bestest.feature.challenge.SubscribersViewHolder;
import com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeCreateActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeCreateImageActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeCreateInvitesActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeCreatePermissionActivity;
import com.galralor.bestest.feature.challenge.image.ImageCropActivity;
import com.galralor.bestest.feature.challenge.image.ImageUploadActivity;
import com.galralor.bestest.feature.challenge.image.ImageViewActivity;
import com.galralor.bestest.feature.challenge.image.RecentImagesViewHolder;
import com.galralor.bestest.feature.challenge.invite.InviteMembersActivity;
import com.galralor.bestest.feature.challenge.invite.InviteMembersViewHolder;
import com.galralor.bestest.feature.challenge.share.ShareChallengeDialog;
import com.galralor.bestest.feature.challenge.share.ShareChallengeJoinDialog;
import com.galralor.bestest.feature.challenge.share.ShareIntentViewHolder;
import com.galralor.bestest.feature.challenge.share.ShareReceiverActivity;
import com.galralor.bestest.feature.challenge.share.ShareReceiverSelectChallengeActivity;
import com.galralor.bestest.feature.feed.GlobalFeedViewHolder;
import com.galralor.bestest.feature.feed.GlobalFeedsFragment;
import com.galralor.bestest.feature.notification.NotificationFollowChallengeViewHolder;
import com.galralor.bestest.feature.notification.NotificationFollowUserViewHolder;
import com.galralor.bestest.feature.notification.NotificationHeaderViewHolder;
import com.galralor.bestest.feature.notification.NotificationImageRejectedItemViewHolder;
import com.galralor.bestest.feature.notification.NotificationInviteChallengeViewHolder;
import com.galralor.bestest.feature.notification.NotificationLikeChallengeItemViewHolder;
import com.galralor.bestest.feature.notification.NotificationUploadChallengeItemViewHolder;
import com.galralor.bestest.feature.notification.NotificationViewHolder;
import com.galralor.bestest.feature.notification.NotificationsActivity;
import com.galralor.bestest.feature.notification.PendingRequestHeaderViewHolder;
import com.galralor.bestest.feature.notification.PendingRequestShowAllViewHolder;
import com.galralor.bestest.feature.notification.PendingRequestViewHolder;
import com.galralor.bestest.feature.profile.ChallengesFragment;
import com.galralor.bestest.feature.profile.FollowersViewHolder;
import com.galralor.bestest.feature.profile.SubscriptionsFragment;
import com.galralor.bestest.feature.profile.UserFollowersActivity;
import com.galralor.bestest.feature.profile.UserFollowingsActivity;
import com.galralor.bestest.feature.profile.UserPhotosFragment;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.profile.UserProfileEditActivity;
import com.galralor.bestest.feature.profile.friend.ConnectContactUserContactViewHolder;
import com.galralor.bestest.feature.profile.friend.ConnectContactUserViewHolder;
import com.galralor.bestest.feature.profile.friend.ConnectContactViewHolder;
import com.galralor.bestest.feature.profile.friend.ConnectContactsActivity;
import com.galralor.bestest.feature.profile.friend.ConnectFacebookFriendsActivity;
import com.galralor.bestest.feature.profile.friend.ConnectFriendHeaderView;
import com.galralor.bestest.feature.profile.friend.ConnectFriendSearchHeaderView;
import com.galralor.bestest.feature.profile.friend.ConnectFriendViewHolder;
import com.galralor.bestest.feature.profile.friend.ConnectFriendsActivity;
import com.galralor.bestest.feature.settings.NotificationCenterActivity;
import com.galralor.bestest.feature.settings.SettingItemViewHolder;
import com.galralor.bestest.feature.settings.SettingsActivity;
import com.galralor.bestest.feature.sitecontent.SiteContentActivity;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer;
import com.galralor.bestest.service.gcm.GoogleCloudMessagingIntentService;
import com.galralor.bestest.service.instagram.InstagramMediaViewHolder;
import com.galralor.bestest.service.instagram.InstagramOAuthDialog;
import com.galralor.bestest.service.instagram.InstagramPickerActivity;
import com.galralor.bestest.service.instagram.InstagramService;
import com.galralor.bestest.ui.BootstrapAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.NewRelic;
import com.squareup.otto.Bus;

import dagger.Provides;

import java.util.Date;

import javax.inject.Singleton;

import retrofit.Profiler;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Dagger module for setting up provides statements.
 * Register all of your entry points below.
 */
@dagger.Module(
        complete = false,
        injects = {
                AnalyticsTracker.class,
                AnalyticsInstallReferrerReceiver.class,
                BootstrapAlertDialog.class,
                BootstrapApplication.class,
                BootstrapAuthenticatorActivity.class,
                ChallengeActivity.class,
                ChallengeAdjectivePickerActivity.AdjectiveViewHolder.class,
                ChallengeAdjectivePickerActivity.class,
                ChallengeCreateActivity.class,
                ChallengeCreateImageActivity.class,
                ChallengeCreateInvitesActivity.class,
                ChallengeCreatePermissionActivity.class,
                ChallengesFragment.class,
                ConnectContactUserContactViewHolder.class,
                ConnectContactUserViewHolder.class,
                ConnectContactViewHolder.class,
                ConnectContactsActivity.class,
                ConnectFacebookFriendsActivity.class,
                ConnectFriendHeaderView.class,
                ConnectFriendSearchHeaderView.class,
                ConnectFriendsActivity.class,
                FacebookAuthenticatorActivity.class,
                UserFollowersActivity.class,
                FollowersViewHolder.class,
                UserFollowingsActivity.class,
                GlobalFeedViewHolder.class,
                GlobalFeedsFragment.class,
                GoogleCloudMessagingInitializer.class,
                GoogleCloudMessagingIntentService.class,
                ImageCropActivity.class,
                ImageUploadActivity.class,
                ImageViewActivity.class,
                InstagramMediaViewHolder.class,
                InstagramOAuthDialog.class,
                InstagramPickerActivity.class,
                InviteMembersActivity.class,
                InviteMembersViewHolder.class,
                HomeActivity.class,
                SubscribersViewHolder.class,
                NavigationDrawerGuestModeFragment.class,
                NavigationDrawerUserModeFragment.class,
                NavigationDrawerUserModeProfileViewHolder.class,
                NotificationCenterActivity.class,
                NotificationFollowChallengeViewHolder.class,
                NotificationFollowUserViewHolder.class,
                NotificationHeaderViewHolder.class,
                NotificationImageRejectedItemViewHolder.class,
                NotificationInviteChallengeViewHolder.class,
                NotificationLikeChallengeItemViewHolder.class,
                NotificationUploadChallengeItemViewHolder.class,
                NotificationViewHolder.class,
                NotificationsActivity.class,
                PendingRequestHeaderViewHolder.class,
                PendingRequestShowAllViewHolder.class,
                PendingRequestViewHolder.class,
                UserPhotosFragment.class,
                PhotosFragment.class,
                PhotosViewHolder.class,
                RecentImagesViewHolder.class,
                ConnectFriendViewHolder.class,
                SchemeInterceptorActivity.class,
                SettingItemViewHolder.class,
                SettingsActivity.class,
                ShareChallengeDialog.class,
                ShareChallengeJoinDialog.class,
                ShareIntentViewHolder.class,
                ShareReceiverActivity.class,
                ShareReceiverSelectChallengeActivity.class,
                SiteContentActivity.class,
                SplashActivity.class,
                SponsoredChallengeActivity.class,
                SponsoredChallengeHeader.class,
                SubscribersFragment.class,
                SubscriptionsFragment.class,
                UserProfileActivity.class,
                UserProfileEditActivity.class
        }
)
public class BootstrapModule {

    // One bus per graph, so every injected class posts and subscribes on the same instance; a
    // second bus would split events between subscribers that never see each other.
    @Provides
    @Singleton
    Bus provideOttoBus() {
        return new PostFromAnyThreadBus();
    }

    // Unscoped, so each injection point asking for BootstrapService gets a new one, each built on
    // a newly provided RestAdapter.
    @Provides
    BootstrapService provideBootstrapService(RestAdapter restAdapter) {
        return new BootstrapService(restAdapter);
    }

    // Singleton: the first request builds a BootstrapService, and the UserService taken from it is
    // reused for the life of the graph, whatever later BootstrapService instances exist.
    @Provides
    @Singleton
    UserService provideUserService(BootstrapService bootstrapService) {
        return bootstrapService.getUserService();
    }

    // Same pattern as the user service: built once from the first BootstrapService provided for
    // it, then shared.
    @Provides
    @Singleton
    ChallengeService provideChallengeService(BootstrapService bootstrapService) {
        return bootstrapService.getChallengeService();
    }

    // Context is not provided in this module; it must come from another module in the graph,
    // otherwise Dagger fails when it resolves this binding.
    @Provides
    @Singleton
    CurrentUserProvider provideCurrentUserProvider(Context context) {
        return new CurrentUserProvider(context);
    }

    // Kept singleton because the interceptor is unscoped: every interceptor instance receives this
    // same provider, so all adapters read the same token state.
    @Provides
    @Singleton
    AuthTokenProvider provideAuthTokenProvider() {
        return new AuthTokenProvider();
    }

    // A single tracker per graph; AnalyticsTracker is also listed in injects, so its own fields
    // can be filled by this graph.
    @Provides
    @Singleton
    AnalyticsTracker provideAnalyticsTracker(Context context) {
        return new AnalyticsTracker(context);
    }

    // Unscoped, so each RestAdapter receives its own Gson built with identical settings.
    @Provides
    Gson provideGson() {
        GsonBuilder builder = new GsonBuilder();
        // The pattern gives day precision with no time of day, for any date that Gson formats with
        // this pattern instead of the adapter registered below.
        builder.setDateFormat("yyyy-MM-dd");
        // The adapter is registered for java.util.Date exactly, matching the Date import, not for
        // its subclasses.
        builder.registerTypeAdapter(Date.class, new DateAsLongSerializer());
        return builder.create();
    }

    // A new handler per adapter; it is handed to Retrofit, which routes request failures through
    // it.
    @Provides
    RestErrorHandler provideRestErrorHandler() {
        return new RestErrorHandler();
    }

    // Combines the user agent source and the shared token provider so each outgoing request can be
    // decorated with both.
    @Provides
    RestAdapterRequestInterceptor provideRestAdapterRequestInterceptor(UserAgentProvider userAgentProvider, AuthTokenProvider authTokenProvider) {
        return new RestAdapterRequestInterceptor(userAgentProvider, authTokenProvider);
    }

    // Error handler, interceptor and Gson all arrive through the graph, so each call here yields a
    // fully wired adapter.
    @Provides
    RestAdapter provideRestAdapter(RestErrorHandler restErrorHandler, RestAdapterRequestInterceptor restRequestInterceptor, Gson gson) {
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("bestlist.api.endpoint", "https://api.app-backend.example/api/v1"))
                .setErrorHandler(restErrorHandler)
                .setRequestInterceptor(restRequestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new RestAdapter.Log() {
                    // Routes any Retrofit log line to logcat under the Bestlist tag.
                    @Override
                    public void log(String message) {
                        // Info level, tag Bestlist, message unchanged.
                        Log.i("Bestlist", message);
                    }
                })
                .setConverter(new GsonConverter(gson))
                .setProfiler(new Profiler<Long>() {
                    // Retrofit calls beforeCall just before a request and passes its return value
                    // back to afterCall as beforeCallData.
                    @Override
                    public Long beforeCall() {
                        // The start time in epoch milliseconds becomes the transaction start
                        // reported to New Relic.
                        return System.currentTimeMillis();
                    }

                    // Reports each finished request to New Relic, joining base URL and path with one slash.
                    @Override
                    public void afterCall(Profiler.RequestInformation requestInfo, long elapsedTime, int statusCode, Long beforeCallData) {
                        // The base URL is the adapter's endpoint, and the relative path is the
                        // request path Retrofit resolved.
                        String baseUrl = requestInfo.getBaseUrl();
                        String relativePath = requestInfo.getRelativePath();
                        // Example: base ending in v1 with path users yields v1/users joined by one
                        // slash; if the base already ends with a slash or the path starts with
                        // one, they are concatenated as is. End time is start plus elapsed
                        // milliseconds, so a start of 1000 and 250 ms elapsed gives 1250. Request
                        // content length is reported as bytes sent, and bytes received is always
                        // 0.
                        NewRelic.noticeHttpTransaction(!baseUrl.endsWith("/") && !relativePath.startsWith("/")
                                        ? baseUrl + "/" + relativePath : baseUrl + relativePath,
                                requestInfo.getMethod(), statusCode,
                                beforeCallData.longValue(), beforeCallData.longValue() + elapsedTime,
                                requestInfo.getContentLength(), 0L);
                    }
                })
                .build();
    }

    // One InstagramService per graph, built with the Context supplied from elsewhere in the graph,
    // and shared by the Instagram dialog, picker and view holder listed in injects.
    @Provides
    @Singleton
    InstagramService provideInstagramService(Context context) {
        return new InstagramService(context);
    }
}
