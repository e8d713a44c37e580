/*
 * Looks up each view of a photo row by resource id and stores it in the matching PhotosViewHolder
 * field, then clears those fields again in unbind. bind reads from whatever source the Finder is
 * given, and the string passed with each lookup names the field in any error the Finder raises.
 * unbind nulls the same thirteen fields, so the holder stops referencing the row's views.
 */
package com.galralor.bestest.feature.challenge;

import android.view.View;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class PhotosViewHolder$$ViewBinder<T extends com.galralor.bestest.feature.challenge.PhotosViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title is the only optional lookup. A layout without challenge_title leaves
    // challengeTitleView null instead of failing, which matches the @Nullable field in
    // PhotosViewHolder.
    view = finder.findOptionalView(source, R.id.challenge_title, null);
    target.challengeTitleView = finder.castView(view, R.id.challenge_title, "field 'challengeTitleView'");
    // Every remaining view is required, so a layout missing any of these ids makes bind fail with
    // a message naming the field.
    view = finder.findRequiredView(source, R.id.challenge_joins_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.challenge_joins_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.challenge_joins_image_animation, "field 'imageViewAnimation'");
    target.imageViewAnimation = finder.castView(view, R.id.challenge_joins_image_animation, "field 'imageViewAnimation'");
    view = finder.findRequiredView(source, R.id.challenge_joins_rank_first, "field 'rankFirstView'");
    target.rankFirstView = finder.castView(view, R.id.challenge_joins_rank_first, "field 'rankFirstView'");
    view = finder.findRequiredView(source, R.id.challenge_joins_rank, "field 'rankView'");
    target.rankView = finder.castView(view, R.id.challenge_joins_rank, "field 'rankView'");
    view = finder.findRequiredView(source, R.id.challenge_join_user_image, "field 'userImageView'");
    target.userImageView = finder.castView(view, R.id.challenge_join_user_image, "field 'userImageView'");
    view = finder.findRequiredView(source, R.id.challenge_join_user_name, "field 'usernameView'");
    target.usernameView = finder.castView(view, R.id.challenge_join_user_name, "field 'usernameView'");
    view = finder.findRequiredView(source, R.id.challenge_join_3dots_popup_action, "field 'threeDotsView'");
    target.threeDotsView = finder.castView(view, R.id.challenge_join_3dots_popup_action, "field 'threeDotsView'");
    view = finder.findRequiredView(source, R.id.challenge_join_likes_count, "field 'likesCountView'");
    target.likesCountView = finder.castView(view, R.id.challenge_join_likes_count, "field 'likesCountView'");
    view = finder.findRequiredView(source, R.id.challenge_join_like_action, "field 'likeButton'");
    target.likeButton = finder.castView(view, R.id.challenge_join_like_action, "field 'likeButton'");
    view = finder.findRequiredView(source, R.id.challenge_join_share_action, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.challenge_join_share_action, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.challenge_joins_image_caption, "field 'captionView'");
    target.captionView = finder.castView(view, R.id.challenge_joins_image_caption, "field 'captionView'");
    view = finder.findRequiredView(source, R.id.challenge_joins_created_at, "field 'createdAtView'");
    target.createdAtView = finder.castView(view, R.id.challenge_joins_created_at, "field 'createdAtView'");
  }

  /**
   * Nulls all thirteen fields that bind set, including the optional title, so later code in the
   * holder that touches these views will meet null references.
   */
  @Override public void unbind(T target) {
    target.challengeTitleView = null;
    target.imageView = null;
    target.imageViewAnimation = null;
    target.rankFirstView = null;
    target.rankView = null;
    target.userImageView = null;
    target.usernameView = null;
    target.threeDotsView = null;
    target.likesCountView = null;
    target.likeButton = null;
    target.shareButton = null;
    target.captionView = null;
    target.createdAtView = null;
  }
}
