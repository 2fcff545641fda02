// Stand-in for the VK SDK's VKSdk: login starts VKServiceActivity for result; onActivityResult turns its result into
// the VKAccessToken (kept in the app's preferences once initialized, and told to the trackers) or a VKError.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vk.sdk.api.VKError;

public final class VKSdk {
	private static SharedPreferences prefs;
	private static VKAccessToken accessToken;

	public static synchronized void initialize(Context context) {
		prefs = context.getSharedPreferences("com.vk.sdk", Context.MODE_PRIVATE);
		String token = prefs.getString("access_token", null);
		accessToken = token != null ? new VKAccessToken(token, prefs.getString("user_id", null)) : null;
	}

	public static void login(Activity activity, String... scope) {
		Intent intent = new Intent(activity, VKServiceActivity.class).putExtra(VKServiceActivity.EXTRA_SCOPE, scope);
		activity.startActivityForResult(intent, VKServiceActivity.LOGIN_REQUEST_CODE);
	}

	/**
	 * There is no expiry check here, so any stored token counts, whereas the VK SDK's isLoggedIn
	 * also requires the token to be unexpired.
	 */
	public static synchronized boolean isLoggedIn() {
		return accessToken != null;
	}

	public static void logout() {
		setAccessToken(null);
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
		if (requestCode != VKServiceActivity.LOGIN_REQUEST_CODE) {
			return false;
		}
		data = data != null ? data : new Intent();
		String error = data.getStringExtra(VKServiceActivity.EXTRA_ERROR);
		String token = data.getStringExtra(VKServiceActivity.EXTRA_ACCESS_TOKEN);
		String userId = data.getStringExtra(VKServiceActivity.EXTRA_USER_ID);
		if (error != null) {
			callback.onError(new VKError(VKError.VK_API_ERROR, error));
		} else if (resultCode != Activity.RESULT_OK) {
			callback.onError(new VKError(VKError.VK_CANCELED, "canceled"));
		} else if (token == null || userId == null) {
			callback.onError(new VKError(VKError.VK_API_ERROR, "no access token"));
		} else {
			VKAccessToken newToken = new VKAccessToken(token, userId);
			setAccessToken(newToken);
			callback.onResult(newToken);
		}
		return true;
	}

	private static void setAccessToken(VKAccessToken newToken) {
		VKAccessToken oldToken;
		synchronized (VKSdk.class) {
			oldToken = accessToken;
			accessToken = newToken;
			if (prefs != null) {
				prefs.edit()
						.putString("access_token", newToken != null ? newToken.accessToken : null)
						.putString("user_id", newToken != null ? newToken.userId : null)
						.apply();
			}
		}
		VKAccessTokenTracker.notifyChanged(oldToken, newToken);
	}
}
