// Stand-in for Google Play services' sign-in screen. It does nothing itself; whoever plays the user answers it with a
// result Intent: account id and id token for a success; no Intent (cancel), or one without them (optionally with an
// error message) for a failure.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;

public class SignInHubActivity extends Activity {
	// request: the GoogleSignInOptions
	public static final String EXTRA_REQUEST_ID = "com.google.android.gms.auth.request_id";
	public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.request_email";
	public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.server_client_id";

	// result
	public static final String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.account_id";
	public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.id_token";
	public static final String EXTRA_ERROR = "com.google.android.gms.auth.error";
}
