/*
 * Binds ChallengeActivity's header, action and tab views from its layout and wires two click
 * handlers, after first letting the ScrollTabActivity binder bind the parent's views. bind looks
 * each view up by id, casts it to the field's type and stores it. unbind calls the parent's unbind
 * and then clears every field that bind set, so the activity holds no view references afterwards.
 */
package com.galralor.bestest.feature.challenge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galralor.bestest.ui.NonSwipeableViewPager;
import com.galralor.bestest.ui.PagerSlidingBubbleTabStrip;
import com.galralor.bestest.ui.ScrollTabActivity$$ViewBinder;
import com.galralor.bestlist.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ChallengeActivity$$ViewBinder<T extends ChallengeActivity> extends ScrollTabActivity$$ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking one of these ids makes bind fail, with the
   * quoted field or method name used in the error text. ChallengeActivity chooses between two
   * layouts, and both must carry all of these ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.overview_inner, "field 'innerOverview'");
    target.innerOverview = finder.castView(view, R.id.overview_inner, "field 'innerOverview'");
    view = finder.findRequiredView(source, R.id.challenge_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.challenge_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.challenge_adjective, "field 'adjectiveView'");
    target.adjectiveView = finder.castView(view, R.id.challenge_adjective, "field 'adjectiveView'");
    view = finder.findRequiredView(source, R.id.challenge_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.challenge_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.challenge_description, "field 'descriptionView'");
    target.descriptionView = finder.castView(view, R.id.challenge_description, "field 'descriptionView'");
    view = finder.findRequiredView(source, R.id.challenge_created_label, "field 'createdLabelView'");
    target.createdLabelView = finder.castView(view, R.id.challenge_created_label, "field 'createdLabelView'");
    view = finder.findRequiredView(source, R.id.challenge_created_by, "field 'createdByView'");
    target.createdByView = finder.castView(view, R.id.challenge_created_by, "field 'createdByView'");
    view = finder.findRequiredView(source, R.id.challenge_created_at, "field 'createdAtView'");
    target.createdAtView = finder.castView(view, R.id.challenge_created_at, "field 'createdAtView'");
    view = finder.findRequiredView(source, R.id.challenge_actions_container, "field 'actionsContainer'");
    target.actionsContainer = finder.castView(view, R.id.challenge_actions_container, "field 'actionsContainer'");
    // The action button is both stored in a field and given a click handler, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.challenge_action, "field 'actionButton' and method 'onSubscribeActionClick'");
    target.actionButton = finder.castView(view, R.id.challenge_action, "field 'actionButton'");
    // The debouncing listener drops clicks that follow one another too closely, so rapid taps
    // reach onSubscribeActionClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSubscribeActionClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.challenge_is_public_status, "field 'isPublicView'");
    target.isPublicView = finder.castView(view, R.id.challenge_is_public_status, "field 'isPublicView'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    // The share view only gets a handler and is not kept in a field, so unbind has nothing of it
    // to clear.
    view = finder.findRequiredView(source, R.id.challenge_share, "method 'onShareActionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onShareActionClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.innerOverview = null;
    target.imageView = null;
    target.adjectiveView = null;
    target.titleView = null;
    target.descriptionView = null;
    target.createdLabelView = null;
    target.createdByView = null;
    target.createdAtView = null;
    target.actionsContainer = null;
    target.actionButton = null;
    target.isPublicView = null;
    target.tabs = null;
    target.pager = null;
  }
}
