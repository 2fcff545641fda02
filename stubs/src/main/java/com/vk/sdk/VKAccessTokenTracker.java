// Stand-in for the VK SDK's VKAccessTokenTracker: once tracking, told of every change of VKSdk's token.
package com.vk.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class VKAccessTokenTracker {
	private static final List<VKAccessTokenTracker> tracking = new CopyOnWriteArrayList<VKAccessTokenTracker>();

	public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

	public void startTracking() {
		if (!tracking.contains(this)) {
			tracking.add(this);
		}
	}

	static void notifyChanged(VKAccessToken oldToken, VKAccessToken newToken) {
		for (VKAccessTokenTracker tracker : tracking) {
			tracker.onVKAccessTokenChanged(oldToken, newToken);
		}
	}
}
