/*
 * Binds the title text view of one challenge row when the row holder is built, and clears that one
 * field on unbind.
 */
package com.galralor.bestest.feature.challenge.share;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class ShareReceiverSelectChallengeActivity$ChallengeChoicesViewHolder$$ViewBinder<T extends com.galralor.bestest.feature.challenge.share.ShareReceiverSelectChallengeActivity.ChallengeChoicesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_receiver_select_challenge_item_challenge_title, "field 'challengeTitleView'");
    // A row layout without this id, or with a non-TextView under it, makes binding fail and names
    // challengeTitleView in the error.
    target.challengeTitleView = (TextView) finder.castView(view, R.id.share_receiver_select_challenge_item_challenge_title, "field 'challengeTitleView'");
  }

  @Override public void unbind(final T target) {
    target.challengeTitleView = null;
  }
}
