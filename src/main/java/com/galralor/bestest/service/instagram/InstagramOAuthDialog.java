/*
 * Shows Instagram's OAuth login page in a WebView inside a dialog and reports the outcome through
 * OAuthDialogListener. onCreate sets the layout, points the WebView at the URL from
 * InstagramService and clears stored cookies. OAuthWebViewClient watches each navigation. When the
 * callback address comes up, it pulls the access token out of the URL fragment, calls onComplete
 * or onError, and dismisses the dialog. A page load error likewise ends in onError and dismissal.
 */
package com.galralor.bestest.service.instagram;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.galralor.bestest.ui.BootstrapDialog;
import com.galralor.bestlist.R;

import javax.inject.Inject;

/**
 * OAuthDialog is dialog for Instagram oauth authentication
 */

public class InstagramOAuthDialog extends BootstrapDialog {

    /**
     * Receives the login result; the dialog dismisses itself right after either call.
     */
    public interface OAuthDialogListener {
        void onComplete(String accessToken);

        void onError(int errorCode, String description, String failingUrl);
    }

    @Inject InstagramService service;
    @Bind(R.id.instagram_oauth_webview) WebView mWebView;

    /**
     * Fixed at construction, and every callback of OAuthWebViewClient goes to it, so it must not
     * be null.
     */
    private final OAuthDialogListener mListener;

    public InstagramOAuthDialog(Context context, OAuthDialogListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.instagram_oauth);

        // Dereferences both service and mWebView at once, so both must already be set by this
        // point.
        initWebView();

        // On older Android releases, CookieSyncManager.createInstance has to have run before
        // CookieManager is used.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie held for the app's WebViews, not only those of the login site.
        cookieManager.removeAllCookie();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new OAuthWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(service.getOAuthUrl());
    }

    private class OAuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://api.app-backend.example/oauth/instagram")) {
                // The token comes in the fragment, "#access_token=...", and a refusal as "?error=..."
                Uri callback = Uri.parse(url);
                // The fragment is turned into a query string so getQueryParameter can read it. For
                // example, fragment access_token=abc123 becomes ?access_token=abc123 and yields
                // abc123. With no fragment, the null is appended as text and no token is found.
                String accessToken = Uri.parse("?" + callback.getEncodedFragment()).getQueryParameter("access_token");
                if (accessToken != null) {
                    mListener.onComplete(accessToken);
                } else {
                    // ERROR_UNKNOWN is WebViewClient's constant. The description comes from the
                    // error_description query parameter and is null when the callback lacks it.
                    mListener.onError(ERROR_UNKNOWN, callback.getQueryParameter("error_description"), url);
                }
                // Runs after the listener call in both branches.
                InstagramOAuthDialog.this.dismiss();
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.w("Bestlist", String.format("Instagram OAuth authorization fail! - %s:%s (%s)", errorCode, description, failingUrl));
            // Passes on the WebView's own error code, unlike the callback branch, which always
            // reports ERROR_UNKNOWN.
            mListener.onError(errorCode, description, failingUrl);
            InstagramOAuthDialog.this.dismiss();
        }
    }
}
