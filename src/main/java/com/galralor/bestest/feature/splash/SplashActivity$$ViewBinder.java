/*
 * Connects SplashActivity's views for ButterKnife: bind looks up both required views in source,
 * casts them into the activity's fields and routes start-button clicks to onFunBeginClick, while
 * unbind clears the two fields.
 */
package com.galralor.bestest.feature.splash;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so the
    // layout must contain both ids.
    view = (View) finder.findRequiredView(source, R.id.splash_fun_button, "field 'funButton' and method 'onFunBeginClick'");
    target.funButton = (Button) finder.castView(view, R.id.splash_fun_button, "field 'funButton'");
    // The debouncing listener drops rapid repeat taps, so a quick double tap calls onFunBeginClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.onFunBeginClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.splash_terms_privacy, "field 'termsPrivacyView'");
    target.termsPrivacyView = (TextView) finder.castView(view, R.id.splash_terms_privacy, "field 'termsPrivacyView'");
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the views be released once the activity no longer needs them.
    target.funButton = null;
    target.termsPrivacyView = null;
  }
}
