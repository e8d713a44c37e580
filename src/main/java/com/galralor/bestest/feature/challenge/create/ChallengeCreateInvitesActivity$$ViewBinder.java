/*
 * Wires the invites screen's views into the activity's fields and clears them again. bind looks up
 * each id in the source and casts it to the field's type; a required view that is missing makes
 * binding fail. unbind nulls the same four fields, so the activity no longer holds the views once
 * it is unbound.
 */
package com.galralor.bestest.feature.challenge.create;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ChallengeCreateInvitesActivity$$ViewBinder<T extends ChallengeCreateInvitesActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.challenge_create_invites_header, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.challenge_create_invites_header, "field 'headerView'");
    // The list and the empty view use the platform's android.R ids rather than the app's own R
    // ids, so the layout must declare them under those ids.
    view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
    target.list = finder.castView(view, android.R.id.list, "field 'list'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.headerView = null;
    target.list = null;
    target.emptyView = null;
    target.progressBar = null;
  }
}
