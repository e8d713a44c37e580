/*
 * Grid cell for one share target. The constructor injects the bus, binds the icon and name views
 * and makes the whole row clickable. setIntent stores the target and shows its icon and label. A
 * click posts a ShareIntentClickEvent with that target on the bus, for the dialog to handle.
 */
package com.galralor.bestest.feature.challenge.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galralor.bestest.config.Injector;
import com.galralor.bestlist.R;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class ShareIntentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	@Inject
	Bus bus;

	@Bind(R.id.share_dialog_intent_icon)
	ImageView iconView;

	@Bind(R.id.share_dialog_intent_name)
	TextView nameView;

	private ResolveInfo currentIntent;

	private final Context context;

	public ShareIntentViewHolder(View row) {
		super(row);
		this.context = row.getContext();
		// Injection runs before the click listener is set, so bus is in place before any click
		// arrives.
		Injector.inject(this);
		ButterKnife.bind(this, row);
		row.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click before setIntent posts nothing.
		if (currentIntent != null) {
			bus.post(new ShareIntentClickEvent(currentIntent));
		}
	}

	public void setIntent(ResolveInfo intent) {

		currentIntent = intent;

		// The "more" placeholder has no activityInfo, so its resource ids are shown directly,
		// while real apps have their icon and label loaded from the package manager.
		if (intent.activityInfo == null) {
			iconView.setImageResource(intent.icon);
			nameView.setText(intent.labelRes);
		}
		else {
			iconView.setImageDrawable(intent.activityInfo.loadIcon(context.getPackageManager()));
			nameView.setText(intent.activityInfo.loadLabel(context.getPackageManager()));
		}
	}

}
