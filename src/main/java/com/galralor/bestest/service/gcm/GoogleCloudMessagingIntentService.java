/*
 * Turns incoming Google Cloud Messaging intents into system notifications. onHandleIntent filters
 * the push, then either shows a custom notification at once or posts an
 * IncomingPushNotificationEvent on the Otto bus for the logged-in recipient. The service
 * subscribes only to DeadEvent, so it acts on a push event only when Otto finds no other
 * subscriber for it; onDeadEvent then cancels a notification, stores the push for a quiet period,
 * or builds one of the typed notifications. Bus registration happens in attachBaseContext and is
 * undone in onDestroy, and each handled intent ends with completeWakefulIntent to release the
 * receiver's wake lock.
 */
package com.galralor.bestest.service.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.User;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.notification.NotificationsActivity;
import com.galralor.bestest.util.PreferencesUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestlist.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

import javax.inject.Inject;

import rx.Observer;

public class GoogleCloudMessagingIntentService extends IntentService {

    @Inject Bus bus;
    @Inject CurrentUserProvider currentUserProvider;
    @Inject BootstrapService bootstrapService;

    public GoogleCloudMessagingIntentService() {
        super("GoogleCloudMessagingIntentService");
        // Injection runs in the constructor so that bus is already set when attachBaseContext
        // registers the service.
        Injector.inject(this);
    }

    // Service

    @Override protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(baseContext);

        try {
            // Registering is what lets onDeadEvent receive Otto's DeadEvent wrappers; a failure is
            // only logged, and then this instance never builds a typed notification.
            bus.register(this);
        } catch (Throwable failure) {
            Log.w("Bestlist", "Bus-registering fail!", failure);
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();

        try {
            // Unregistering stops dead events from reaching a destroyed service; a failure is
            // logged rather than thrown, since Otto throws when the object was never registered,
            // as happens if registration itself failed.
            bus.unregister(this);
        } catch (Throwable failure) {
            Log.w("Bestlist", "Bus-unregistering fail!", failure);
        }
    }

