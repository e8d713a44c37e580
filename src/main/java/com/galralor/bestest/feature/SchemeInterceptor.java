/*
 * Routes an incoming link string to a screen. A join link (/challenges/<id>/joins/<id>/) or a
 * plain challenge link (/challenges/<id>) has its short ids converted with UrlUtils.fromShortUrl.
 * The challenge is then loaded from the service and its show intent is started. Any other string
 * goes to the fallback, which opens the link with ACTION_VIEW unless its host is the app's own
 * deep-link host. Most paths end by finishing the activity passed in, either at once or when the
 * asynchronous challenge request answers.
 */
package com.galralor.bestest.feature;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.UrlUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observer;

public class SchemeInterceptor {

    private final BootstrapService service;
    private final String dataString;
    private final Activity activity;

    public SchemeInterceptor(Activity activity, BootstrapService service, String dataString) {
        this.activity = activity;
        this.service = service;
        this.dataString = dataString;
    }

    public boolean isEmpty() {
        return Strings.isEmpty(dataString);
    }

    public boolean intercept() {
        // The join pattern must be tried first: find() lets the plain challenge pattern match the
        // front of a join link too, so swapping the order would drop the join id.
        if (handleShowChallengeJoin() || handleShowChallenge()) {
            return true;
        }
        // The fallback runs and false is still returned, even when the fallback has already
        // started another activity.
        doFallback();
        return false;
    }

    private boolean handleShowChallenge() {
        // \w* also accepts an empty id, so "/challenges/" matches and an empty string is handed to
        // fromShortUrl unchanged.
        final Pattern pattern = Pattern.compile("/challenges/(\\w*)");
        final Matcher matcher = pattern.matcher(dataString);
        if (matcher.find()) {
            final long challengeId = UrlUtils.fromShortUrl(matcher.group(1));
            doShowChallenge(challengeId, null);
            return true;
        }
        return false;
    }

    private boolean handleShowChallengeJoin() {
        // The trailing slash is required. "/challenges/ab/joins/cd" does not match here, so
        // handleShowChallenge shows the challenge without the join id.
        final Pattern pattern = Pattern.compile("/challenges/(\\w*)/joins/(\\w*)/");
        final Matcher matcher = pattern.matcher(dataString);
        if (matcher.find()) {
            final long challengeId = UrlUtils.fromShortUrl(matcher.group(1));
            final long challengeJoinId = UrlUtils.fromShortUrl(matcher.group(2));
            doShowChallenge(challengeId, challengeJoinId);
            return true;
        }
        return false;
    }

    /**
     * A null challengeJoinId means a plain challenge link, and no join extra is added to the
     * intent.
     */
    private void doShowChallenge(final Long challengeId, final Long challengeJoinId) {
        service.getChallenge(challengeId).subscribe(new Observer<Challenge>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // The runnable passed here finishes the activity, so a failed load does not leave
                // an empty interceptor screen behind.
                ErrorUtils.handleError(activity, e, new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onNext(Challenge challenge) {
                final Intent intent = challenge.buildShowIntent(activity);
                if (challengeJoinId != null) {
                    // Stored as a Long under this key for the challenge screen to read.
                    intent.putExtra("challenge.join.id", challengeJoinId);
                }
                startActivityAndFinish(intent);
            }
        });
    }

    /**
     * Package-private so the activity can call it directly when no user is logged in. A string
     * without a host makes getHost() return null, and the resulting exception is caught below, so
     * the activity only finishes. Links on the app's own deep-link host are never reopened
     * externally.
     */
    void doFallback() {
        try {
            final Uri uri = Uri.parse(dataString);
            if (!uri.getHost().contains("deeplink-host.example")) {
                final Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivityAndFinish(openUrlIntent);
                return;
            }
        } catch (Throwable t) {
            Log.e("Bestlist", "Scheme-interceptor fallback fail!", t);
        }
        activity.finish();
    }

    /**
     * The flags start the target in a fresh task, clear the old one and keep the target out of
     * history; the interceptor then finishes itself.
     */
    private void startActivityAndFinish(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(intent);
        activity.finish();
    }
}
