/*
 * Binds the four views that UserFollowersActivity uses from a layout source, looking each up by id
 * and casting it to the field's declared type. unbind clears the same fields again.
 * findRequiredView fails when an id is absent, and the quoted field text is used to describe the
 * missing view.
 */
package com.galralor.bestest.feature.profile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class UserFollowersActivity$$ViewBinder<T extends UserFollowersActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
        target.swipeContainer = finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");
        view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
        target.list = finder.castView(view, android.R.id.list, "field 'list'");
        view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
        target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field drops the activity's references to its views once unbound.
        target.swipeContainer = null;
        target.list = null;
        target.emptyView = null;
        target.progressBar = null;
    }
}
