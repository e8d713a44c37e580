/*
 * Lets the user choose whether a new challenge is open to anyone or only to friends, and whether
 * multiple entries are allowed. onCreate copies the challenge data from earlier creation steps out
 * of the launching intent. The Next menu item runs an auth check and hands doInvites to it;
 * doInvites forwards that data plus the two choices to ChallengeCreateInvitesActivity. The two
 * radio click handlers keep the buttons mutually exclusive by hand. A temporary image Uri taken
 * from the intent is deleted when the activity is destroyed.
 */
package com.galralor.bestest.feature.challenge.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.analytics.mixpanel.Mixpanel;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.ChallengeAdjective;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.util.IOUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

/**
 * Activity to choose challenge permission
 */
@SuppressWarnings("unused")
public class ChallengeCreatePermissionActivity extends BootstrapActivity {

  @Bind(R.id.challenge_create_permission_anyone)
  RadioButton anyoneRadio;

  @Bind(R.id.challenge_create_permission_friends)
  RadioButton friendsRadio;

  @Bind(R.id.challenge_create_allow_multiple_entry)
  CheckBox allowMultipleEntryCheck;

  private ChallengeAdjective adjective;

  private String customAdjective;

  private String title;

  private String description;

  private Uri imageUri;

  private String imageCaption;

  private String imageUploadSource;

  private Uri tmpUri;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.challenge_create_permission);

    // These extra keys must match the ones the previous step writes, and any extra that is absent
    // is read as null.
    adjective = (ChallengeAdjective) getIntent().getSerializableExtra("challenge.adjective");
    customAdjective = getIntent().getStringExtra("challenge.adjective.custom");
    title = getIntent().getStringExtra("challenge.title");
    description = getIntent().getStringExtra("challenge.description");
    imageUri = getIntent().getParcelableExtra("challenge.image");
    imageCaption = getIntent().getStringExtra("challenge.image.caption");
    imageUploadSource = getIntent().getStringExtra("image.upload.source");
    // tmpUri is null when no temporary image was passed in, and doInvites only forwards it when it
    // is set.
    tmpUri = getIntent().getParcelableExtra("challenge.image.tmp");

    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Mixpanel.event(self(), "new challenge screen 6").track();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The flow_next menu supplies the next_menu item handled in onOptionsItemSelected.
    getMenuInflater().inflate(R.menu.flow_next, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.next_menu:
        // valid() always returns true, so every Next tap reaches the auth check.
        if (valid()) {

          // guest mode.
          Bundle options = new Bundle();
          options.putInt("title.resId", R.string.side_navigation_guest_mode_last_step);
          options.putInt("message.resId", R.string.side_navigation_guest_mode_upload_last_step);

          // The options bundle carries the string resource ids for the guest-mode prompt, and
          // AuthUtils decides when the Runnable, and so doInvites, runs.
          AuthUtils.checkAuthActivity(this, options, new Runnable() {
            @Override
            public void run() {
              doInvites();
            }
          });
        }
        // Even after Next is handled, the returned value comes from the superclass.
        return super.onOptionsItemSelected(item);
      case android.R.id.home:
        // Up finishes this screen with its transition rather than starting a parent activity.
        ViewUtils.finishAfterTransition(self());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Analytics("Challenge/Create/Permission")
  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // deleteTmpUri removes the temporary image file and clears tmpUri.
    deleteTmpUri();
  }

  @AnalyticsEvent(category = "Challenge/Create/Permission", action = "Select Public")
  @OnClick(R.id.challenge_create_permission_anyone)
  public void onPermissionEveryoneClick(final View view) {
    // Keep the other option in the opposite state.
    friendsRadio.setChecked(!anyoneRadio.isChecked());

    // Invalidating makes the system rebuild the menu by calling onCreateOptionsMenu again.
    invalidateOptionsMenu();
  }

  @AnalyticsEvent(category = "Challenge/Create/Permission", action = "Select Private")
  @OnClick(R.id.challenge_create_permission_friends)
  public void onPermissionFriendsClick(final View view) {
    // Keep the other option in the opposite state.
    anyoneRadio.setChecked(!friendsRadio.isChecked());

    invalidateOptionsMenu();
  }

  private boolean valid() {
    // Always valid input!
    return true;
  }

  private void deleteTmpUri() {
    IOUtils.delete(tmpUri);
    // Clearing the field means a later call passes null to IOUtils.delete instead of the old Uri.
    tmpUri = null;
  }

  /**
   * Navigates to the Challenge Invites flow page.
   */
  private void doInvites() {
    // The public flag is the anyone button's state, so choosing friends, or leaving both buttons
    // unchecked, sends false.
    Intent invitesActivity = new Intent(this, ChallengeCreateInvitesActivity.class) //
      .putExtra("challenge.title", title) //
      .putExtra("challenge.adjective", adjective) //
      .putExtra("challenge.description", description) //
      .putExtra("challenge.image", imageUri) //
      .putExtra("challenge.image.caption", imageCaption) //
      .putExtra("image.upload.source", imageUploadSource) //
      .putExtra("challenge.public", anyoneRadio.isChecked()) //
      .putExtra("challenge.allow.multiple.entry", allowMultipleEntryCheck.isChecked());

    // The custom adjective text is forwarded only when the chosen adjective is the type-your-own
    // kind.
    if (adjective.isTypeYourOwn()) {
      invitesActivity.putExtra("challenge.adjective.custom", customAdjective);
    }

    if (tmpUri != null) {
      invitesActivity.putExtra("challenge.image.tmp", tmpUri);
    }

    // This activity is not finished here, so Back from the invites step returns to it.
    startActivity(invitesActivity);
  }
}
