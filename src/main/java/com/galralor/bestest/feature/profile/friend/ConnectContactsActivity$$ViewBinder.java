/*
 * Connects the activity's view fields and its invite button to the inflated layout through Butter
 * Knife. bind looks up each view by id and casts it to the field's type. It stores five views on
 * the target and gives the invite action view a debounced click listener that calls
 * onInviteActionClick. unbind clears only those five fields, and the listener stays on its view.
 */
package com.galralor.bestest.feature.profile.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestlist.R;

public class ConnectContactsActivity$$ViewBinder<T extends ConnectContactsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each id names the field or method in the error that findRequiredView or
   * castView raises when the view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = (RecyclerView) finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) finder.castView(view, android.R.id.empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.connect_contacts_invite_container, "field 'inviteContainer'");
    target.inviteContainer = (ViewGroup) finder.castView(view, R.id.connect_contacts_invite_container, "field 'inviteContainer'");
    view = finder.findRequiredView(source, R.id.connect_contacts_invite_list, "field 'inviteList'");
    target.inviteList = (RecyclerView) finder.castView(view, R.id.connect_contacts_invite_list, "field 'inviteList'");
    // This view is never stored on the target; it is fetched only to hang the click listener on
    // it. DebouncingOnClickListener ignores clicks that arrive too soon after one it has just
    // handled.
    view = finder.findRequiredView(source, R.id.connect_contacts_invite_action, "method 'onInviteActionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onInviteActionClick(p0);
      }
    });
  }

  /**
   * The invite action view is not cleared here because no field holds it.
   */
  @Override public void unbind(T target) {
    target.list = null;
    target.emptyView = null;
    target.progressBar = null;
    target.inviteContainer = null;
    target.inviteList = null;
  }
}
