// Stand-in for the Facebook SDK's AccessToken: a signed-in user's token and id; the current one is told to the trackers.
package com.facebook;

public final class AccessToken {
	private static AccessToken current;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken old = current;
		current = accessToken;
		AccessTokenTracker.notifyChanged(old, accessToken);
	}

	@Override
	public String toString() {
		return "{AccessToken userId:" + userId + "}";
	}
}
