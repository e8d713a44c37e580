/*
 * Butter Knife binder for the count header row: on bind it finds the required title view and casts
 * it into the holder's titleView field. If the id is missing, the lookup fails and names that
 * field. Unbind clears the field.
 */
package com.galralor.bestest.feature.profile.friend;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ConnectContactCountViewHolder$$ViewBinder<T extends ConnectContactCountViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.connect_contacts_count_header_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.connect_contacts_count_header_title, "field 'titleView'");
    }

    @Override public void unbind(T target) {
        target.titleView = null;
    }
}
