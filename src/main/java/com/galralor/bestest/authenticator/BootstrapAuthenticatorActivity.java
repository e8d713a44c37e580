package com.galralor.bestest.authenticator;

/**
 * Account authenticator screen kept for the object graph; sign-in itself is FacebookAuthenticatorActivity.
 */
public class BootstrapAuthenticatorActivity extends ActionBarAccountAuthenticatorActivity {
}
