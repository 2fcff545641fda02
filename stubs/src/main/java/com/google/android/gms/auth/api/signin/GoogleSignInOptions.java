// Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for (id, email, an id token for a
// server client id); SignInHubActivity is handed them.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false, null);

	final boolean requestId;
	final boolean requestEmail;
	final String serverClientId;

	private GoogleSignInOptions(boolean requestId, boolean requestEmail, String serverClientId) {
		this.requestId = requestId;
		this.requestEmail = requestEmail;
		this.serverClientId = serverClientId;
	}

	public static final class Builder {
		private boolean requestId;
		private boolean requestEmail;
		private String serverClientId;

		public Builder(GoogleSignInOptions options) {
			requestId = options.requestId;
			requestEmail = options.requestEmail;
			serverClientId = options.serverClientId;
		}

		public Builder requestId() {
			requestId = true;
			return this;
		}

		public Builder requestEmail() {
			requestEmail = true;
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(requestId, requestEmail, serverClientId);
		}
	}
}
