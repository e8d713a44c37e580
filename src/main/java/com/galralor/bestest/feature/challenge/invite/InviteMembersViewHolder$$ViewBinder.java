/*
 * Looks up the four views of an invite row by resource id, assigns them to the holder's fields and
 * clears them again on unbind. findRequiredView fails when an id is absent and uses the quoted
 * field description in its message. castView converts each found View to the declared type of its
 * field.
 */
package com.galralor.bestest.feature.challenge.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.ButterKnife;

import com.galralor.bestlist.R;

public class InviteMembersViewHolder$$ViewBinder<T extends InviteMembersViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.challenge_invite_members_user_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.challenge_invite_members_user_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.challenge_invite_members_user_name, "field 'usernameView'");
    target.usernameView = finder.castView(view, R.id.challenge_invite_members_user_name, "field 'usernameView'");
    view = finder.findRequiredView(source, R.id.challenge_invite_members_user_mood, "field 'userMoodView'");
    target.userMoodView = finder.castView(view, R.id.challenge_invite_members_user_mood, "field 'userMoodView'");
    view = finder.findRequiredView(source, R.id.challenge_invite_members_tick, "field 'tickView'");
    target.tickView = finder.castView(view, R.id.challenge_invite_members_tick, "field 'tickView'");
  }

  @Override
  public void unbind(T target) {
    // Dropping these references means the holder no longer keeps the row's views after unbinding.
    target.imageView = null;
    target.usernameView = null;
    target.userMoodView = null;
    target.tickView = null;
  }
}
