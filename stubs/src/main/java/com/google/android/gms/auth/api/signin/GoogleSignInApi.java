// Stand-in for Google Play services' GoogleSignInApi: the sign-in Intent for SignInHubActivity (carrying the client's
// GoogleSignInOptions), the result read back from its result Intent, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
	private static final int SIGN_IN_FAILED = 12500;
	private static final int SIGN_IN_CANCELLED = 12501;
	private static final int API_NOT_CONNECTED = 17;

	public Intent getSignInIntent(GoogleApiClient client) {
		GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
		if (options == null) {
			options = GoogleSignInOptions.DEFAULT_SIGN_IN;
		}
		return new Intent(client.getContext(), SignInHubActivity.class)
				.putExtra(SignInHubActivity.EXTRA_REQUEST_ID, options.requestId)
				.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.requestEmail)
				.putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		if (data == null) {
			return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "sign in cancelled"));
		}
		String id = data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID);
		String idToken = data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN);
		// A missing id token fails sign-in here, while Play services just gives null unless one
		// was requested.
		if (id == null || idToken == null) {
			String error = data.getStringExtra(SignInHubActivity.EXTRA_ERROR);
			return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED, error != null ? error : "sign in failed"));
		}
		return new GoogleSignInResult(new GoogleSignInAccount(id, idToken), new Status(0, "sign in success"));
	}

	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(client.isConnected()
				? new Status(0, "sign out success") : new Status(API_NOT_CONNECTED, "api client not connected"));
	}
}
