/*
 * Drives the SDK's Facebook, Google and VK sign-ins, sign-out, Facebook sharing, tracked events
 * and a Google Play payment under Robolectric, with the test itself playing each platform's
 * screen. Every sign-in goes through signIn, which clicks a platform view, waits for the platform
 * activity the SDK started, checks its class, feeds a result Intent back and then advances the
 * main looper so the delayed server login runs. signedIn then reads the listener's answer and
 * checks the showtype for that platform. The tests rely on the game set up by initGame and on
 * static platform state: the current Facebook token, the VK login and the recorded tracker events.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.fennolor.googlebillingv3.GoogleBillingV3Activity;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKLogoutCallback;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.kochava.android.tracker.Feature;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest extends GameTestSupport {

	/**
	 * Every call gives the same user id, "fb-user", so two logins built with it count as the same
	 * Facebook user; only the token varies.
	 */
	private static Intent facebookUser(String token) {
		return new Intent().putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, token).putExtra(FacebookActivity.EXTRA_USER_ID, "fb-user");
	}

	// clicks a platform on a login screen and answers the sign-in it started there, as the platform's screen would
	private static void signIn(Activity screen, String view, Class<? extends Activity> platform, int resultCode, Intent answer) throws Exception {
		click(screen, view);
		waitUntil(platform.getSimpleName() + " to start", () -> shadowOf(screen).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the intent off the queue, so a later signIn on the same
		// screen waits for a new start and does not match this one again.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(platform.getName(), started.getComponent().getClassName());
		// This delivers the answer to the login screen as if the platform activity had finished
		// with that result code and Intent.
		shadowOf(screen).receiveResult(started, resultCode, answer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));	// the SDK waits 100 ms before its server login
	}

	// the listener's login answer: an account of usertype 16 with that showtype; hands back its accountinfo
	private JSONObject signedIn(int showtype) throws Exception {
		JSONObject answer = new JSONObject(waitForAnswer(0));
		JSONObject account = new JSONObject(answer.getString("accountinfo"));
		assertEquals("16", answer.getString("accountype"));
		assertEquals(String.valueOf(showtype), account.getString("showtype"));
		return account;
	}

	// after a login the SDK opens the quick-login screen; its return button leads to the first-login screen
	private Activity firstLoginAgain() throws Exception {
		Activity quick = startSdk(ZLQuickLoginActivity.class);
		click(quick, "button_return");
		return nextScreen(quick, ZLFirstLoginActivity.class);
	}

	@Test
	public void signInWithFacebookGoogleAndVkThenSignOut() throws Exception {
		initGame();
		Activity first = startSdk(ZLFirstLoginActivity.class);
		// A cancelled result shows the cancel message, and the successful retry below reuses the
		// same first-login screen.
		signIn(first, "view_facebook_login", FacebookActivity.class, Activity.RESULT_CANCELED, null);
		assertEquals(FennoLorSDK.getResourceString("error_msg_login_cancel"), errorShown());
		signIn(first, "view_facebook_login", FacebookActivity.class, Activity.RESULT_OK, facebookUser("fb-token"));
		// This account id is kept so the quick-login sign-in further down can be checked against
		// it.
		String facebookAccount = signedIn(6).getString("userid");

		first = firstLoginAgain();
		// RESULT_OK alone is not a success: with no account id and no id token in the Intent, the
		// login error message is shown.
		signIn(first, "view_google_login", SignInHubActivity.class, Activity.RESULT_OK, new Intent());
		assertEquals(FennoLorSDK.getResourceString("error_msg_login_error"), errorShown());
		signIn(first, "view_google_login", SignInHubActivity.class, Activity.RESULT_OK, new Intent()
				.putExtra(SignInHubActivity.EXTRA_ACCOUNT_ID, "g-user").putExtra(SignInHubActivity.EXTRA_ID_TOKEN, "g-token"));
		// The showtypes are 6 for Facebook, 7 for Google and 8 for VK.
		signedIn(7);

		first = firstLoginAgain();
		signIn(first, "view_vk_login", VKServiceActivity.class, Activity.RESULT_OK, new Intent()
				.putExtra(VKServiceActivity.EXTRA_ACCESS_TOKEN, "vk-token").putExtra(VKServiceActivity.EXTRA_USER_ID, "vk-user"));
		signedIn(8);

		// the same Facebook user from the quick-login screen is the same account
		Activity quick = startSdk(ZLQuickLoginActivity.class);
		signIn(quick, "view_history_facebook_login", FacebookActivity.class, Activity.RESULT_OK, facebookUser("fb-token"));
		assertEquals(facebookAccount, signedIn(6).getString("userid"));

		final List<String> loggedOut = new ArrayList<String>();
		// Each callback adds "ok" on success or the failure message, so a failed type shows its
		// message in the assertion. That assertion runs right after the loop, so it only passes if
		// logout calls back before it returns.
		for (int type : new int[] {1004, 1005, 1006}) {
			ZLThirdParty.getInstance().logout(game, type, new ZLThirdSDKLogoutCallback() {
				@Override
				public void onSuccess(String message) {
					loggedOut.add("ok");
				}

				@Override
				public void onFailed(String message) {
					loggedOut.add(message);
				}
			});
		}
		assertEquals(Arrays.asList("ok", "ok", "ok"), loggedOut);
		assertNull(AccessToken.getCurrentAccessToken());
		assertFalse(VKSdk.isLoggedIn());
	}

	@Test
	public void shareGameAppOpensTheFacebookShareDialog() throws Exception {
		initGame();
		Map<String, String> params = new HashMap<String, String>();
		params.put("imageUrl", "http://game.example/icon.png");
		params.put("title", "Fennolor");
		params.put("description", "Play with me");
		FennoLorSDK.shareGameApp(params);
		// peekNextStartedActivity leaves the queue untouched, so this check does not consume the
		// later share request.
		assertNull("opened without targetUrl", shadowOf(game).peekNextStartedActivity());

		params.put("targetUrl", "http://game.example/");
		FennoLorSDK.shareGameApp(params);
		// The ForResult variant is used because the share request must also carry the Facebook
		// share request code.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(FacebookActivity.SHARE_REQUEST_CODE, started.requestCode);
		assertEquals("fb-app-1", started.intent.getStringExtra(FacebookActivity.EXTRA_APP_ID));	// from data.bin
		// The map's targetUrl arrives as contentUrl, and imageUrl as a Uri, both parsed from the
		// strings put into params.
		Bundle content = started.intent.getBundleExtra(FacebookActivity.EXTRA_CONTENT);
		assertEquals(Uri.parse("http://game.example/"), content.getParcelable("contentUrl"));
		assertEquals("Fennolor", content.getString("contentTitle"));
		assertEquals("Play with me", content.getString("contentDescription"));
		assertEquals(Uri.parse("http://game.example/icon.png"), content.getParcelable("imageUrl"));
	}

	@Test
	public void eventsCarryTheRoleIdAndPayIsTracked() throws Exception {
		initGame();
		FennoLorSDK.initKochavasdkWithAppId("kochava-1");
		// Clearing after the Kochava init leaves only the events sent by the steps below.
		Feature.events.clear();
		FennoLorSDK.submitExtendInfo(new HashMap<String, String>());
		FennoLorSDK.traceEvent("LevelUp");
		// With empty extend info there is no RoleId yet, so the first LevelUp must not be
		// recorded.
		assertTrue("sent without a RoleId", Feature.events.isEmpty());
		Map<String, String> extend = new HashMap<String, String>();
		extend.put("RoleId", "role-7");
		FennoLorSDK.submitExtendInfo(extend);
		FennoLorSDK.traceEvent("LevelUp");

		signIn(startSdk(ZLFirstLoginActivity.class), "view_facebook_login", FacebookActivity.class, Activity.RESULT_OK, facebookUser("fb-pay"));
		signedIn(6);
		final List<Integer> paid = new ArrayList<Integer>();
		FennoLorSDK.pay(game, "gem1", "order-1", "99", "USD", "s1", "http://game.example/cb", "user", "", new ZLCallbackListener() {
			@Override
			public void onResponse(int code, String data) {
				paid.add(code);
			}
		});
		waitUntil("the Google Play purchase", () -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(GoogleBillingV3Activity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Worked example: a billing result carrying google_pay_result_code 1 reaches the pay
		// listener as code 8.
		FennoLorSDK.handleActivityResult(1009, 1010, new Intent().putExtra("google_pay_result_code", 1));
		assertEquals(Arrays.asList(8), paid);

		List<String> sent = new ArrayList<String>();
		for (Feature.Event event : Feature.events) {
			sent.add(event.appId + " " + event.name + " " + event.data);
		}
		// The expected list is one LevelUp (the one sent before the RoleId is dropped), then
		// BuyStart from pay and BuySucceed from the billing result, each with the Kochava app id
		// and role-7.
		assertEquals(Arrays.asList("kochava-1 LevelUp role-7", "kochava-1 BuyStart role-7", "kochava-1 BuySucceed role-7"), sent);
	}

	@Test
	public void applicationInitialisesVk() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ZLSDKApplication);
		initGame();
		signIn(startSdk(ZLFirstLoginActivity.class), "view_vk_login", VKServiceActivity.class, Activity.RESULT_OK, new Intent()
				.putExtra(VKServiceActivity.EXTRA_ACCESS_TOKEN, "vk-app-token").putExtra(VKServiceActivity.EXTRA_USER_ID, "vk-user"));
		signedIn(8);
		// VKSdk.initialize(app) is what keeps the token in this app's VK preferences
		assertEquals("vk-app-token", RuntimeEnvironment.getApplication().getSharedPreferences("com.vk.sdk", 0).getString("access_token", null));
	}
}
