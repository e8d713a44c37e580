/*
 * Settings screen whose rows come from SettingsAdapter; row taps arrive as
 * SettingItemSelectedEvent bus events and are dispatched by identifier to other screens or to
 * account deletion. Deletion runs in three steps: a confirmation whose delete button is enabled
 * only while its checkbox is ticked, then a server call behind a progress dialog, then, on a true
 * result, a logout. The logout clears the local user, token and preferences and restarts at the
 * splash screen in a fresh task. The dialog field links the server call and the logout, so
 * whichever finishes can close the progress dialog.
 */
package com.galralor.bestest.feature.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;

import com.galralor.bestest.analytics.Analytics;
import com.galralor.bestest.analytics.AnalyticsEvent;
import com.galralor.bestest.api.AuthTokenProvider;
import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.api.BootstrapService;
import com.galralor.bestest.api.CurrentUserProvider;
import com.galralor.bestest.feature.sitecontent.SiteContentActivity;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.galralor.bestest.service.facebook.Facebook;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.BootstrapAlertDialog;
import com.galralor.bestest.ui.BootstrapAlertDialogBuilder;
import com.galralor.bestest.ui.DividerItemDecoration;
import com.galralor.bestest.util.ErrorUtils;
import com.galralor.bestest.util.PreferencesUtils;
import com.galralor.bestest.util.ViewUtils;
import com.galralor.bestlist.R;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import rx.Observer;

public class SettingsActivity extends BootstrapActivity {

    @Inject CurrentUserProvider currentUserProvider;
    @Inject AuthTokenProvider authTokenProvider;
    @Inject BootstrapService service;

    @Bind(android.R.id.list) RecyclerView list;

    /**
     * Set by each deletion attempt; read by both the deletion observer and the logout callback.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initList();
    }

    @Override
    @Analytics("Settings")
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onSettingItemSelectedEvent(SettingItemSelectedEvent event) {
        // Rows post only non-null identifiers, which a switch on a String needs; unknown
        // identifiers fall to default and do nothing.
        switch (event.identifier) {
            case "notificationCenter":
                startActivity(new Intent(self(), NotificationCenterActivity.class));
                break;
            case "terms":
                SiteContentActivity.showTerms(self());
                break;
            case "privacy":
                SiteContentActivity.showPrivacy(self());
                break;
            case "deleteAccount":
                doDeleteAccountConfirm();
                break;
            default:
                break;
        }
    }

    private void initList() {
        list.setLayoutManager(new LinearLayoutManager(self()));
        list.setAdapter(new SettingsAdapter(self()));
        list.setHasFixedSize(true);
        list.addItemDecoration(new DividerItemDecoration(self()));
    }

    private void doDeleteAccountConfirm() {
        BootstrapAlertDialogBuilder builder = new BootstrapAlertDialogBuilder(self());
        builder.setTitle(R.string.settings_delete_account);
        builder.setMessage(R.string.settings_delete_account_notice);
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The confirmation is handed on so it is closed only after the server reports success.
        builder.setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDeleteAccount(dialog);
            }
        });

        final BootstrapAlertDialog dialog = builder.create();
        // Inflated with no parent, since the dialog takes it as its custom view.
        CheckBox deleteConfirmCheck = (CheckBox) getLayoutInflater().inflate(R.layout.settings_delete_account_check, null);
        deleteConfirmCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dialog.setPositiveButtonEnabled(isChecked);
            }
        });

        dialog.setCustomView(deleteConfirmCheck);
        // Delete starts disabled; the checkbox listener turns it on and off as the box is ticked
        // and cleared.
        dialog.setPositiveButtonEnabled(false);
        dialog.setViewData("SETTINGS_DELETE_ACCOUNT_CONFIRM");
        dialog.show();
    }

    private void doDeleteAccount(final DialogInterface deleteDialog) {
        // Replaces any earlier progress dialog in the field, so logout closes only the newest one.
        dialog = new ProgressDialog(self());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.settings_delete_account_progress));
        dialog.show();

        service.deleteCurrentUser().subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable ex) {
                // Closes the progress dialog before reporting the error; the confirmation dialog
                // stays open.
                if (dialog != null) {
                    dialog.dismiss();
                }
                ErrorUtils.handleError(self(), ex);
            }

            @Override
            public void onNext(Boolean success) {
                // Logout happens only on a true result; a false one leaves the confirmation open.
                if (success) {
                    deleteDialog.dismiss();
                    doLogout();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void doLogout() {
        // All local cleanup runs in the callback given to removeAccount.
        AuthUtils.removeAccount(this, new Runnable() {
            @AnalyticsEvent(action = "Delete Account", category = "Account")
            @Override
            public void run() {
                // Clears the shared user and the stored token and resets the flash-icon preference
                // to 0 before logging out of Facebook.
                currentUserProvider.set(null);
                authTokenProvider.get().setToken(null);
                PreferencesUtils.setFlashIconActivated(self(), 0);

                Facebook.logout(self());

                if (dialog != null) {
                    dialog.dismiss();
                }
                PreferencesUtils.firstTimeSplash(self(), true);
                Intent intent = new Intent(self(), SplashActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing task, so the splash screen becomes
                // its only activity and Back cannot return to settings.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ViewUtils.finishAfterTransition(self());
            }
        });
    }

}
