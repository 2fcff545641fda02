// Stand-in for the Facebook SDK's AppInviteDialog: starts FacebookActivity for an app invite carrying the content.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
	// FacebookActivity takes every invite
	public static boolean canShow() {
		return true;
	}

	public static void show(Activity activity, AppInviteContent content) {
		Intent intent = new Intent(activity, FacebookActivity.class)
				.putExtra(FacebookActivity.EXTRA_APP_ID, FacebookSdk.getApplicationId())
				.putExtra(FacebookActivity.EXTRA_CONTENT, content.toBundle());
		activity.startActivityForResult(intent, FacebookActivity.APP_INVITE_REQUEST_CODE);
	}
}
