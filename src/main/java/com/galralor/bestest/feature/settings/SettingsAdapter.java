/*
 * Feeds a RecyclerView the rows of the settings menu, one row per index of two parallel arrays: a
 * setting id and a string resource. Each row inflates settings_item, and
 * SettingItemViewHolder.setText receives both the id and the resolved label. The app version row
 * fills its string's format arguments with the app title and a version string.
 */
package com.galralor.bestest.feature.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestlist.R;

/**
 * Setting menu activity adapter
 */

public class SettingsAdapter extends RecyclerView.Adapter<SettingItemViewHolder> {
    public static final String NOTIFICATION_CENTER_ID = "notificationCenter";
    public static final String TERMS_ID = "terms";
    public static final String PRIVACY_ID = "privacy";
    public static final String DELETE_ACCOUNT_ID = "deleteAccount";
    public static final String APP_VERSION_ID = "appVersion";

    /**
     * Parallel to RES_IDS: index i of both arrays describes one row, so the two must keep the same
     * length and order, and the position passed to onBindViewHolder indexes both.
     */
    private String[] SETTING_IDS = {NOTIFICATION_CENTER_ID, TERMS_ID, PRIVACY_ID, DELETE_ACCOUNT_ID, APP_VERSION_ID};
    private int[] RES_IDS = {R.string.settings_notification_center, R.string.site_content_terms, R.string.site_content_privacy, R.string.settings_delete_account, R.string.settings_app_version};

    private final Context context;
    private final LayoutInflater layoutInflater;

    public SettingsAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The count comes from RES_IDS, so a row added to RES_IDS but not to SETTING_IDS makes
        // binding that position throw ArrayIndexOutOfBoundsException.
        return RES_IDS.length;
    }

    @Override
    public SettingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView, not the inflater, adds the row to
        // parent.
        View view = layoutInflater.inflate(R.layout.settings_item, parent, false);
        return new SettingItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingItemViewHolder holder, int position) {
        String settingId = SETTING_IDS[position];

        // Only the app version string takes format arguments, filled with the app title and
        // getAppVersion(); every other row uses its resource as is.
        if (APP_VERSION_ID.equals(settingId))
            holder.setText(settingId, context.getString(RES_IDS[position],
                    context.getString(R.string.app_title),
                    getAppVersion()));
        else
            holder.setText(settingId, context.getString(RES_IDS[position]));
    }

    private String getAppVersion() {
        return "release".equals("release") ? "1.0.91-L" :
                String.format("%s (%s)", "1.0.91-L", "release");
    }
}
