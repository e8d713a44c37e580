/*
 * Lets the signed-in user change their username and mood message. onCreate reads the User from the
 * "user" intent extra and fills the image and both text fields. The save menu item validates the
 * username, then sends a new User carrying just those two fields to updateUser. On success the
 * updated user is returned as the "user" result extra, stored in currentUserProvider, and the
 * screen closes.
 */
package com.galralor.bestest.feature.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsViewData;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.Images;
import com.galralor.bestest.api.User;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.CircleStrokeTransformation;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.Strings;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

import javax.inject.Inject;

import rx.Observer;

/***
 * Update the logged in User's profile.
 */
public class UserProfileEditActivity extends BootstrapActivity implements AnalyticsViewData {

  @Bind(R.id.user_profile_user_image) ImageView userImageView;
  @Bind(R.id.user_profile_username) EditText usernameText;
  @Bind(R.id.user_profile_mood_message) EditText moodMessageText;

  @Inject BootstrapService bootstrapService;
  @Inject CurrentUserProvider currentUserProvider;

  /**
   * Taken from the intent; init and getViewData both dereference it, so the extra must be present.
   */
  private User currentUser;

  /**
   * Analytics identifies this view by the user's id as a string.
   */
  @Override public String getViewData() {
    return String.valueOf(currentUser.getId());
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_profile_edit);
    currentUser = (User) getIntent().getSerializableExtra("user");
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    init();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.save, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override @Analytics("Profile/Edit") public void onResume() {
    super.onResume();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.save_menu:
        // An invalid form leaves the screen open with the field error shown; the break then falls
        // through to the super call.
        if (valid()) {
          doSave();
        }
        break;
      case android.R.id.home:
        // Up navigation closes the screen and consumes the event.
        ViewUtils.finishAfterTransition(self());
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void init() {
    Images.load(Images.facebookUrl(currentUser))
        .placeholder(R.drawable.image_placeholder)
        .transform(new CircleStrokeTransformation(self(), R.color.white, 1))
        .into(userImageView);
    usernameText.setText(currentUser.getUsername());
    moodMessageText.setText(currentUser.getMoodMessage());
  }

  private boolean valid() {
    // Only the username is checked; an empty mood message is accepted.
    boolean valid = true;
    if (Strings.isEmpty(usernameText.getText().toString())) {
      usernameText.setError(getString(R.string.your_profile_edit_name_missing));
      usernameText.requestFocus();
      valid = false;
    }
    return valid;
  }

  private void doSave() {
    // A fresh User carrying only the two edited fields is sent to updateUser, not currentUser.
    User user = new User();
    user.setUsername(usernameText.getText().toString());
    user.setMoodMessage(moodMessageText.getText().toString());
    bootstrapService.updateUser(user)
        .subscribe(new Observer<User>() {
          // Nothing to do here: the result and finishing are handled in onNext.
          @Override public void onCompleted() {
          }

          @Override public void onError(Throwable e) {
            ErrorUtils.handleError(self(), e);
          }

          @Override public void onNext(User user) {
            Intent data = new Intent();
            data.putExtra("user", user);
            // The result is set before the screen finishes, so the caller receives the updated
            // user.
            setResult(RESULT_OK, data);
            currentUserProvider.set(user);
            ViewUtils.finishAfterTransition(self());
          }
        });
  }
}
