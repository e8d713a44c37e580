/*
 * Runs the launch screen: it records launch analytics, pings the API, then decides where to go. A
 * successful ping leads to the account check, which without a stored account shows the start
 * button on the first splash or opens HomeActivity otherwise. With an account, the auth token is
 * fetched off the main thread, set on the injected token provider, and the current user is loaded.
 * A loaded user is stored and HomeActivity opens; a 401 removes the account and shows the start
 * button, and other errors go to ErrorUtils with a callback that closes the screen. A ping error
 * requiring an app update shows a dialog that opens the store listing.
 */
package com.galralor.bestest.feature.splash;

import android.accounts.Account;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.galralor.bestest.Constants;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.AuthTokenProvider;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.Ping;
import com.galralor.bestest.api.User;
import com.galralor.bestest.api.core.ApiException;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.SchemeInterceptor;
import com.galralor.bestest.feature.sitecontent.SiteContentActivity;
import com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.ui.ClickableSelectorSpan;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.PreferencesUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.UrlUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

import javax.inject.Inject;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SplashActivity extends BootstrapActivity {
    @Bind(R.id.splash_fun_button)
    Button funButton;
    @Bind(R.id.splash_terms_privacy)
    TextView termsPrivacyView;

    /**
     * True on the first splash. It is read from preferences in onCreate and kept across recreation
     * through the instance state; with no stored account it chooses between the start button and
     * HomeActivity.
     */
    private boolean firstTimeSplash = false;

    @Inject
    CurrentUserProvider currentUserProvider;
    @Inject
    AuthTokenProvider authTokenProvider;
    @Inject
    BootstrapService service;
    @Inject
    GoogleCloudMessagingInitializer gcmInitializer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, because a
        // window feature must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Translucent status and navigation bars need API 19 (KitKat); older versions keep their
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // On recreation, onRestoreInstanceState later replaces this value with the saved one.
        firstTimeSplash = PreferencesUtils.firstTimeSplash(self());

        initMixpanel();
        // The ping starts the whole navigation chain; its callbacks decide every later step.
        ping();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putBoolean("firstTimeSplash", firstTimeSplash);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        firstTimeSplash = savedInstanceState.getBoolean("firstTimeSplash");
    }

    @Override
    @Analytics("Splash")
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Mixpanel.flush(this);
        super.onDestroy();
    }

    @OnClick(R.id.splash_fun_button)
    @AnalyticsEvent(category = "Splash", action = "Start button pressed")
    public void onFunBeginClick(View v) {
        Mixpanel.event(self(), "Start button pressed").track();
        // Clears the first-splash preference, so later launches without an account go straight to
        // HomeActivity.
        PreferencesUtils.firstTimeSplash(self(), false);
        showMainActivity();
    }

    /**
     * Joins four string resources into one line: part 0, the clickable terms text, part 2 between
     * single spaces, and the clickable privacy text. Each clickable span covers its whole text and
     * opens the matching SiteContentActivity page.
     */
    private void initLinks() {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(getString(R.string.splash_terms_and_privacy_0));

        SpannableString span = new SpannableString(getString(R.string.splash_terms_and_privacy_1));
        span.setSpan(new ClickableSelectorSpan(getResources().getColor(R.color.white)) {
            @Override
            public void doOnClick(View widget) {
                // SplashActivity.this is needed because inside the span, this is the span.
                SiteContentActivity.showTerms(SplashActivity.this.self());
            }
        }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(span);

        spanBuilder.append(' ').append(getString(R.string.splash_terms_and_privacy_2)).append(' ');

        final SpannableString privacySpan = new SpannableString(getString(R.string.splash_terms_and_privacy_3));
        privacySpan.setSpan(new ClickableSelectorSpan(getResources().getColor(R.color.white)) {
            @Override
            public void doOnClick(View widget) {
                SiteContentActivity.showPrivacy(SplashActivity.this.self());
            }
        }, 0, privacySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(privacySpan);

        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        termsPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
        termsPrivacyView.setText(spanBuilder);
    }

    private void initMixpanel() {
        Mixpanel.init(this);
        // The first-launch event is tracked only when the preference reports a first launch, while
        // app start is tracked every time.
        if (PreferencesUtils.firstTimeLaunch(self()))
            Mixpanel.event(self(), "first launch").track();
        Mixpanel.event(self(), "app start").track();
    }

    private void ping() {
        service.ping().subscribe(new Observer<Ping>() {
            @Override
            public void onCompleted() {
            }

            /**
             * Shows the upgrade dialog when the API requires a newer app version,
             * otherwise handles the error and closes the splash screen.
             *
             * @param e throwable exception
             */
            @Override
            public void onError(Throwable e) {
                // Only a RetrofitError is converted to an ApiException; a null result or a
                // different error code falls through to the general handler below.
                if (e instanceof RetrofitError) {
                    ApiException forbiddenException = ErrorUtils.convertToApiException((RetrofitError) e);
                    if (forbiddenException != null && forbiddenException.isError("mobile_app_require_update")) {
                        doShowAppUpgradeRequired();
                        return;
                    }
                }
                ErrorUtils.handleError(self(), e, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onNext(Ping ping) {
                // The Ping value is not read; any successful response moves on to the account
                // check.
                initAuthTokenProvider();
            }
        });
    }

    private void initAuthTokenProvider() {
        // No stored account: on the first splash the user must press the start button, otherwise
        // HomeActivity opens without a login.
        Account account = AuthUtils.account(self());
        if (account == null)
            if (firstTimeSplash)
                showFunButton();
            else
                showMainActivity();
        else {
            // defer runs the AccountManager lookup only on subscription, on the io scheduler,
            // keeping it off the main thread; results arrive on the main thread, where the views
            // are changed.
            Observable.defer(new Func0<Observable<String>>() {
                @Override
                public Observable<String> call() {
                    return Observable.just(AuthUtils.getAuthTokenFromAccountManager(self()));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable ex) {
                            Crashlytics.logException(ex);
                            Log.w("Bestlist", "Retrieving account-authToken fail!", ex);
                            // A failed token lookup is logged and treated as signed out, so the
                            // start button appears.
                            showFunButton();
                        }

                        @Override
                        public void onNext(String authToken) {
                            // The token is stored before the current-user request is made.
                            SplashActivity.this.authTokenProvider.get().setToken(authToken);
                            initCurrentUser();
                        }
                    });
        }
    }

    private void initCurrentUser() {
        service.currentUser().subscribe(new Observer<User>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RetrofitError) {
                    RetrofitError retrofitError = (RetrofitError) e;
                    // getResponse() is null for network failures. A 401 removes the stored
                    // account, the refused token and the current user, and the start button is
                    // shown only after removal finishes.
                    if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == Constants.Http.UNAUTHORIZED_STATUS) {
                        AuthUtils.removeAccount(SplashActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                currentUserProvider.set(null);
                                authTokenProvider.get().setToken(null);
                                showFunButton();
                            }
                        });
                        return;
                    }
                }
                // Every other error, including network failures with no response, goes to
                // ErrorUtils with a callback that finishes the activity.
                ErrorUtils.handleError(self(), e, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            @AnalyticsEvent(category = "Splash", action = "App Login")
            public void onNext(User user) {
                // The user is put in the shared provider before HomeActivity is opened.
                currentUserProvider.set(user);
                showMainActivity();
            }
        });
    }

    /**
     * Registers with GCM first, then lets SchemeInterceptor handle an intent whose action contains
     * the Facebook application prefix; only if it does not intercept is HomeActivity opened.
     */
    final void showMainActivity() {
        gcmInitializer.init(self());

        // A null action skips the scheme check entirely.
        String action = Strings.toNullIfEmpty(getIntent().getAction());
        if (action != null && action.contains("com.facebook.application.")) {
            SchemeInterceptor schemeInterceptor = new SchemeInterceptor(self(), service, getIntent().getDataString());
            // When the interceptor has content and reports that it intercepted, this method
            // returns and no HomeActivity launch is scheduled.
            if (!schemeInterceptor.isEmpty() && schemeInterceptor.intercept())
                return;
        }

        // Posting on funButton runs the launch on the main thread after 1000 ms; the button serves
        // only as the view to post on.
        funButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(self(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //Removes activities above the target in the task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //The Activity starts as a new Task stack
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); //Clears out any existing task before starting

                startActivity(intent);
                // Finishing here as well keeps the splash out of the back stack.
                finish();
            }
        }, 1000);
    }

    /**
     * Acts only when ViewUtils.isUsable(this) holds; it then rebuilds the legal links and clears
     * the hidden states of the start button and the terms line.
     */
    final void showFunButton() {
        if (ViewUtils.isUsable(this)) {
            initLinks();

            ViewUtils.setInvisible(funButton, false);
            ViewUtils.setGone(termsPrivacyView, false);
        }
    }

    /**
     * Alert dialog for app upgrade
     */
    private void doShowAppUpgradeRequired() {
        BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
        builder.setTitle(R.string.error_mobile_app_require_update_title);
        builder.setMessage(R.string.error_mobile_app_require_update_message);
        // The only button opens the store install page with utm_source=upgrade in a new task, then
        // dismisses the dialog and finishes the splash.
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(UrlUtils.getGooglePlayStoreInstall(self(), "utm_source=upgrade")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        // Built with setCancelable(false), leaving the OK button as the only way out of the
        // dialog.
        builder.setCancelable(false).show("MOBILE_APP_UPGRADE_REQUIRED");
    }
}
