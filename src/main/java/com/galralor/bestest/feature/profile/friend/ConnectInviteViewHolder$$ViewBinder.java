/*
 * Butter Knife binder that finds the required connect_contacts_invite_item_name view in the row,
 * casts it to TextView and assigns it to the holder's nameView; unbind sets the field back to
 * null.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ConnectInviteViewHolder$$ViewBinder<T extends ConnectInviteViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.connect_contacts_invite_item_name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.connect_contacts_invite_item_name, "field 'nameView'");
  }

  @Override public void unbind(T target) {
    target.nameView = null;
  }

}
