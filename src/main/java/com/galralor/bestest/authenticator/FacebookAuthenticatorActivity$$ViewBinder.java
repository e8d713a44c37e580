/*
 * Binds three TextViews of the activity's layout by id and connects the Facebook button's click to
 * handleLogin. findRequiredView fails with the given field or method description when an id is
 * absent, so a layout lacking any of these ids fails at bind time. unbind clears only the three
 * view fields; the click listener stays on the button view.
 */
package com.galralor.bestest.authenticator;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class FacebookAuthenticatorActivity$$ViewBinder<T extends FacebookAuthenticatorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.facebook_authenticator_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.facebook_authenticator_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.facebook_authenticator_message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.facebook_authenticator_message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.facebook_authenticator_terms_and_conditions, "field 'termsPrivacyView'");
    target.termsPrivacyView = finder.castView(view, R.id.facebook_authenticator_terms_and_conditions, "field 'termsPrivacyView'");
    view = finder.findRequiredView(source, R.id.facebook_authenticator_fb_button, "method 'handleLogin'");
    // The debouncing listener ignores repeat clicks that arrive before the first one has been
    // handled, so a rapid double tap does not call handleLogin twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.handleLogin(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.messageView = null;
    target.termsPrivacyView = null;
  }
}
