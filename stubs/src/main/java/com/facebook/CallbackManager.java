// Stand-in for the Facebook SDK's CallbackManager: hands the result of a FacebookActivity request to the callback
// registered for its request code: an error extra -> onError, not RESULT_OK -> onCancel, else onSuccess with the
// result read from the Intent (onError when the Intent lacks it).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, Registration<?>> registrations = new HashMap<Integer, Registration<?>>();

	// readResult answers null when the result Intent lacks what a success needs
	public <R> void registerCallback(int requestCode, FacebookCallback<R> callback, Function<Intent, R> readResult) {
		registrations.put(requestCode, new Registration<R>(callback, readResult));
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Registration<?> registration = registrations.get(requestCode);
		if (registration == null) {
			return false;
		}
		registration.deliver(resultCode, data != null ? data : new Intent());
		return true;
	}

	private static class Registration<R> {
		private final FacebookCallback<R> callback;
		private final Function<Intent, R> readResult;

		Registration(FacebookCallback<R> callback, Function<Intent, R> readResult) {
			this.callback = callback;
			this.readResult = readResult;
		}

		void deliver(int resultCode, Intent data) {
			String error = data.getStringExtra(FacebookActivity.EXTRA_ERROR);
			if (error != null) {
				callback.onError(new FacebookException(error));
			} else if (resultCode != Activity.RESULT_OK) {
				callback.onCancel();
			} else {
				R result = readResult.apply(data);
				if (result == null) {
					callback.onError(new FacebookException("incomplete result"));
				} else {
					callback.onSuccess(result);
				}
			}
		}
	}
}
