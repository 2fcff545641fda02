// Stand-in for the Facebook SDK's share models: each holds the fields its builder was given, as a Bundle that
// ShareDialog and AppInviteDialog hand to FacebookActivity.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareModel {
	private final Bundle fields;

	ShareModel(Bundle fields) {
		this.fields = new Bundle(fields);
	}

	public Bundle toBundle() {
		return new Bundle(fields);
	}
}
