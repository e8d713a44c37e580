/*
 * Activity base that carries an AccountManager response from its intent: onCreate tells the caller
 * the request is in progress, subclasses store a result with setAccountAuthenticatorResult, and
 * finish delivers that result or a cancel. The response is answered at most once.
 */
package com.galralor.bestest.authenticator;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * AccountAuthenticatorActivity on AppCompat: the result set here goes back to the
 * AccountManager caller when the activity finishes.
 */
public class ActionBarAccountAuthenticatorActivity extends AppCompatActivity {

    private AccountAuthenticatorResponse accountAuthenticatorResponse;
    private Bundle resultBundle;

    public final void setAccountAuthenticatorResult(Bundle result) {
        resultBundle = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Present only when the activity was started from an authenticator intent; without it
        // finish just closes the screen.
        accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (accountAuthenticatorResponse != null) {
            accountAuthenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public void finish() {
        if (accountAuthenticatorResponse != null) {
            // Finishing without a stored result reports a cancel, so the caller is not left
            // waiting.
            if (resultBundle != null) {
                accountAuthenticatorResponse.onResult(resultBundle);
            } else {
                accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so a second finish call cannot answer again.
            accountAuthenticatorResponse = null;
        }
        super.finish();
    }

    protected Activity self() {
        return this;
    }
}
