/*
 * Reads and changes the app's account of type "com.galralor.bestlist" through the Android
 * AccountManager. The blocking getResult calls run off the main thread: removeAccount and
 * checkAuth wrap them in Observables subscribed on the io scheduler and delivered on the main
 * thread, while checkAuthActivity uses a SafeAsyncTask. The caller's Runnable runs only after
 * success, and in the two Observable paths errors go to Crashlytics and the log instead of the
 * caller.
 */
package com.galralor.bestest.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.util.SafeAsyncTask;
import com.galralor.bestest.util.Strings;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class AuthUtils
{
  public static Account account(final Context context)
  {
    final Account[] accounts = getAccountManager(context)
        .getAccountsByType("com.galralor.bestlist");
    // Only the first account of the type is used; with none, null is returned, which the methods
    // below treat as having no account.
    return accounts != null && accounts.length > 0 ? accounts[0] : null;
  }

  public static AccountManager getAccountManager(final Context context)
  {
    return AccountManager.get(context.getApplicationContext());
  }

  public static void removeAccount(final Context context, final Runnable runnable)
  {
    // defer runs the blocking removal only on subscription, so subscribeOn can put it on an io
    // thread; Observable.just alone would evaluate removeAccount(context) at once on the calling
    // thread.
    Observable.defer(new Func0<Observable<Boolean>>()
    {
      @Override
      public Observable<Boolean> call()
      {
        return Observable.just(removeAccount(context));
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>()
        {
          @Override
          public void onCompleted()
          {}

          @Override
          public void onError(final Throwable ex)
          {
            Crashlytics.logException(ex);
            Log.w("Bestlist", "Remove account-authToken fail!", ex);
          }

          @Override
          public void onNext(Boolean result)
          {
            // Runs on the main thread and only when removal reported true, which includes the case
            // of no account at all.
            if (result) runnable.run();
          }
        });
  }

  private static boolean removeAccount(final Context context)
  {
    boolean result;
    final AccountManager accountManager = getAccountManager(context);
    final Account account = account(context);
    if (account != null)
    {
      final AccountManagerFuture<Boolean> removeAccountFuture = accountManager.removeAccount(account, null, null);
      try
      {
        // getResult blocks until AccountManager finishes, so this must run off the main thread;
        // checked exceptions are rethrown unchecked and reach the Observer's onError.
        result = removeAccountFuture.getResult();
      }
      catch (Exception ex)
      {
        throw new RuntimeException(ex);
      }
    }
    else result = true;
    return result;
  }

  public static String peekAuthTokenFromAccountManager(final Context context)
  {
    final AccountManager accountManager = getAccountManager(context);
    final Account account = account(context);
    // Returns only a cached token without asking the authenticator; null when there is no account
    // or no cached token.
    return account == null ? null :
        accountManager.peekAuthToken(account, "com.galralor.bestlist");
  }

  public static String getAuthTokenFromAccountManager(final Context context)
  {
    String authToken = null;
    final AccountManager accountManager = getAccountManager(context);
    final Account account = account(context);

    try
    {
      if (account != null)
      {
        // The cached token is tried first; only when none is cached is the authenticator asked.
        authToken = accountManager.peekAuthToken(account, "com.galralor.bestlist");
        if (authToken == null)
        {
          // notifyAuthFailure is false, so no notification is shown when credentials are needed; a
          // result without KEY_AUTHTOKEN leaves authToken null, and any failure is rethrown
          // unchecked.
          final AccountManagerFuture<Bundle> future = accountManager.getAuthToken(account,
              "com.galralor.bestlist", new Bundle(), false, null, null);
          authToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
        }
      }
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }

    return authToken;
  }

  public static void checkAuth(final Context context, final Runnable runnable)
  {
    Observable.defer(new Func0<Observable<String>>()
    {
      @Override
      public Observable<String> call()
      {
        // Same deferral as in removeAccount, so the blocking lookup runs on an io thread.
        return Observable.just(getAuthTokenFromAccountManager(context));
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String>()
        {
          @Override
          public void onCompleted()
          {}

          @Override
          public void onError(final Throwable ex)
          {
            Crashlytics.logException(ex);
            Log.w("Bestlist", "Retrieving account-authToken fail!", ex);
          }

          @Override
          public void onNext(String authToken)
          {
            // Runs the runnable on the main thread only for a non-empty token; a null or empty
            // token does nothing.
            if (Strings.notEmpty(authToken)) runnable.run();
          }
        });
  }

  public static void checkAuthActivity(final BootstrapActivity activity, final Runnable runnable)
  {
    checkAuthActivity(activity, new Bundle(), runnable);
  }

  public static void checkAuthActivity(final BootstrapActivity activity, final Bundle options, final Runnable runnable)
  {
    // An already authenticated activity skips AccountManager, and the runnable, which may be null
    // here, runs at once on the calling thread.
    if (activity.isAuthenticated())
    {
      if (runnable != null) runnable.run();
    }
    else
    {
      new SafeAsyncTask<String>()
      {
        @Override
        public String call() throws Exception
        {
          // Sets "say.thankyou" to true unless the caller already gave a value; this writes into
          // the caller's Bundle.
          options.putBoolean("say.thankyou", options.getBoolean("say.thankyou", true));

          // Passing the activity lets AccountManager start its add-account or login screens when
          // no matching account exists; getResult blocks until that flow ends.
          final AccountManagerFuture<Bundle> accountManagerFuture = getAccountManager(activity)
              .getAuthTokenByFeatures("com.galralor.bestlist", "com.galralor.bestlist",
                  new String[0], activity, options, null, null, null);

          return accountManagerFuture.getResult().getString(AccountManager.KEY_AUTHTOKEN);
        }

        @Override
        protected void onSuccess(final String authToken) throws Exception
        {
          super.onSuccess(authToken);
          if (Strings.notEmpty(authToken) && runnable != null) runnable.run();
        }
      }.execute();
    }
  }
}
