/*
 * Answers AccountManager requests for this app's accounts. Requests that need the user (adding an
 * account, confirming or updating credentials, or a token when none is stored) get back a Bundle
 * holding a sign-in intent built by intentBundle, which the AccountManager starts; a stored token
 * is returned directly. Editing properties is not supported.
 */
package com.galralor.bestest.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galralor.bestlist.R;

/**
 * Authenticator for account type "com.galralor.bestlist": sign-in runs in FacebookAuthenticatorActivity.
 */
public class BootstrapAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used to build intents, reach the AccountManager and read strings.
     */
    private final Context context;

    public BootstrapAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // accountType and requiredFeatures are not used.
        return intentBundle(response, authTokenType, options);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // No token type is passed for a confirm; the screen gets the account name and the confirm
        // flag instead.
        final Bundle bundle = intentBundle(response, null, options);
        // This is the same Intent object held in the bundle, so extras added to it travel with the
        // returned bundle.
        final Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
        intent.putExtra(FacebookAuthenticatorActivity.PARAM_EMAIL, account.name);
        intent.putExtra(FacebookAuthenticatorActivity.PARAM_CONFIRM_CREDENTIALS, true);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Every call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * The stored token when there is one, otherwise the sign-in screen for this account.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken reads the cached token without prompting the user, and may return null.
        final String authToken = AccountManager.get(context).peekAuthToken(account, authTokenType);
        // An empty token counts as missing and leads to the sign-in screen for this account.
        if (authToken != null && authToken.length() > 0) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        final Bundle bundle = intentBundle(response, authTokenType, options);
        ((Intent) bundle.getParcelable(AccountManager.KEY_INTENT)).putExtra(FacebookAuthenticatorActivity.PARAM_EMAIL, account.name);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The label is the app's name whatever the token type.
        return context.getString(R.string.app_name);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        final Bundle result = new Bundle();
        // Only a null or empty feature list is reported as supported; any named feature gives
        // false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        // Same intent as the getAuthToken fallback, carrying the account name.
        final Bundle bundle = intentBundle(response, authTokenType, options);
        ((Intent) bundle.getParcelable(AccountManager.KEY_INTENT)).putExtra(FacebookAuthenticatorActivity.PARAM_EMAIL, account.name);
        return bundle;
    }

    // The caller's options ("title.resId", "message.resId", "say.thankyou") travel as extras.
    private Bundle intentBundle(AccountAuthenticatorResponse response, String authTokenType, Bundle options) {
        // Options are copied first, so the token type and response put afterwards win over any
        // option keys of the same name.
        final Intent intent = new Intent(context, FacebookAuthenticatorActivity.class);
        if (options != null) {
            intent.putExtras(options);
        }
        intent.putExtra(FacebookAuthenticatorActivity.PARAM_AUTHTOKEN_TYPE, authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        // Returning KEY_INTENT instead of a result tells the AccountManager to start this activity
        // for the caller.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }
}