    @Override protected void onHandleIntent(final Intent intent) {
        final Bundle extras = intent.getExtras();
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        final String messageType = gcm.getMessageType(intent);

        // Only downstream data messages with at least one extra are handled; other message types
        // such as send errors or deleted-message notices go straight to the wake-lock release at
        // the end.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            final String notificationTag = extras.getString("tag");

            // REGISTERED pushes are dropped here without a notification or a bus event.
            if (!REGISTERED_TAG.equals(notificationTag)) {
                // Returns null when userId is absent; a value that is not a whole number throws
                // NumberFormatException.
                final Long userId = id(extras, "userId");

                // Used to send custom notification on demand (ignoring user's config)
                if (CUSTOM_NOTIFICATION_TAG.equals(notificationTag) && notifyCustomNotification(extras)) {
                    // notifyCustomNotification returns true in every case, so a custom push always
                    // releases the wake lock and returns here, skipping the user check and the bus
                    // post.
                    GoogleCloudMessagingBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                // Post other notifications only for the logged-in user they are addressed to
                if (currentUserProvider.get() != null && userId != null && currentUserProvider.get().getId().equals(userId)) {
                    // Strings.toInt is given 0 and User.MobileOptions.ALL_OPTIONS as fallbacks for
                    // the unread count and the option bits.
                    int unreadCount = Strings.toInt(extras.getString("unreadCount"), 0);
                    int mobileOptions = Strings.toInt(extras.getString("mobileOptions"), User.MobileOptions.ALL_OPTIONS);
                    // When no other subscriber takes this event, Otto wraps it in a DeadEvent and
                    // delivers it to onDeadEvent in this service.
                    bus.post(new IncomingPushNotificationEvent(notificationTag, extras, unreadCount, mobileOptions));
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GoogleCloudMessagingBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Notification id taken from the "id" extra with 0 as the fallback; together with a tag it
     * identifies the notification to show, replace or cancel.
     */
    private int id(final Bundle extras) {
        return Strings.toInt(extras.getString("id"), 0);
    }

    /**
     * Nullable variant: an absent key gives null, otherwise the text is parsed as a long, so a
     * non-numeric value throws NumberFormatException.
     */
    private Long id(final Bundle extras, final String key) {
        String valueAsString = extras.getString(key, null);
        return valueAsString != null ? Long.valueOf(Long.parseLong(valueAsString)) : null;
    }

    // Internal

    private NotificationManager notificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private NotificationCompat.Builder newNotificationBuilder(final String contentTitle, final String contentText, final PendingIntent contentIntent) {
        Bitmap largeIcon = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.bestest);

        // Auto-cancel removes the notification when tapped, and only-alert-once keeps an update to
        // a notification with the same tag and id from sounding again.
        return new NotificationCompat.Builder(this)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.bestest)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent)
                .setColor(getResources().getColor(R.color.bestest_blue));
    }

    private void showNotification(final String tag, final int id, final NotificationCompat.Builder builder) {
        // NotificationManager keys notifications by tag plus id, so a new notification with the
        // same pair replaces the old one, and cancel must use that same pair.
        notificationManager().notify(tag, id, builder.build());
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe public void onDeadEvent(final DeadEvent deadEvent) {
        Log.d("Bestlist", String.format("DeadEvent:%s|%s", deadEvent.event, deadEvent.source));

        // Only push events are acted on; dead events of any other type are just logged above.
        if (deadEvent.event instanceof IncomingPushNotificationEvent) {
            IncomingPushNotificationEvent event = (IncomingPushNotificationEvent) deadEvent.event;

            // The unread count is stored before any branch, so it is updated even when the push is
            // cancelled, stored for later or filtered out by options.
            PreferencesUtils.setFlashIconActivated(getBaseContext(), event.unreadCount);

            // For example tag FOLLOW_USER! with id 7 cancels the FOLLOW_USER notification with id
            // 7; replace removes every '!' in the tag, not only the last one.
            if (event.tag.endsWith("!")) {
                // a tag ending in '!' cancels the notification shown under the plain tag

                notificationManager().cancel(event.tag.replace("!", ""), id(event.extras) );
            } else {
                Long userId = id(event.extras, "userId");
                Long otherUserId = id(event.extras, "otherUserId");

                // A push whose userId equals otherUserId is dropped, except for
                // STALLED_ACTIVITY_USER; the check applies only when both ids are present.
                if (userId != null && otherUserId != null && userId.equals(otherUserId) && !event.is(STALLED_ACTIVITY_USER_TAG)) {
                    return;
                }

                // Closed hours are judged by the device's local clock, while the quiet period
                // comes from a stored preference; either one is enough to defer the push.
                if (closedHours() || shouldBeQuiet()) {
                    // store to be sent once the quiet period is over
                    storeForFuture(event);
                } else {
                    // A stored push with a higher priority replaces this one, under its own tag.
                    // The option bits still come from the current push.
                    event = nextFuture(event);

                    // Branches are tried in order and each needs both the tag and its option bit,
                    // so the first match wins; a known tag whose option bit is off falls through
                    // to the log.
                    if (event.is(FOLLOW_CHALLENGE_TAG, User.MobileOptions.FOLLOW_CHALLENGE)) {
                        notifyFollowChallenge(event.extras);
                    } else if (event.is(LIKE_CHALLENGE_ITEM_TAG, User.MobileOptions.LIKE_CHALLENGE_ITEM)) {
                        notifyLikeChallengeItem(event.extras);
                    } else if (event.is(FOLLOW_USER_TAG, User.MobileOptions.FOLLOW_USER)) {
                        notifyFollowUser(event.extras);
                    } else if (event.is(INVITE_CHALLENGE_TAG, User.MobileOptions.CHALLENGE_INVITE)) {
                        notifyInviteChallenge(event.extras);
                    } else if (event.is(UPLOAD_CHALLENGE_ITEM_TAG, User.MobileOptions.UPLOAD_CHALLENGE_ITEM)) {
                        notifyUploadChallengeItem(event.extras);
                    } else if (event.is(CREATE_CHALLENGE_TAG, User.MobileOptions.CREATE_CHALLENGE)) {
                        notifyCreateChallenge(event.extras);
                    } else if (event.is(STALLED_ACTIVITY_CHALLENGE_TAG, User.MobileOptions.STALLED_ACTIVITY_CHALLENGE)) {
                        notifyStalledActivityChallenge(event.extras);
                    } else if (event.is(STALLED_ACTIVITY_USER_TAG, User.MobileOptions.STALLED_ACTIVITY_USER)) {
                        notifyStalledActivityUser(event.extras);
                    } else if (!event.is(HEARTBEAT_TAG)) {
                        Log.d("Bestlist", String.format("GCM: Ignored by options - %s", event));
                    }
                }
            }
        }
    }

    private void notifyFollowChallenge(final Bundle extras) {
        int id = id(extras);
        Intent showIntent = new Intent(this, NotificationsActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes the NotificationsActivity intents of these
        // typed notifications share one PendingIntent, so tapping any of them opens the same
        // screen.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = getString(R.string.notifications_item_follow_challenge_push, extras.getString("otherUsername"));
        String contentText = extras.getString("challengeTitle");
        NotificationCompat.Builder builder = newNotificationBuilder(contentTitle, contentText, contentIntent);
        showNotification(FOLLOW_CHALLENGE_TAG, id, builder);
    }

    private void notifyLikeChallengeItem(final Bundle extras) {
        int id = id(extras);
        Intent showIntent = new Intent(this, NotificationsActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = getString(R.string.notifications_item_like_challenge_push, extras.getString("otherUsername"));
        String contentText = extras.getString("challengeTitle");
        NotificationCompat.Builder builder = newNotificationBuilder(contentTitle, contentText, contentIntent);
        showNotification(LIKE_CHALLENGE_ITEM_TAG, id, builder);
    }

    private void notifyFollowUser(final Bundle extras) {
        int id = id(extras);
        Intent showIntent = new Intent(this, NotificationsActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = getString(R.string.notifications_item_follow_you_push, extras.getString("otherUsername"));
        // Follow-user pushes are shown with a title only and no content text.
        NotificationCompat.Builder builder = newNotificationBuilder(contentTitle, null, contentIntent);
        showNotification(FOLLOW_USER_TAG, id, builder);
    }

    private void notifyInviteChallenge(final Bundle extras) {
        int id = id(extras);
        Intent showIntent = new Intent(this, NotificationsActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = getString(R.string.notifications_item_pending_request_invite_push, extras.getString("otherUsername"));
        String contentText = extras.getString("challengeTitle");
        NotificationCompat.Builder builder = newNotificationBuilder(contentTitle, contentText, contentIntent);
        showNotification(INVITE_CHALLENGE_TAG, id, builder);
    }

    private void notifyUploadChallengeItem(final Bundle extras) {
        final int id = id(extras);
        // The "id" extra is read twice: as an int for the notification id and as a nullable long
        // that is passed to the challenge screen as the join id.
        final Long joinId = id(extras, "id");
        final Long challengeId = id(extras, "challengeId");

        // build only after we receive challenge (asynchronous)
        bootstrapService.getChallenge(challengeId)
            .subscribe(new Observer<Challenge>() {
                @Override public void onCompleted() {}

                @Override public void onError(Throwable e) {
                    // On error no notification appears and the only trace is the Crashlytics log.
                    Crashlytics.logException(e);
                }

                @Override public void onNext(Challenge challenge) {
                    Intent showIntent = challenge.buildShowIntent(GoogleCloudMessagingIntentService.this);
                    showIntent.putExtra("challenge.join.id", joinId);
                    // Here the request code is the notification id, so pushes with different ids
                    // keep separate PendingIntents, each opening its own challenge and join.
                    PendingIntent contentIntent = PendingIntent.getActivity(GoogleCloudMessagingIntentService.this, id, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    String contentTitle = getString(R.string.notifications_item_upload_challenge_item_push, extras.getString("otherUsername"));
                    String contentText = extras.getString("challengeTitle");
                    NotificationCompat.Builder builder = newNotificationBuilder(contentTitle, contentText, contentIntent);
                    showNotification(UPLOAD_CHALLENGE_ITEM_TAG, id, builder);
                }
        });
    }

    private void notifyCreateChallenge(final Bundle extras) {
        final int id = id(extras);
        // Here "id" is used both as the notification id and as the challenge id to fetch, unlike
        // the upload push, which reads a separate challengeId extra.
        final Long challengeId = id(extras, "id");

        // build only after we receive challenge (asynchronous)
        bootstrapService.getChallenge(challengeId)
                .subscribe(new Observer<Challenge>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        Crashlytics.logException(e);
                    }

                    @Override public void onNext(Challenge challenge) {
                        Intent showIntent = challenge.buildShowIntent(GoogleCloudMessagingIntentService.this);
                        PendingIntent contentIntent = PendingIntent.getActivity(GoogleCloudMessagingIntentService.this, id, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        String contentTitle = getString(R.string.notifications_item_create_challenge_item_push, extras.getString("otherUsername"));
                        String contentText = extras.getString("challengeTitle");
                        NotificationCompat.Builder builder = newNotificationBuilder(contentTitle, contentText, contentIntent);
                        showNotification(CREATE_CHALLENGE_TAG, id, builder);
                    }
                });
    }

    private void notifyStalledActivityChallenge(final Bundle extras) {
        final int id = id(extras);
        final Long challengeId = id(extras, "id");

        // build only after we receive challenge (asynchronous)
        bootstrapService.getChallenge(challengeId)
                .subscribe(new Observer<Challenge>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        Crashlytics.logException(e);
                    }

                    @Override public void onNext(Challenge challenge) {
                        Intent challengeIntent = challenge.buildShowIntent(GoogleCloudMessagingIntentService.this);
                        PendingIntent contentIntent = PendingIntent.getActivity(GoogleCloudMessagingIntentService.this, id, challengeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        String contentTitle = getString(R.string.notifications_item_stalled_challenge_push);
                        String contentText = extras.getString("challengeTitle");
                        NotificationCompat.Builder builder = newNotificationBuilder(contentText, contentTitle, contentIntent);
                        showNotification(STALLED_ACTIVITY_CHALLENGE_TAG, id, builder);
                    }
                });
    }

    private void notifyStalledActivityUser(final Bundle extras) {
        final int id = id(extras);

        Intent myChallenges = new Intent(this, HomeActivity.class);
        // Opens HomeActivity; title and text come only from resources, so the extras supply
        // nothing but the notification id.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, myChallenges, PendingIntent.FLAG_UPDATE_CURRENT);
        String contentTitle = getString(R.string.notifications_item_stalled_user_push_title);
        String contentText = getString(R.string.notifications_item_stalled_user_push_content);
        NotificationCompat.Builder builder = newNotificationBuilder(contentTitle, contentText, contentIntent);

        showNotification(STALLED_ACTIVITY_USER_TAG, id, builder);
    }

    private boolean notifyCustomNotification(final Bundle extras) {
        // Absent keys give null here, and the check below requires only one of title and text to
        // be non-empty.
        String contentTitle = extras.getString("title", null);
        String contentText = extras.getString("text", null);
        String destination = extras.getString("destination", null);

        // A notification is shown only if the title or the text is non-empty, but the method
        // returns true either way, so onHandleIntent stops after any custom push, even an empty
        // one.
        if (Strings.notEmpty(contentTitle) || Strings.notEmpty(contentText)) {
            NotificationCompat.Builder builder;

            if (Strings.notEmpty(destination)) {
                // With a destination, a tap fires ACTION_VIEW on that URI and the system picks the
                // handler, so a web link opens in a browser; without one, CLEAR_TASK with NEW_TASK
                // restarts HomeActivity as a fresh task.
                Intent showIntent = new Intent(android.content.Intent.ACTION_VIEW);
                showIntent.setData(Uri.parse(extras.getString("destination")));
                showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = newNotificationBuilder(contentTitle, contentText, pendingIntent);
            } else {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = newNotificationBuilder(contentTitle, contentText, pendingIntent);
            }

            // The fixed tag and id 0 mean each custom push replaces the previous custom
            // notification.
            showNotification(CUSTOM_NOTIFICATION_TAG, 0, builder);
        }

        return true;
    }

    private boolean closedHours() {
        // Open hours run from 09:00 to 21:59 local time: hour 21 still counts as open, while hour
        // 22 or hour 8 counts as closed.
        int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hourOfDay < HOUR_OF_DAY_START || hourOfDay > HOUR_OF_DAY_END;
    }

    private boolean shouldBeQuiet() {
        return PreferencesUtils.isPushNotificationQuietPeriod(this);
    }

    private void storeForFuture(final IncomingPushNotificationEvent event) {
        // Only the extras are saved; nextFuture later rebuilds an event from them, using their
        // stored "tag".
        PreferencesUtils.savePushNotificationUnderQuietPeriod(this, event.extras);
    }

    private IncomingPushNotificationEvent nextFuture(final IncomingPushNotificationEvent event) {
        // The stored push replaces the current one only when its priority is strictly higher:
        // stored 2 against current 1 yields the stored tag and extras, while equal priorities,
        // including both missing and so both 0, keep the current push. unreadCount and
        // mobileOptions always come from the current event.
        Bundle storedExtras = PreferencesUtils.getPushNotificationUnderQuietPeriod(this, true);
        int storedPriority = Strings.toInt(storedExtras.getString("priority"), 0);
        int currentPriority = Strings.toInt(event.extras.getString("priority"), 0);
        return storedPriority > currentPriority ? new IncomingPushNotificationEvent(storedExtras.getString("tag"), storedExtras, event.unreadCount, event.mobileOptions) : event;
    }

    // Constants

    private static final int HOUR_OF_DAY_START = 9;
    /**
     * Last open hour, inclusive, used by closedHours together with HOUR_OF_DAY_START.
     */
    private static final int HOUR_OF_DAY_END = 21;

    /**
     * Tags must match the "tag" extra exactly, because IncomingPushNotificationEvent.is compares
     * them with equals.
     */
    private static final String FOLLOW_CHALLENGE_TAG = "FOLLOW_CHALLENGE";
    private static final String LIKE_CHALLENGE_ITEM_TAG = "LIKE_CHALLENGE_ITEM";
    private static final String FOLLOW_USER_TAG = "FOLLOW_USER";
    private static final String INVITE_CHALLENGE_TAG = "INVITE_CHALLENGE";
    private static final String UPLOAD_CHALLENGE_ITEM_TAG = "UPLOAD_CHALLENGE_ITEM";
    private static final String CREATE_CHALLENGE_TAG = "CREATE_CHALLENGE";
    private static final String STALLED_ACTIVITY_CHALLENGE_TAG = "STALLED_ACTIVITY_CHALLENGE";
    private static final String STALLED_ACTIVITY_USER_TAG = "STALLED_ACTIVITY_USER";
    private static final String REGISTERED_TAG = "REGISTERED";
    private static final String HEARTBEAT_TAG = "HEARTBEAT";
    /**
     * Custom pushes are shown straight from onHandleIntent and never reach the bus.
     */
    private static final String CUSTOM_NOTIFICATION_TAG = "CUSTOM_NOTIF";
}
