// Stand-in for the Facebook SDK's LoginManager: starts FacebookActivity for a login; its result becomes a
// LoginResult (and the current AccessToken); logOut clears the current AccessToken.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(FacebookActivity.LOGIN_REQUEST_CODE, callback, data -> {
			String token = data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
			String userId = data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
			if (token == null || userId == null) {
				return null;
			}
			AccessToken accessToken = new AccessToken(token, userId);
			AccessToken.setCurrentAccessToken(accessToken);
			return new LoginResult(accessToken);
		});
	}

	/**
	 * No permission check here, whereas the Facebook SDK throws when a publish permission is asked
	 * for as a read one.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, FacebookActivity.EXTRA_READ_PERMISSIONS, permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, FacebookActivity.EXTRA_PUBLISH_PERMISSIONS, permissions);
	}

	/**
	 * Only the current AccessToken is cleared; the Facebook SDK's logOut also clears the current
	 * Profile.
	 */
	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	private void logIn(Activity activity, String permissionsExtra, Collection<String> permissions) {
		Intent intent = new Intent(activity, FacebookActivity.class)
				.putExtra(FacebookActivity.EXTRA_APP_ID, FacebookSdk.getApplicationId())
				.putStringArrayListExtra(permissionsExtra, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, FacebookActivity.LOGIN_REQUEST_CODE);
	}
}
