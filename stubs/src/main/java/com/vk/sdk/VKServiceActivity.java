// Stand-in for the VK SDK's VKServiceActivity: the screen where the user signs in or posts a share. It does nothing
// itself; whoever plays the user answers the request with a result Intent holding the extras below.
package com.vk.sdk;

import android.app.Activity;

public class VKServiceActivity extends Activity {
	public static final int LOGIN_REQUEST_CODE = 61992;
	public static final int SHARE_REQUEST_CODE = 61993;

	// request: the scope of a login; text, link, already uploaded photos ("photo<owner>_<id>") and images of a share
	public static final String EXTRA_SCOPE = "com.vk.sdk.scope";
	public static final String EXTRA_SHARE_TEXT = "com.vk.sdk.share_text";
	public static final String EXTRA_SHARE_LINK_TITLE = "com.vk.sdk.share_link_title";
	public static final String EXTRA_SHARE_LINK_URL = "com.vk.sdk.share_link_url";
	public static final String EXTRA_SHARE_PHOTOS = "com.vk.sdk.share_photos";
	public static final String EXTRA_SHARE_IMAGES = "com.vk.sdk.share_images";

	// result: RESULT_OK with token and user id (login) or post id (share, an int); RESULT_CANCELED; or an error message
	public static final String EXTRA_ACCESS_TOKEN = "com.vk.sdk.access_token";
	public static final String EXTRA_USER_ID = "com.vk.sdk.user_id";
	public static final String EXTRA_POST_ID = "com.vk.sdk.post_id";
	public static final String EXTRA_ERROR = "com.vk.sdk.error";
}
