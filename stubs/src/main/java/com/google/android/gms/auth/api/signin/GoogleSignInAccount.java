// Stand-in for Google Play services' GoogleSignInAccount: the signed-in user's id and id token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String id;
	private final String idToken;

	GoogleSignInAccount(String id, String idToken) {
		this.id = id;
		this.idToken = idToken;
	}

	public String getId() {
		return id;
	}

	public String getIdToken() {
		return idToken;
	}

	@Override
	public String toString() {
		return "GoogleSignInAccount{id=" + id + "}";
	}
}
