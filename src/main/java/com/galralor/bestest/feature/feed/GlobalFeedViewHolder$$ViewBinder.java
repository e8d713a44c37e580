package com.galralor.bestest.feature.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

/**
 * A view binder for com.galralor.bestest.feature.feed.GlobalFeedViewHolder.
 *
 * @see ButterKnife.Finder
 * @see ButterKnife.ViewBinder
 */
public class GlobalFeedViewHolder$$ViewBinder<T extends com.galralor.bestest.feature.feed.GlobalFeedViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Inject views that ButterKnife should bind to.
   *
   * @param finder   Finder that identifies views and casts them to the correct type.
   * @param target   The object whose fields get bound.
   * @param source   Generic parameter that allows either activities or views to be the source.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Every id is required. All three layouts the adapter inflates (big, small and regular) must
    // contain all eight ids, or binding throws an error that names the missing field.
    View view;
    view = finder.findRequiredView(source, R.id.global_feeds_item_layout, "field 'layout'");
    // The cast is checked against the field type, so global_feeds_item_layout must be a ViewGroup
    // in every layout. The same rule holds for each pair below.
    target.layout = (ViewGroup) finder.castView(view, R.id.global_feeds_item_layout, "field 'layout'");

    view = finder.findRequiredView(source, R.id.challenge_image, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.challenge_image, "field 'imageView'");

    view = finder.findRequiredView(source, R.id.challenge_bottom_container, "field 'bottomContainerView'");
    target.bottomContainerView = (ViewGroup) finder.castView(view, R.id.challenge_bottom_container, "field 'bottomContainerView'");

    view = finder.findRequiredView(source, R.id.challenge_adjective, "field 'adjectiveView'");
    target.adjectiveView = (TextView) finder.castView(view, R.id.challenge_adjective, "field 'adjectiveView'");

    view = finder.findRequiredView(source, R.id.challenge_title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.challenge_title, "field 'titleView'");

    view = finder.findRequiredView(source, R.id.challenge_joins_count, "field 'joinsCountView'");
    target.joinsCountView = (TextView) finder.castView(view, R.id.challenge_joins_count, "field 'joinsCountView'");

    view = finder.findRequiredView(source, R.id.challenge_is_public_status, "field 'isPublicView'");
    target.isPublicView = (ImageView) finder.castView(view, R.id.challenge_is_public_status, "field 'isPublicView'");

    view = finder.findRequiredView(source, R.id.challenge_joins_editors_pick, "field 'editorsPickView'");
    target.editorsPickView = (TextView) finder.castView(view, R.id.challenge_joins_editors_pick, "field 'editorsPickView'");

  }

  /** Reset any {@link butterknife.Bind} annotated fields on the object. */
  @Override public void unbind(T target) {
    // After unbind every view field is null. A later setChallenge on this holder would then throw,
    // while onClick still works because it touches only the bus.
    target.layout = null;
    target.imageView = null;
    target.bottomContainerView = null;
    target.adjectiveView = null;
    target.titleView = null;
    target.joinsCountView = null;
    target.isPublicView = null;
    target.editorsPickView = null;

  }
}
