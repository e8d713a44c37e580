/*
 * RecyclerView adapter over the apps that can receive a shared image. The constructor shows up to
 * five preferred apps, picked by package-name substring, followed by a "more" placeholder.
 * loadMore replaces the placeholder with four more preferred apps and then every remaining app.
 * The field intents holds the visible entries, in display order, taken from allIntents.
 */
package com.galralor.bestest.feature.challenge.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestlist.R;

import java.util.ArrayList;
import java.util.List;

public class ShareIntentListAdapter extends RecyclerView.Adapter<ShareIntentViewHolder> {

	private final Context context;

	private final List<ResolveInfo> intents = new ArrayList<>();

	private final List<ResolveInfo> allIntents;

	private final ResolveInfo morePlaceHolder;

	public ShareIntentListAdapter(Context context, List<ResolveInfo> intents) {
		this.context = context;
		this.allIntents = intents;

		// find returns the first match or null, and add skips null, so an app that is not
		// installed leaves no gap.
		add(find("facebook"));
		add(find("twitter"));
		add(find("com.google.android.apps.plus"));
		add(find("com.google.android.apps.inbox"));
		add(find("com.google.android.gm"));

		// placeholder without activity info, shown as "more"
		morePlaceHolder = new ResolveInfo();
		morePlaceHolder.icon = R.drawable.ic_action_more;
		morePlaceHolder.labelRes = R.string.share_more;
		add(morePlaceHolder);
	}

	public void loadMore() {

		// The placeholder is removed, so after expansion the list holds only real apps.
		intents.remove(morePlaceHolder);

		add(find("flickr"));
		add(find("instagram"));
		add(find("pinterest"));
		add(find("eyeem"));

		for (ResolveInfo intent : allIntents) {
			String packageName = intent.activityInfo.packageName;
			// Skips apps already shown and any package containing "bestlist".
			if (!intents.contains(intent) && !packageName.contains("bestlist")) {
				intents.add(intent);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return intents.size();
	}

	@Override
	public ShareIntentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row = LayoutInflater.from(context).inflate(R.layout.share_dialog_intent, parent, false);
		return new ShareIntentViewHolder(row);
	}

	@Override
	public void onBindViewHolder(ShareIntentViewHolder holder, int position) {
		holder.setIntent(intents.get(position));
	}

	private void add(ResolveInfo intent) {
		if (intent != null) {
			intents.add(intent);
		}
	}

	private ResolveInfo find(String name) {
		for (ResolveInfo intent : allIntents) {
			// Substring match in query order: the first package containing the name wins, and
			// other matching packages appear only after loadMore.
			if (intent.activityInfo.packageName.contains(name)) {
				return intent;
			}
		}
		return null;
	}

}
