// Stand-in for the Facebook SDK's ShareDialog: starts FacebookActivity for a share carrying the content; its result
// comes back through the CallbackManager as a Sharer.Result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	// FacebookActivity takes every kind of ShareContent
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		// Any non-null type gives true here; the SDK checks that a dialog can show it.
		return contentType != null;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(FacebookActivity.SHARE_REQUEST_CODE, callback,
				data -> new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
	}

	public void show(ShareContent content) {
		Intent intent = new Intent(activity, FacebookActivity.class)
				.putExtra(FacebookActivity.EXTRA_APP_ID, FacebookSdk.getApplicationId())
				.putExtra(FacebookActivity.EXTRA_CONTENT_TYPE, content.getClass().getSimpleName())
				.putExtra(FacebookActivity.EXTRA_CONTENT, content.toBundle());
		activity.startActivityForResult(intent, FacebookActivity.SHARE_REQUEST_CODE);
	}
}
