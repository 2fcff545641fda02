// Stand-in for the Facebook SDK's FacebookActivity: the screen where the user signs in, shares or invites.
// It does nothing itself; whoever plays the user answers the request with a result Intent holding the extras below.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
	public static final int LOGIN_REQUEST_CODE = 64206;
	public static final int SHARE_REQUEST_CODE = 64207;
	public static final int APP_INVITE_REQUEST_CODE = 64208;

	// request: the app id, the asked permissions (one of the two lists), the shared content (a Bundle of its fields)
	public static final String EXTRA_APP_ID = "com.facebook.app_id";
	public static final String EXTRA_READ_PERMISSIONS = "com.facebook.read_permissions";
	public static final String EXTRA_PUBLISH_PERMISSIONS = "com.facebook.publish_permissions";
	public static final String EXTRA_CONTENT_TYPE = "com.facebook.content_type";
	public static final String EXTRA_CONTENT = "com.facebook.content";

	// result: RESULT_OK with token and user id (login) or post id (share); RESULT_CANCELED; or an error message
	public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
	public static final String EXTRA_USER_ID = "com.facebook.user_id";
	public static final String EXTRA_POST_ID = "com.facebook.post_id";
	public static final String EXTRA_ERROR = "com.facebook.error";
}
