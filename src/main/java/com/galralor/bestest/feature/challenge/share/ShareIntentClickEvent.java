/*
 * Otto event carrying the ResolveInfo of the share target the user tapped, posted by
 * ShareIntentViewHolder.
 */
package com.galralor.bestest.feature.challenge.share;

import android.content.pm.ResolveInfo;

public class ShareIntentClickEvent {

	private ResolveInfo intent;

	public ShareIntentClickEvent(ResolveInfo intent) {
		this.intent = intent;
	}

	public ResolveInfo getIntent() {
		return intent;
	}
}
