/*
 * Wires the four action buttons of the friends header to their click methods on the target view.
 * Each listener is a DebouncingOnClickListener, which drops clicks that follow too closely on an
 * earlier one, so a quick double tap reaches the target once.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class ConnectFriendHeaderView$$ViewBinder<T extends com.galralor.bestest.feature.profile.friend.ConnectFriendHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes bind fail, and the message carries the quoted method name that needed the
    // view.
    view = finder.findRequiredView(source, R.id.connect_friends_header_contacts_action, "method 'onContactsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContactsClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_friends_header_facebook_action, "method 'onFacebookClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFacebookClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_friends_header_email_action, "method 'onEmailClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEmailClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_friends_header_sms_action, "method 'onSmsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSmsClick(p0);
      }
    });
  }

  /**
   * Nothing is stored in the target's fields, so unbind has nothing to clear, and the listeners
   * stay on the views.
   */
  @Override public void unbind(T target) {
  }
}
