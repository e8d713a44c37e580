/*
 * Binds ChallengesFragment's four views (the swipe container, the list, the empty view and the
 * progress bar) after the parent binder for ScrollTabHolderFragment has bound its own fields, and
 * clears them in the same order on unbind.
 */
package com.galralor.bestest.feature.profile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestest.ui.ScrollTabHolderFragment$$ViewBinder;
import com.galralor.bestlist.R;

public class ChallengesFragment$$ViewBinder<T extends ChallengesFragment> extends ScrollTabHolderFragment$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
        target.swipeContainer = finder.castView(view, R.id.swipe_container, "field 'swipeContainer'");
        // The list and empty views use the platform ids android.R.id.list and android.R.id.empty
        // rather than app ids.
        view = finder.findRequiredView(source, android.R.id.list, "field 'list'");
        target.list = finder.castView(view, android.R.id.list, "field 'list'");
        view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
        target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    }

    /**
     * The parent's fields are cleared first, then this fragment's four view fields.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.swipeContainer = null;
        target.list = null;
        target.emptyView = null;
        target.progressBar = null;
    }
}
