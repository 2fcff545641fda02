/*
 * Runs the sign-in jobs through the SDK's screens against the AccountServer: init with fallback
 * urls and a hide list from the server, start choosing between first-login and quick-login,
 * name-and-password login, registration checks, guest login, and quick login with saved accounts.
 * The listener answers 10000 to a successful init, -9999 when no url answers, and 0 to a login,
 * whose data holds an accountinfo JSON string. The SDK keeps open screens, the hide list, the
 * login state and the hide-list flag in statics that outlive a test, so @Before and @After reset
 * them. Many checks poll, because the SDK's requests run on their own threads and answer on the
 * main looper.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.stubs.server.AccountServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The sign-in jobs as a game and its player drive them, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends GameTestSupport {
	/**
	 * Nothing listens on port 1, so a request there fails quickly and init moves on to the next
	 * url.
	 */
	private static final String DEAD_URL = "http://127.0.0.1:1";

	// the SDK keeps its open screens and the server's hide list in statics: each test starts without and leaves the default
	@Before
	public void clearScreens() {
		FennoLorSDK.clearActivitys();
	}

	@After
	public void restoreHideList() {
		ZLUIConfig.getInstance().setHidePlatformList(new ArrayList<String>(Arrays.asList("vk")));
	}

	private void init(String appId, String... urls) {
		// One host per url keeps the two lists the same length: two urls give two entries of
		// 127.0.0.1.
		ArrayList<String> hosts = new ArrayList<String>();
		for (String url : urls) {
			hosts.add("127.0.0.1");
		}
		FennoLorSDK.init(game, listener, appId, AccountServer.APP_KEY, new ArrayList<String>(Arrays.asList(urls)), hosts);
	}

	private static JSONObject accountInfo(String answer) throws Exception {
		// accountinfo is itself a JSON string inside the answer, so it is parsed a second time.
		return new JSONObject(new JSONObject(answer).getString("accountinfo"));
	}

	private static TextView dialogText(String name) throws InterruptedException {
		// The dialog only shows after a server reply, so the test polls until the named view
		// exists in the showing dialog.
		waitUntil("dialog with " + name, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id(name)) != null);
		return (TextView) ShadowDialog.getLatestDialog().findViewById(id(name));
	}

	@Test
	public void initKeepsSignatureFallsBackAndHidesPlatforms() throws Exception {
		initGame();
		assertNotEquals("", FennoLorSDK.getLocalSignature());

		server.setHiddenPlatforms("googleplay");
		// Clears the static flag so that this init asks the server for its hide list again.
		FennoLorSDK.is_get_show_plat = false;	// the hide list is asked once per process
		init("1001", DEAD_URL, server.url());
		// The dead first url is skipped and the second one answers, so init still succeeds.
		assertEquals("1", waitForAnswer(10000));
		// the hide list is asked for after the signature: wait till it hides googleplay (index 2 of the first-login views)
		ArrayList<Integer> views = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4));
		// getHideIds returns which of the given view indices to hide; googleplay's index is 2.
		waitUntil("hide list", () -> ZLUIConfig.getInstance().getHideIds(true, views).contains(2));
		Activity first = startSdk(ZLFirstLoginActivity.class);
		assertEquals(View.GONE, first.findViewById(id("view_google_login")).getVisibility());
		// The server's list replaced the default one that hid vk, so vk now shows; restoreHideList
		// puts the default back.
		assertEquals(View.VISIBLE, first.findViewById(id("view_vk_login")).getVisibility());

		init("1001", DEAD_URL, DEAD_URL);
		// With every url dead, init answers -9999 with the same data.
		assertEquals("1", waitForAnswer(-9999));

		init("", server.url());
		// An empty app id is refused with a toast, and no listener answer is awaited.
		assertEquals(FennoLorSDK.getResourceString("init_sdk_error"), toast());
	}

	@Test
	public void startShowsFirstOrQuickLoginWhileSdkShows() throws Exception {
		initGame();
		server.addAccount("starter", "secret1");
		Activity first = startSdk(ZLFirstLoginActivity.class);
		// isSDKShowing stays true while an SDK screen is open; closing it or finishing a login
		// makes it false.
		assertTrue(FennoLorSDK.isSDKShowing());
		click(first, "button_close");
		assertFalse(FennoLorSDK.isSDKShowing());

		first = startSdk(ZLFirstLoginActivity.class);
		click(first, "button_login");
		logIn(nextScreen(first, ZLLoginActivity.class), "starter", "secret1");
		assertFalse(FennoLorSDK.isSDKShowing());
		// After a login, start opens quick-login instead of first-login.
		startSdk(ZLQuickLoginActivity.class);
		assertTrue(FennoLorSDK.isSDKShowing());
	}

	@Test
	public void loginWithNameAndPassword() throws Exception {
		initGame();
		String openid = server.addAccount("alice", "secret1");
		Activity first = startSdk(ZLFirstLoginActivity.class);
		click(first, "button_login");
		Activity login = nextScreen(first, ZLLoginActivity.class);

		click(login, "button_login");
		// An empty name is refused by a toast before any request goes out.
		assertEquals(FennoLorSDK.getResourceString("error_msg_input_username"), toast());

		type(login, "txt_username", "alice");
		type(login, "txt_password", "wrong12");
		click(login, "button_login");
		// A wrong password shows, in an error dialog, the description ErrorConstant gives for the
		// code the server returned.
		assertEquals(ErrorConstant.GetErrorDesc("10003"), dialogText("txt_error").getText().toString());

		JSONObject account = accountInfo(logIn(login, "alice", "secret1"));
		assertEquals(openid, account.getString("userid"));
		// A named account has usertype 0; a guest has usertype 1.
		assertEquals("0", account.getString("usertype"));
		assertEquals("alice", account.getString("username"));
		assertFalse(account.getString("token").isEmpty());
		assertEquals("alice", FennoLorSDK.getCurUserName());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		initGame();
		Activity first = startSdk(ZLFirstLoginActivity.class);
		click(first, "button_regist");
		Activity register = nextScreen(first, ZLRegisterActivity.class);
		// a name must start with a lowercase letter: refused and not registered, so the first login the game hears of is bob's
		type(register, "txt_username", "Zed99");
		type(register, "txt_user_pwd", "secret1");
		type(register, "txt_user_repwd", "secret1");
		click(register, "button_register");
		assertEquals(FennoLorSDK.getResourceString("error_msg_length_username"), toast());

		type(register, "txt_username", "bob");
		// Only the repeated password changes, so the name and first password stay bob and secret1.
		type(register, "txt_user_repwd", "secret2");
		click(register, "button_register");
		assertEquals(FennoLorSDK.getResourceString("error_msg_differ_password"), toast());

		type(register, "txt_user_repwd", "secret1");
		click(register, "button_register");
		// A successful registration logs the account in, so the game hears code 0 with bob's
		// account.
		assertEquals("bob", accountInfo(waitForAnswer(0)).getString("username"));
	}

	/** the guest job, then the guest's quick login with its saved guest token */
	@Test
	public void guestLoginAndQuickLoginWithGuestToken() throws Exception {
		initGame();
		Activity first = startSdk(ZLFirstLoginActivity.class);
		click(first, "button_quick");
		Activity secure = nextScreen(first, ZLGuestLoginSecureActivity.class);
		click(secure, "button_guest_login_sure");
		JSONObject guest = waitForGuestTip(secure);

		Activity quick = startSdk(ZLQuickLoginActivity.class);
		// Quick-login preselects the last account, which here is the guest.
		assertEquals(guest.getString("username"), ((TextView) quick.findViewById(id("txt_selecter"))).getText().toString());
		click(quick, "button_common_login");
		assertEquals(guest.getString("userid"), waitForGuestTip(quick).getString("userid"));
	}

	// the guest tip screen names the guest; the game hears of the login only after its timer
	private JSONObject waitForGuestTip(Activity from) throws Exception {
		Activity tip = nextScreen(from, ZLGuestLoginActivity.class);
		String text = ((TextView) tip.findViewById(id("txt_guestname"))).getText().toString();
		assertTrue(text, text.startsWith("Guest"));
		assertTrue(answers.stream().noneMatch(a -> a.startsWith("0 ")));
		// Moves the main looper's clock on five seconds, so the tip's timer fires and the login
		// answer is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		JSONObject guest = accountInfo(waitForAnswer(0));
		assertEquals("1", guest.getString("usertype"));
		// The tip text is the guest's name followed by a space and more words.
		assertTrue(text.startsWith(guest.getString("username") + " "));
		return guest;
	}

	@Test
	public void quickLoginChoosesDeletesAndDropsSavedAccounts() throws Exception {
		initGame();
		server.addAccount("dave", "secret1");
		server.addAccount("erin", "secret1");
		Activity first = startSdk(ZLFirstLoginActivity.class);
		click(first, "button_login");
		JSONObject dave = accountInfo(logIn(nextScreen(first, ZLLoginActivity.class), "dave", "secret1"));
		Activity quick = startSdk(ZLQuickLoginActivity.class);
		// Opens the login screen from quick-login to add a second account.
		click(quick, "view_history_fennolor_login");
		logIn(nextScreen(quick, ZLLoginActivity.class), "erin", "secret1");

		// erin is the last one: choose dave from the list and log in with his saved token
		quick = startSdk(ZLQuickLoginActivity.class);
		TextView selected = (TextView) quick.findViewById(id("txt_selecter"));
		// The last account that logged in is preselected, so erin shows and dave is row 1 of the
		// list.
		assertEquals("erin", selected.getText().toString());
		ListView list = openAccountList(quick);
		// Row 1, passed as both position and id, is the older account.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("dave", selected.getText().toString());
		click(quick, "button_common_login");
		JSONObject again = accountInfo(waitForAnswer(0));
		assertEquals(dave.getString("userid"), again.getString("userid"));
		// The saved token from dave's first login is reused, not a fresh one.
		assertEquals(dave.getString("token"), again.getString("token"));
		assertEquals("dave", again.getString("username"));
		assertEquals("dave", FennoLorSDK.getCurUserName());

		// delete erin through the alert dialog
		quick = startSdk(ZLQuickLoginActivity.class);
		list = openAccountList(quick);
		// Dave logged in last, so row 1 is now erin, as the dialog's message confirms.
		assertTrue(list.getChildAt(1).findViewById(id("imagedel")).performClick());
		assertTrue(dialogText("text_msg").getText().toString().contains("erin"));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(id("button_positive")).performClick());
		assertEquals(1, list.getAdapter().getCount());

		// erin logs in again, ahead of dave; the server no longer knows dave's token: picked, his account goes, erin's stays, the login screen opens
		click(quick, "view_history_fennolor_login");
		logIn(nextScreen(quick, ZLLoginActivity.class), "erin", "secret1");
		// The server now refuses dave's saved token, so picking him fails.
		server.dropToken(dave.getString("userid"));
		quick = startSdk(ZLQuickLoginActivity.class);
		list = openAccountList(quick);
		// Erin logged in again, so dave is back in row 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		click(quick, "button_common_login");
		// The login screen is started from the game's activity, not from quick-login.
		nextScreen(game, ZLLoginActivity.class);
		assertEquals(ErrorConstant.GetErrorDesc("10004"), toast());
		// Only erin's account is left, because the account the server refused was dropped.
		assertEquals(1, FennoLorSDK.mAccountInfo.getAccountList().size());
		assertEquals("erin", FennoLorSDK.getCurUserName());
	}

	private static ListView openAccountList(Activity quick) {
		click(quick, "txt_selecter");
		// Idles the looper so the popup opened by the click is showing before its list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The tests click row 1, so at least two rows must be shown.
		assertTrue(list.getChildCount() > 1);
		return list;
	}
}
