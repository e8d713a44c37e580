/*
 * Signs the user in through Facebook login and records the result in the platform AccountManager
 * under the app's account type. A button tap, or the "automatic.login" extra, calls doAuthenticate
 * and then connectWithFacebook. The SDK callback fetches the Graph "me" profile, builds a User and
 * passes it to loginAttemptWithFacebookData, which exchanges it with the server for a token.
 * onAuthenticationResult then stores that token, loads the current user, and ends in finishLogin
 * or finishConfirmCredentials, which write the account and return a result to the caller. Fields
 * such as accountName, facebookId and token are filled along this chain and read at its end.
 */
package com.galralor.bestest.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.AuthTokenProvider;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.User;
import com.galralor.bestest.config.Injector;
import com.galralor.bestest.feature.sitecontent.SiteContentActivity;
import com.galralor.bestest.service.facebook.Facebook;
import com.galralor.bestest.service.gcm.GoogleCloudMessagingInitializer;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.ui.ClickableSelectorSpan;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.SafeAsyncTask;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import java.util.Arrays;

import javax.inject.Inject;

import org.json.JSONObject;

import rx.Observer;

/**
 * Activity which handles login through the AccountManager.
 */
public class FacebookAuthenticatorActivity extends ActionBarAccountAuthenticatorActivity
{
    /**
     * When this extra is true, a successful sign-in ends in finishConfirmCredentials instead of
     * finishLogin.
     */
    public static final String PARAM_CONFIRM_CREDENTIALS = "confirmCredentials";

    /**
     * Only the exact value "com.galralor.bestlist" makes finishLogin include the auth token in its
     * result.
     */
    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";

    /**
     * A missing email extra means there is no existing account, so onCreate sets requestNewAccount
     * to true.
     */
    public static final String PARAM_EMAIL = "email";

    /**
     * Assigned by ButterKnife.bind in onCreate and set back to null by the view binder's unbind.
     */
    @Bind(R.id.facebook_authenticator_title)             TextView titleView;
    @Bind(R.id.facebook_authenticator_message)           TextView messageView;
    @Bind(R.id.facebook_authenticator_terms_and_conditions) TextView termsPrivacyView;

    /**
     * Filled by Injector.inject in onCreate; these fields are null before that call.
     */
    @Inject BootstrapService      bootstrapService;
    @Inject Bus                   bus;
    @Inject CurrentUserProvider   currentUserProvider;
    @Inject AuthTokenProvider     authTokenProvider;
    @Inject GoogleCloudMessagingInitializer gcmInitializer;

    private Boolean confirmCredentials = false;
    /**
     * True when no account name was passed in. It decides add versus update in finishLogin,
     * whether the Facebook profile supplies accountName, and which failure toast is shown.
     */
    protected       boolean requestNewAccount = false;
    /**
     * Non-null only while the server login task exists. doAuthenticate checks it so a second login
     * cannot start, and onFinally resets it.
     */
    private         SafeAsyncTask<Boolean>  authenticationTask;
    private AccountManager accountManager;

    private String accountName;
    private String authTokenType;
    private String facebookId;
    private String password;
    /**
     * Server auth token, written by the background task and copied into authToken in finishLogin.
     */
    private String token;
    private String authToken;
    /**
     * Created once in initFacebook and then reused. It stays null until the first login attempt,
     * which is why onActivityResult checks it.
     */
    private CallbackManager callbackManager;

    @AnalyticsEvent(action = "SignUp with Facebook", category = "Facebook")
    @OnClick(R.id.facebook_authenticator_fb_button)
    public void handleLogin(final View view)
    {
        doAuthenticate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window feature and translucent flags are set before super.onCreate and
        // setContentView, because window features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Translucent system bars need API 19; older versions skip these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        // Injection must come before any use of bus or the providers; onResume relies on bus being
        // set.
        Injector.inject(this);

        accountManager = AccountManager.get(this);
        final Intent intent = getIntent();
        accountName = intent.getStringExtra(PARAM_EMAIL);
        authTokenType = intent.getStringExtra(PARAM_AUTHTOKEN_TYPE);
        confirmCredentials = intent.getBooleanExtra(PARAM_CONFIRM_CREDENTIALS, false);
        requestNewAccount = accountName == null;

        setContentView(R.layout.facebook_authenticator);
        // Binding follows setContentView so the views exist; initTitleAndMessage and initLinks
        // then use them.
        ButterKnife.bind(this);

        initTitleAndMessage();
        initLinks();

        // Lets a caller start the Facebook flow immediately, without a tap.
        if (getIntent().getBooleanExtra("automatic.login", false))
        {
            doAuthenticate();
        }
        Mixpanel.event(self(), "Redirected to sign up").track();
    }

