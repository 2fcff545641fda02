// Stand-in for the VK SDK's VKAccessToken: a signed-in user's token and id.
package com.vk.sdk;

public class VKAccessToken {
	public final String accessToken;
	public final String userId;

	public VKAccessToken(String accessToken, String userId) {
		this.accessToken = accessToken;
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "VKAccessToken{userId=" + userId + "}";
	}
}
