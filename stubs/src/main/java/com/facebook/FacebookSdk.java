// Stand-in for the Facebook SDK's FacebookSdk: keeps the app id and reports the SDK initialized.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public interface InitializeCallback {
		void onInitialized();
	}

	private static volatile String applicationId;

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static String getApplicationId() {
		return applicationId;
	}

	public static void sdkInitialize(Context context, InitializeCallback callback) {
		if (callback != null) {
			callback.onInitialized();
		}
	}
}
