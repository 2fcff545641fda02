/*
 * Each test drives the SDK through the screens it opens, the way a user would, and checks the
 * outcome against the account server reached through the server field. The tests cover password
 * retrieval, guest upgrade, the agreement page, the web user centre and the game update check.
 * PostingWebView replaces the WebView shadow in the user-centre test so the posted URL and body
 * can be read. callJs and confirmClosedByBack act as the page's script and its user.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennolor.sdk.util.AccountKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Retrieve password, guest upgrade, agreement, user centre and game update check, run as a game and its user run them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends GameTestSupport {

	/** Robolectric's WebView drops postUrl: this one keeps what was posted. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Set only by postUrl and read by the user-centre test after the activity has posted.
		 */
		String postedUrl;
		byte[] postedData;

		/**
		 * Replaces postUrl on shadowed WebViews: nothing is loaded, only the two arguments are
		 * kept.
		 */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	/** start → first login → login screen */
	private ZLLoginActivity loginScreen() throws Exception {
		ZLFirstLoginActivity first = startSdk(ZLFirstLoginActivity.class);
		click(first, "button_login");
		return nextScreen(first, ZLLoginActivity.class);
	}

	private static void assertNoDialog() {
		// The main looper runs first, so a dialog posted by a pending task is showing before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse("a dialog shows", dialog != null && dialog.isShowing());
	}

	/** calls a method of the page's JS interface object as the page's script would */
	private static void callJs(Object js, String method, String... args) throws Exception {
		// Invokes every public method with that name, passing the strings as arguments, so the
		// count must match its parameters. setAccessible is needed when the object's class is not
		// public.
		for (java.lang.reflect.Method m : js.getClass().getMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(js, (Object[]) args);
			}
		}
	}

	/** the page asks confirm(); the user closes the dialog with the back key: the page's script gets a cancel */
	private static void confirmClosedByBack(WebView web) {
		// onJsConfirm must return true, meaning the SDK shows its own dialog; the back press on
		// that dialog must cancel the result, which the shadow records.
		JsResult result = new JsResult(r -> { });
		assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, "", "sure?", result));
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
	}

	@Test
	public void retrievePasswordByEmail() throws Exception {
		initGame();
		String email = "mia@example.com";
		server.addAccount(email, "oldpass1");
		ZLLoginActivity login = loginScreen();
		click(login, "txt_getpassword");
		ZLRetrievePasswordActivity retrieve = nextScreen(login, ZLRetrievePasswordActivity.class);

		// "mia" is neither an email nor a phone number, so submitting gives the invalid-input
		// toast, while digits alone enable the captcha button.
		type(retrieve, "txt_phonenum", "mia");
		type(retrieve, "txt_captcha", "123456");
		type(retrieve, "txt_password", "newpass1");
		click(retrieve, "button_getpassword");
		assertEquals(FennoLorSDK.getResourceString("error_retrieve_pwd_input_invalid"), toast());
		type(retrieve, "txt_phonenum", "5550123");
		assertTrue("a phone number can ask for a captcha", retrieve.findViewById(id("button_getcaptcha")).isEnabled());

		// A valid email with an empty captcha asks for the verification code before any request is
		// sent.
		type(retrieve, "txt_phonenum", email);
		type(retrieve, "txt_captcha", "");
		click(retrieve, "button_getpassword");
		assertEquals(FennoLorSDK.getResourceString("input_verification_code"), toast());

		// The captcha is read from the server once it was sent; a successful reset returns to
		// login with the email filled in, and logging in with the new password must answer 0.
		click(retrieve, "button_getcaptcha");
		waitUntil("captcha sent", () -> server.lastCaptcha(email) != null);
		type(retrieve, "txt_captcha", server.lastCaptcha(email));
		click(retrieve, "button_getpassword");
		ZLLoginActivity relogin = nextScreen(retrieve, ZLLoginActivity.class);
		assertEquals(email, ((TextView) relogin.findViewById(id("txt_username"))).getText().toString());
		type(relogin, "txt_password", "newpass1");
		click(relogin, "button_login");
		waitForAnswer(0);
	}

	@Test
	public void guestUpgradeLogsInTheNewAccount() throws Exception {
		initGame();
		// Quick login, then confirming the secure screen, leads to the guest screen, whose intent
		// carries the guest AccountKey under "guestaccountkey" and the name under "showname".
		ZLFirstLoginActivity first = startSdk(ZLFirstLoginActivity.class);
		click(first, "button_quick");
		ZLGuestLoginSecureActivity secure = nextScreen(first, ZLGuestLoginSecureActivity.class);
		click(secure, "button_guest_login_sure");
		Intent tip = nextScreen(secure, ZLGuestLoginActivity.class).getIntent();
		AccountKey guest = (AccountKey) tip.getSerializableExtra("guestaccountkey");
		assertNotNull(guest);

		// The upgrade screen is built directly with the extras it reads; first the repeated
		// password differs, so the toast appears instead of a request.
		Intent intent = new Intent(game, ZLGuestUpdateActivity.class).putExtra("username", tip.getStringExtra("showname"))
				.putExtra("accountkey", guest);
		ZLGuestUpdateActivity upgrade = Robolectric.buildActivity(ZLGuestUpdateActivity.class, intent).setup().get();
		type(upgrade, "txt_username", "leo2024");
		type(upgrade, "txt_user_pwd", "secret12");
		type(upgrade, "txt_user_repwd", "secret13");
		click(upgrade, "button_guestupdate");
		assertEquals(FennoLorSDK.getResourceString("error_msg_differ_password"), toast());

		type(upgrade, "txt_user_repwd", "secret12");
		click(upgrade, "button_guestupdate");
		waitForAnswer(0);
		// After the upgrade, the current account is an AccountKey with 0 and the guest's user id,
		// and the guest key is gone from the account list.
		assertEquals(new AccountKey(0, guest.getUserId()), FennoLorSDK.mAccountInfo.getCurAccount());
		assertFalse(FennoLorSDK.mAccountInfo.getAccountList().contains(guest));
	}

	@Test
	public void agreementOpensFromRegisterAndCloses() throws Exception {
		initGame();
		ZLFirstLoginActivity first = startSdk(ZLFirstLoginActivity.class);
		click(first, "button_regist");
		ZLRegisterActivity register = nextScreen(first, ZLRegisterActivity.class);
		// Runs twice so that both the return and the close buttons are shown to finish the
		// agreement screen, each round on a newly opened screen.
		for (String button : new String[] {"button_return", "button_close"}) {
			click(register, "txt_user_agreement");
			ZLAgreementWebActivity agreement = nextScreen(register, ZLAgreementWebActivity.class);
			WebView web = agreement.findViewById(id("webview_sdk_agreement"));
			assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/agreement/agreement-overseas.html"));
			confirmClosedByBack(web);
			click(agreement, button);
			assertTrue(button, agreement.isFinishing());
		}
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void userCentrePostsTheAccountAndTakesItsNewToken() throws Exception {
		initGame();
		// Before any login, startUserCenter starts no activity.
		FennoLorSDK.startUserCenter();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("opened without a login", shadowOf(game).getNextStartedActivity());

		String openid = server.addAccount("ava2024", "secret12");
		ZLLoginActivity login = loginScreen();
		type(login, "txt_username", "ava2024");
		type(login, "txt_password", "secret12");
		click(login, "button_login");
		waitForAnswer(0);
		// Kept to compare after the page's token updates.
		String token = FennoLorSDK.getAccessToken();

		FennoLorSDK.startUserCenter();
		ZLUserCenterWebActivity centre = nextScreen(game, ZLUserCenterWebActivity.class);
		PostingWebView web = Shadow.extract(centre.findViewById(id("webview_sdk_usercenter")));
		// The centre posts instead of loading: to server url + /usercenter/getusercenterjsp, with
		// openid, token and the local signature in the body.
		assertEquals(server.url() + "/usercenter/getusercenterjsp", web.postedUrl);
		String posted = new String(web.postedData, "UTF-8");
		assertTrue(posted, posted.contains("openid=" + openid) && posted.contains("token=" + token)
				&& posted.contains("sig=" + FennoLorSDK.getLocalSignature()));
		// the server answers what was posted (openid, token and signature) with the account's page
		HttpURLConnection page = (HttpURLConnection) new URL(web.postedUrl).openConnection();
		// setDoOutput makes the connection send the body as a POST.
		page.setDoOutput(true);
		try (OutputStream out = page.getOutputStream()) {
			out.write(web.postedData);
		}
		assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("usercenter.updateTokenToClient"));

		// Looked up again because confirmClosedByBack needs the WebView, while web is its shadow.
		confirmClosedByBack(centre.findViewById(id("webview_sdk_usercenter")));
		Object js = web.getJavascriptInterface("usercenter");
		// An update for another openid leaves the token unchanged; one for the logged-in openid
		// replaces it with "new-token".
		callJs(js, "updateTokenToClient", "999999", "x", "1", "0", "other-token", "", "", "0");
		assertEquals(token, FennoLorSDK.getAccessToken());
		callJs(js, "updateTokenToClient", openid, "ava2024", "1", "0", "new-token", "", "", "0");
		assertEquals("new-token", FennoLorSDK.getAccessToken());
		callJs(js, "closeUsercenter");
		assertTrue(centre.isFinishing());
	}

	@Test
	public void gameUpdateCheck() throws Exception {
		initGame();
		// A latest version equal to the game's own must answer 0 with no dialog.
		server.setLatestVersion(1, "http://127.0.0.1/game-1.apk", "0123456789abcdef0123456789abcdef");	// the game's own versionCode
		ZLSDKUpdateMgr.checkGameUpdate(game, listener);
		waitForAnswer(0);
		assertNoDialog();

		server.setLatestVersion(2, "http://127.0.0.1/game-2.apk", "0123456789abcdef0123456789abcdef");
		// Version 2 with a broken version signature must be treated like no update: answer 0 and
		// no dialog.
		server.setVersionSignBroken(true);
		ZLSDKUpdateMgr.checkGameUpdate(game, listener);
		waitForAnswer(0);
		assertNoDialog();

		server.setVersionSignBroken(false);
		ZLSDKUpdateMgr.checkGameUpdate(game, listener);
		// Waits for a showing dialog that has txt_tip, so no other dialog ends the wait; no answer
		// comes until the user chooses, and confirming opens the apk URL with ACTION_VIEW.
		waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id("txt_tip")) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(FennoLorSDK.getResourceString("info_check_update_tip"),
				((TextView) dialog.findViewById(id("txt_tip"))).getText().toString());
		assertTrue(answers.isEmpty());
		dialog.findViewById(id("button_sure")).performClick();
		Intent download = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/game-2.apk", download.getDataString());
	}
}
