/*
 * Connects a ChallengeCreatePermissionActivity to its layout. bind looks up the two permission
 * radio buttons and the multiple-entry check box by resource id and stores them in the activity's
 * fields. It also sends each radio button's clicks to the matching handler through a debouncing
 * listener. unbind clears the same three fields, which stay null until bind has run.
 */
package com.galralor.bestest.feature.challenge.create;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class ChallengeCreatePermissionActivity$$ViewBinder<T extends ChallengeCreatePermissionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout, and the quoted description is used
    // in that error message.
    view = finder.findRequiredView(source, R.id.challenge_create_permission_anyone, "field 'anyoneRadio' and method 'onPermissionEveryoneClick'");
    target.anyoneRadio = finder.castView(view, R.id.challenge_create_permission_anyone, "field 'anyoneRadio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onPermissionEveryoneClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.challenge_create_permission_friends, "field 'friendsRadio' and method 'onPermissionFriendsClick'");
    target.friendsRadio = finder.castView(view, R.id.challenge_create_permission_friends, "field 'friendsRadio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onPermissionFriendsClick(view);
      }
    });
    // The check box gets no click listener because its state is only read when the activity
    // navigates onward.
    view = finder.findRequiredView(source, R.id.challenge_create_allow_multiple_entry, "field 'allowMultipleEntryCheck'");
    target.allowMultipleEntryCheck = finder.castView(view, R.id.challenge_create_allow_multiple_entry, "field 'allowMultipleEntryCheck'");
  }

  @Override public void unbind(T target) {
    target.anyoneRadio = null;
    target.friendsRadio = null;
    target.allowMultipleEntryCheck = null;
  }
}
