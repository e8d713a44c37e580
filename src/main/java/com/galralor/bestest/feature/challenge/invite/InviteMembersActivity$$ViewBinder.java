/*
 * Butter Knife binder for InviteMembersActivity. bind finds three views by id in source and casts
 * each into the matching target field, with the quoted field name used in the failure message if a
 * view is missing. unbind clears the same three fields.
 */
package com.galralor.bestest.feature.challenge.invite;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class InviteMembersActivity$$ViewBinder<T extends InviteMembersActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
        target.list = finder.castView(view, android.R.id.list, "field 'list'");
        view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
        target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    }

    /**
     * Clears every field that bind set, so the activity keeps no view references after unbinding.
     */
    @Override public void unbind(T target) {
        target.list = null;
        target.emptyView = null;
        target.progressBar = null;
    }
}
