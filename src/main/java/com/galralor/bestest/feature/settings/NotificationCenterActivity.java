/*
 * Screen of notification checkboxes, one per bit of the user's mobile options. onCreate takes the
 * cached user from CurrentUserProvider and then fetches the current user. Each user received,
 * whether from that fetch or from a save, replaces currentUser, is pushed back into the provider
 * and redraws every checkbox through initOptions. A checkbox tap flips its bit on currentUser and
 * saves at once, showing a progress dialog that onDestroy closes if the screen goes first.
 */
package com.galralor.bestest.feature.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.api.User;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;

import javax.inject.Inject;

import rx.Observer;

public class NotificationCenterActivity extends BootstrapActivity {

    @Inject CurrentUserProvider currentUserProvider;
    @Inject BootstrapService bootstrapService;

    @Bind(R.id.settings_notification_center_container) LinearLayout container;

    private User currentUser;
    private ProgressDialog savingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_notification_center);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Holds until loadUser's result arrives; a tap before then toggles and saves this cached
        // copy.
        currentUser = currentUserProvider.get();
        loadUser();
    }

    @Override
    protected void onDestroy() {
        // A save still pending closes its dialog with the screen; the save itself goes on.
        if (savingDialog != null) savingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ViewUtils.finishAfterTransition(self());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onCheck(View view) {
        // The checkbox tag must be the option's value as a decimal string, the same String.valueOf
        // form that check() searches for; any other tag makes parseInt throw.
        int option = Integer.parseInt((String) view.getTag());
        currentUser.toggleMobileOptions(option);
        doSave();
    }

    private void initOptions() {
        // each option is one bit of the user's mobile options, tagged on its checkbox
        check(User.MobileOptions.CHALLENGE_INVITE);
        check(User.MobileOptions.UPLOAD_CHALLENGE_ITEM);
        check(User.MobileOptions.LIKE_CHALLENGE_ITEM);
        check(User.MobileOptions.FOLLOW_USER);
        check(User.MobileOptions.FOLLOW_CHALLENGE);
        check(User.MobileOptions.CREATE_CHALLENGE);
        check(User.MobileOptions.STALLED_ACTIVITY_CHALLENGE);
        check(User.MobileOptions.STALLED_ACTIVITY_USER);
    }

    private void check(int option) {
        CheckBox check = (CheckBox) container.findViewWithTag(String.valueOf(option));
        // A box is ticked only when all of the option's bits are set. With options 6 (binary 110),
        // option 4 gives 6 & 4 = 4, so it is ticked; option 1 gives 0, so it is unticked.
        check.setChecked((currentUser.getMobileOptions() & option) == option);
        check.setEnabled(true);
    }

    private void loadUser() {
        bootstrapService.currentUser().subscribe(new Observer<User>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable ex) {
                // A failed load is reported, and the screen closes once the error handling runs
                // this callback.
                ErrorUtils.handleError(self(), ex, new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.finishAfterTransition(self());
                    }
                });
            }

            @Override
            public void onNext(User user) {
                currentUser = user;
                currentUserProvider.set(user);
                initOptions();
            }
        });
    }

    private void doSave() {
        // savingDialog keeps only the latest dialog, for onDestroy; each save's observer closes
        // its own dialog through the final local.
        final ProgressDialog dialog = savingDialog = new ProgressDialog(self());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.saving));
        dialog.show();

        // The request carries only the mobile options, in a fresh User, not the whole cached user.
        User changed = new User();
        changed.setMobileOptions(currentUser.getMobileOptions());

        bootstrapService.updateUser(changed).subscribe(new Observer<User>() {
            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable ex) {
                dialog.dismiss();
                ErrorUtils.handleError(self(), ex);
            }

            @Override
            public void onNext(User user) {
                // After a save, the boxes show the returned user, not the toggled copy.
                currentUser = user;
                currentUserProvider.set(user);
                initOptions();
            }
        });
    }

}
