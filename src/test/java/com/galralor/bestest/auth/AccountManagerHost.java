/*
 * Stands in, as a Robolectric shadow, for the system side of getAuthTokenByFeatures. With an
 * account of the type it defers to getAuthToken; otherwise it posts addAccount to the main looper
 * and returns a future backed by a CompletableFuture. addAccount finds and creates the app's
 * authenticator service and calls its addAccount over the local binder. The authenticator's
 * response completes the CompletableFuture, and getResult then waits on it and fetches the token
 * of the reported account.
 */
package com.galralor.bestest.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part of {@link AccountManager#getAuthTokenByFeatures}, which Robolectric leaves out: with no account of
 * the type it binds the app's authenticator service, asks it to add an account, starts the activity it hands back from
 * the caller's activity and answers with the token of the account the authenticator reports.
 */
@Implements(AccountManager.class)
public class AccountManagerHost extends ShadowAccountManager {

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
            String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        Account[] accounts = getAccountsByType(accountType);
        // Only the first account is used, and the features are not checked against it.
        if (accounts.length > 0) return getAuthToken(accounts[0], authTokenType, getAuthTokenOptions, activity, callback, handler);
        CompletableFuture<Bundle> added = new CompletableFuture<>();
        // Because this is posted, the authenticator runs on the main looper after this method
        // returns, so the caller holds the future before any screen starts.
        new Handler(Looper.getMainLooper()).post(() -> addAccount(accountType, authTokenType, features, addAccountOptions, activity, added));
        return new AccountManagerFuture<Bundle>() {
            @Override
            public Bundle getResult() throws OperationCanceledException, AuthenticatorException {
                try {
                    // This blocks, with no timeout, until addAccount's response completes or fails
                    // the future.
                    Bundle result = added.get();
                    Account account = new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME), result.getString(AccountManager.KEY_ACCOUNT_TYPE));
                    // The token is fetched synchronously, with no callback or handler, for the
                    // account named in the final result.
                    return getAuthToken(account, authTokenType, getAuthTokenOptions, activity, null, null).getResult();
                } catch (ExecutionException e) {
                    // A cancelled add keeps its OperationCanceledException; any other failure,
                    // including one set by addAccount's catch, is wrapped in
                    // AuthenticatorException.
                    if (e.getCause() instanceof OperationCanceledException) throw (OperationCanceledException) e.getCause();
                    throw new AuthenticatorException(e.getCause());
                } catch (InterruptedException | java.io.IOException e) {
                    throw new AuthenticatorException(e);
                }
            }

            @Override
            public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, AuthenticatorException {
                // The timeout is not applied; this waits just as the untimed form does.
                return getResult();
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // Only the inner future is cancelled; work already posted to the looper still
                // runs.
                return added.cancel(mayInterruptIfRunning);
            }

            @Override
            public boolean isCancelled() {
                return added.isCancelled();
            }

            @Override
            public boolean isDone() {
                return added.isDone();
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static void addAccount(String accountType, String authTokenType, String[] features, Bundle options,
            Activity activity, CompletableFuture<Bundle> added) {
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The system's own view of the package: Mixpanel masks the flags of the app's ApplicationInfo in place.
            Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
            ServiceInfo info = app.getPackageManager().queryIntentServices(bind, PackageManager.MATCH_UNINSTALLED_PACKAGES).get(0).serviceInfo;
            Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), bind).create().get();
            // AbstractAccountAuthenticator's binder checks that its caller holds ACCOUNT_MANAGER,
            // so the app, calling in the system's place, is granted that permission.
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);
            // The service's binder is local, so asInterface yields it directly and addAccount runs
            // within this call.
            IAccountAuthenticator.Stub.asInterface(service.onBind(bind)).addAccount(new IAccountAuthenticatorResponse.Stub() {
                @Override
                public void onResult(Bundle result) {
                    // An intent means the authenticator needs a screen, so it is started from the
                    // caller's activity; the future completes only on a later onResult that
                    // carries no intent.
                    Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
                    if (intent != null) activity.startActivity(intent);
                    else added.complete(result);
                }

                @Override
                public void onRequestContinued() {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // ERROR_CODE_CANCELED becomes OperationCanceledException so that getResult can
                    // rethrow it as is; other codes become AuthenticatorException.
                    added.completeExceptionally(errorCode == AccountManager.ERROR_CODE_CANCELED
                            ? new OperationCanceledException(errorMessage) : new AuthenticatorException(errorMessage));
                }
            }, accountType, authTokenType, features, options);
        } catch (ClassNotFoundException | RemoteException e) {
            added.completeExceptionally(e);
        }
    }
}