    @Override
    @Analytics("FacebookAuthenticator")
    protected void onResume()
    {
        super.onResume();
        // The activity is registered only while resumed and is unregistered in onPause, so bus
        // events reach it only in the foreground.
        bus.register(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook's login screen reports back here. The result is passed to the SDK only after
        // connectWithFacebook has created the callback manager.
        if (callbackManager != null)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        // The id is ignored: every id gets this same progress dialog, and showProgress and
        // hideProgress both use id 0.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.message_signing_in));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        // Cancelling the dialog cancels the server task if one exists. During the Facebook step
        // the task is still null, so nothing is cancelled.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(final DialogInterface dialog)
            {
                if (authenticationTask != null) {
                    authenticationTask.cancel(true);
                }
            }
        });
        return dialog;
    }

    private void doAuthenticate()
    {
        // Continues only when no server login task exists; a tap while the background call is
        // running does nothing.
        if (authenticationTask == null)
        {
            showProgress();
            connectWithFacebook();
        }
    }

    /**
     * Called when confirming credentials has finished. Sets the
     * AccountAuthenticatorResult which is sent back to the caller.
     */
    protected void finishConfirmCredentials(final boolean result)
    {
        final Account account = new Account(accountName, "com.galralor.bestlist");
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        // The caller reads KEY_BOOLEAN_RESULT, and the same extras go to the parent's
        // authenticator result before the activity finishes.
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called when the login has finished. Sets the
     * AccountAuthenticatorResult which is sent back to the caller. Also sets
     * the authToken in AccountManager for this account.
     *
     */
    protected void finishLogin()
    {
        final Account account = new Account(accountName, "com.galralor.bestlist");
        // authToken is assigned only here, from the token stored by the server task.
        authToken = token;
        if (requestNewAccount)
        {
            // Only a new account is added; an existing account gets its password updated. Both
            // are given the auth token.
            accountManager.addAccountExplicitly(account, password, null);
        }
        else
        {
            accountManager.setPassword(account, password);
        }
        // The token is saved with the account type as its token type, and the Facebook user id is
        // kept as account user data.
        accountManager.setAuthToken(account, "com.galralor.bestlist", authToken);
        accountManager.setUserData(account, "facebook.id", facebookId);

        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.galralor.bestlist");
        intent.putExtra("facebook.id", facebookId);
        // For example, authTokenType "com.galralor.bestlist" adds KEY_AUTHTOKEN; a null or any
        // other type returns only the name, the type and the Facebook id.
        if (authTokenType != null && authTokenType.equals("com.galralor.bestlist"))
        {
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        }
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void hideProgress()
    {
        try
        {
            // Id 0 matches the one used by showProgress.
            dismissDialog(0);
        }
        catch (IllegalArgumentException e)
        {
            // Ignore, this will be thrown if the dialog was already dismissed
        }
    }

    protected void showProgress()
    {
        showDialog(0);
    }

    /**
     * Called when the authentication process completes (see loginAttemptWithFacebookData()).
     */
    public void onAuthenticationResult(final boolean result)
    {
        if (result)
        {
            Mixpanel.event(self(), "successfull FB connection").param("username", accountName).track();
            // The token is handed to the auth provider before the current-user request starts.
            authTokenProvider.get().setToken(token);
            // Sign-in completes only from onNext; an error is reported through ErrorUtils and the
            // activity stays open.
            bootstrapService.currentUser().subscribe(new Observer<User>()
            {
                @Override
                public void onCompleted()
                {
                }

                @Override
                public void onError(final Throwable e)
                {
                    ErrorUtils.handleError(self(), e);
                }

                @Override
                public void onNext(final User user)
                {
                    currentUserProvider.set(user);
                    // The user is stored first, then messaging is initialised, then the flow moves
                    // to the thank-you step or straight to the finish step.
                    gcmInitializer.init(self());
                    onSuccessfulAuthentication();
                }
            });

        }
        else
        {
            if (requestNewAccount)
            {
                Toast.makeText(self(), R.string.message_auth_failed_new_account, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(self(), R.string.message_auth_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onSuccessfulAuthentication()
    {
        // With "say.thankyou" set, finishing waits for the dialog's OK button; otherwise it
        // finishes at once.
        if (getIntent().getBooleanExtra("say.thankyou", false))
        {
            final BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
            builder.setMessage(R.string.signup_thank_you);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(final DialogInterface dialog, final int which)
                {
                    dialog.dismiss();
                    onFinishAuthentication();
                }
            });
            builder.setCancelable(true).show("SIGNUP_THANK_YOU");
        }
        else onFinishAuthentication();
    }

    private void onFinishAuthentication()
    {
        // The confirmation branch always reports true, because this step is reached only after the
        // user has been loaded successfully.
        if (!confirmCredentials)
        {
            finishLogin();
        }
        else
        {
            finishConfirmCredentials(true);
        }
    }

    public void connectWithFacebook()
    {
        // The callback is registered on the shared LoginManager on every attempt, while
        // callbackManager is reused across attempts.
        initFacebook();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(final LoginResult loginResult)
                    {
                        // The Facebook user id is kept for finishLogin, which stores it as account
                        // user data.
                        facebookId = loginResult.getAccessToken().getUserId();
                        GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
                        {
                            @Override
                            public void onCompleted(final JSONObject user, final GraphResponse response)
                            {
                                // When the profile is null, nothing further happens in this
                                // callback.
                                if (user != null)
                                {
                                    final User bestestUser = new User();
                                    // optString with a null fallback separates a missing field
                                    // from a present one. A value made of two single quotes is
                                    // treated as no email.
                                    if (user.optString("email", null) != null)
                                    {
                                        String email = user.optString("email");
                                        if ("''".equals(email)) email = null;
                                        bestestUser.setEmail(email);
                                    }
                                    // An existing account keeps its name.
                                    if (requestNewAccount)
                                    {
                                        // The profile's username is preferred, with the display
                                        // name as fallback; if neither is present, optString
                                        // returns an empty string.
                                        if (user.optString("username", null) != null)
                                        {
                                            accountName = user.optString("username");
                                        }
                                        else
                                        {
                                            accountName = user.optString("name");
                                        }
                                    }
                                    bestestUser.setUsername(user.optString("username", null));
                                    bestestUser.setName(user.optString("name", null));
                                    bestestUser.setFirstName(user.optString("first_name", null));
                                    bestestUser.setLastName(user.optString("last_name", null));
                                    bestestUser.setGenderFromString(user.optString("gender", null));
                                    // This permission list matches the one requested in
                                    // logInWithReadPermissions.
                                    bestestUser.setFacebook(loginResult.getAccessToken().getUserId(),
                                                            loginResult.getAccessToken().getToken(),
                                                            loginResult.getAccessToken().getExpires(),
                                                            "public_profile,email,user_friends");
                                    // From here the server exchange runs as a separate task that
                                    // reports back through its callbacks.
                                    loginAttemptWithFacebookData(bestestUser);

                                }
                            }
                        }).executeAsync();
                    }

                    @Override
                    public void onCancel()
                    {

                    }

                    @Override
                    public void onError(final FacebookException e)
                    {
                        // A cancelled login is not treated as an error: it is neither logged nor
                        // shown to the user.
                        if(!(e instanceof FacebookOperationCanceledException))
                        {
                            Crashlytics.logException(e);
                            ErrorUtils.handleError(self(), e);
                        }
                    }
                });

        // The comma string splits into three permission names. The login UI this opens reports
        // back through onActivityResult and the callback registered above.
        LoginManager.getInstance().logInWithReadPermissions(self(), Arrays.asList("public_profile,email,user_friends".split(",")));
    }

    private void loginAttemptWithFacebookData(final User user)
    {
        authenticationTask = new SafeAsyncTask<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                // The server receives the Facebook profile and token and returns a user that
                // carries the app's auth token.
                final User authenticatedUser = bootstrapService.loginWithFacebook(user);
                token = authenticatedUser.getAuthToken();
                return true;
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException
            {
                // A failed exchange is shown through ErrorUtils; onSuccess is not called, so no
                // token is stored.
                ErrorUtils.handleError(self(), e);
            }

            @Override
            public void onSuccess(final Boolean authSuccess)
            {
                onAuthenticationResult(authSuccess);
            }

            @Override
            protected void onFinally() throws RuntimeException
            {
                // Runs after success or failure alike, hiding the dialog and clearing the guard so
                // a new login can start.
                hideProgress();
                authenticationTask = null;
            }
        };
        authenticationTask.execute();
    }

    private void initTitleAndMessage()
    {
        // Callers may pass string resource ids in "title.resId" and "message.resId"; otherwise the
        // guest-mode texts are shown.
        titleView.setText(getIntent().getIntExtra("title.resId", R.string.side_navigation_guest_mode_hello));
        messageView.setText(getIntent().getIntExtra("message.resId", R.string.side_navigation_guest_mode_notice));
    }

    private void initLinks()
    {
        // Builds text part 0, then a clickable part 1 that opens the terms, then part 2 with a
        // space on each side, then a clickable part 3 that opens the privacy page.
        SpannableStringBuilder termsPrivacyText = new SpannableStringBuilder(getString(R.string.splash_terms_and_privacy_0));

        final SpannableString terms = new SpannableString(getText(R.string.splash_terms_and_privacy_1));
        terms.setSpan(new ClickableSelectorSpan(getResources().getColor(R.color.white))
        {
            @Override
            public void doOnClick(View view)
            {
                SiteContentActivity.showTerms(self());
            }
        }, 0, terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsPrivacyText.append(terms);

        termsPrivacyText.append(' ').append(getText(R.string.splash_terms_and_privacy_2)).append(' ');

        final SpannableString privacy = new SpannableString(getText(R.string.splash_terms_and_privacy_3));
        privacy.setSpan(new ClickableSelectorSpan(getResources().getColor(R.color.white))
        {
            @Override
            public void doOnClick(View view)
            {
                SiteContentActivity.showPrivacy(self());
            }
        }, 0, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsPrivacyText.append(privacy);

        // LinkMovementMethod makes the clickable spans respond to taps; without it the spans would
        // display but not react.
        termsPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
        termsPrivacyView.setText(termsPrivacyText);
    }

    //init facebook and the callback manager
    private void initFacebook()
    {
        // Facebook.init runs on every attempt; only the callback manager is created just once.
        Facebook.init(self());
        if (callbackManager == null)
        {
            callbackManager = CallbackManager.Factory.create();
        }
    }
}
