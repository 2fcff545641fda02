// Stand-in for the Facebook SDK's AccessTokenTracker: told of every change of the current AccessToken while tracking
// (it tracks from its creation on).
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {
	private static final List<AccessTokenTracker> tracking = new CopyOnWriteArrayList<AccessTokenTracker>();

	public AccessTokenTracker() {
		startTracking();
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void startTracking() {
		if (!tracking.contains(this)) {
			tracking.add(this);
		}
	}

	public void stopTracking() {
		tracking.remove(this);
	}

	static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		// Called at once, unlike the SDK, which notifies through a broadcast.
		for (AccessTokenTracker tracker : tracking) {
			tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
		}
	}
}
