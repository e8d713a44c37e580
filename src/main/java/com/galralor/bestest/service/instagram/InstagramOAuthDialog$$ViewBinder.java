/*
 * Wires the dialog's mWebView field to the instagram_oauth_webview view, and sets it back to null
 * on unbind.
 */
package com.galralor.bestest.service.instagram;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

/**
 * Instagram OAuth dialog view binder
 */
public class InstagramOAuthDialog$$ViewBinder<T extends InstagramOAuthDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with a message naming mWebView when the layout lacks this id.
        View view = (View) finder.findRequiredView(source, R.id.instagram_oauth_webview, "field 'mWebView'");
        target.mWebView = (WebView) finder.castView(view, R.id.instagram_oauth_webview, "field 'mWebView'");
    }

    @Override
    public void unbind(T target) {
        target.mWebView = null;
    }

}
