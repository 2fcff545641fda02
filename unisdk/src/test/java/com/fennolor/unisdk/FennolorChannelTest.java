package com.fennolor.unisdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fennolor.googlebillingv3.GoogleBillingV3Activity;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.plugin.ZLFirstLoginActivity;
import com.fennolor.sdk.plugin.ZLLoginActivity;
import com.fennolor.sdk.plugin.ZLUserCenterWebActivity;
import com.fennolor.stubs.server.AccountServer;
import com.kochava.android.tracker.Feature;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The Fennolor channel as a game drives it through the unified SDK framework. Its config asset
 * (fennolor_channel.json) names the account server on 127.0.0.1:18080, so the server stand-in runs there.
 */
@RunWith(RobolectricTestRunner.class)
public class FennolorChannelTest {
	/**
	 * The down test stops the AccountServer and binds its own server to this same port, so the
	 * SDK's configured urls reach it unchanged.
	 */
	private static final int PORT = 18080;
	private AccountServer server;
	private HttpServer downServer;
	private Activity game;
	private FennolorSDK sdk;
	/** every result the game got: "event message" */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server = AccountServer.start(PORT);
	}

	@After
	public void stopServers() {
		// This can be null because the init test stops the AccountServer itself and clears the
		// field, so it is not stopped twice.
		if (server != null) {
			server.stop();
		}
		if (downServer != null) {
			downServer.stop(0);
		}
	}

	/** the game's activity starts the channel through the framework */
	private void initChannel() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = new FennolorSDK();
		// The event and message are joined with a space, so an empty message still leaves a
		// trailing space, e.g. "logoutSucceed ".
		sdk.init(game, (event, message) -> results.add(event + " " + message));
	}

	private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of idling plus 20 ms of sleep, so at least 10 seconds pass before it
		// fails. Each round first runs work posted to the main looper, because callbacks from
		// network threads arrive there.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	private void waitForResult(String event) throws InterruptedException {
		// Matching on the event name plus a space keeps a longer event name that starts with the
		// same text from counting as this one.
		waitUntil(event, () -> results.stream().anyMatch(r -> r.startsWith(event + " ")));
	}

	private static int id(String name) {
		int resId = FennoLorSDK.getResourceId(name, "id");
		// A resource id of 0 fails here with the name in the message, not later in findViewById.
		assertNotEquals("no id " + name, 0, resId);
		return resId;
	}

	/** waits for the activity started next from the given one */
	private static Intent nextStarted(Activity from, String className) throws InterruptedException {
		// Peeking leaves the Intent queued; the next line takes it off, so a later call sees the
		// activity started after this one.
		waitUntil(className, () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(className, started.getComponent().getClassName());
		return started;
	}

	/** waits for the screen started next from the given activity and builds it, as Android would */
	private static <T extends Activity> T nextScreen(Activity from, Class<T> cls) throws InterruptedException {
		return Robolectric.buildActivity(cls, nextStarted(from, cls.getName())).setup().get();
	}

	/** inits the channel and logs an account in on the SDK's own screens; returns its openid */
	private String initAndLogin() throws Exception {
		// The account must exist on the server before the login screen submits its credentials.
		String openid = server.addAccount("gamer1", "secret1");
		initChannel();
		waitForResult("initSucceed");
		sdk.login();
		ZLFirstLoginActivity first = nextScreen(game, ZLFirstLoginActivity.class);
		// performClick returns true only if a click listener ran, so this also checks that the
		// button is wired.
		assertTrue(first.findViewById(id("button_login")).performClick());
		ZLLoginActivity login = nextScreen(first, ZLLoginActivity.class);
		((TextView) login.findViewById(id("txt_username"))).setText("gamer1");
		((TextView) login.findViewById(id("txt_password"))).setText("secret1");
		assertTrue(login.findViewById(id("button_login")).performClick());
		waitForResult("loginSucceed");
		return openid;
	}

	/** pays an order that names its NotifyUrl; the SDK starts Google Play's purchase from the game */
	private Intent payOrder() throws InterruptedException {
		sdk.pay(new OrderParams("gem1", "order1", 99, 2, "{\"NotifyUrl\":\"http://127.0.0.1/notify\"}"));
		return nextStarted(game, GoogleBillingV3Activity.class.getName());
	}

	private static Intent payResult(int result) {
		return new Intent().putExtra("google_pay_result_code", result).putExtra("google_pay_response_code", 0);
	}

	@Test
	public void initTakesTheConfigAndRetriesOnceWhenTheServerIsDown() throws Exception {
		initChannel();
		waitForResult("initSucceed");
		assertTrue(sdk.isInit());
		assertEquals("1001", HttpConstant.getZlAppId());
		assertEquals(AccountServer.APP_KEY, HttpConstant.getAppKey());
		FennoLorSDK.submitExtendInfo(Collections.singletonMap("RoleId", "role1"));
		FennoLorSDK.traceEvent("GameStart");
		// The Kochava app id comes from the config, and traceEvent records an event through
		// Feature.
		assertEquals("kofennolor-game", Feature.events.get(Feature.events.size() - 1).appId);

		// down: every request to the config's two urls answers 503; two inits ask both urls for a sig, then nothing
		server.stop();
		// Cleared so that stopServers does not stop the AccountServer a second time.
		server = null;
		AtomicInteger requests = new AtomicInteger();
		downServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		downServer.createContext("/", exchange -> {
			// Only sig requests are counted, so other calls to the down server do not change the
			// expected total.
			if (exchange.getRequestURI().getPath().equals("/api/sig")) {
				requests.incrementAndGet();
			}
			// A length of -1 sends the 503 with no body.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		downServer.start();
		results.clear();
		initChannel();
		waitUntil("4 sig requests", () -> requests.get() == 4);
		// After the fourth request, the test keeps pumping for about half a second to show that no
		// fifth request and no callback follows.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4, requests.get());
		assertFalse(sdk.isInit());
		assertTrue(results.toString(), results.isEmpty());
	}

	@Test
	public void loginOnTheSdkScreenGivesTheGameTheAccount() throws Exception {
		String openid = initAndLogin();
		// For example, 32 hex digits followed by "$sdk$1.0$1001"; the last part matches the app id
		// the config gave.
		assertTrue(sdk.getAccount().getToken(), sdk.getAccount().getToken().matches("[0-9a-f]{32}\\$sdk\\$1\\.0\\$1001"));
		assertEquals(openid + "$fennolor", sdk.getAccount().getUserId());
	}

	@Test
	public void logoutSucceeds() throws Exception {
		initChannel();
		waitForResult("initSucceed");
		sdk.logout();
		// No wait is needed, since logout reports its result before it returns.
		assertTrue(results.contains("logoutSucceed "));
	}

	@Test
	public void payAnswersAsTheSdkSays() throws Exception {
		initAndLogin();
		payOrder();
		// Both calls pass the same codes and differ only in the Intent, so the outcome follows
		// google_pay_result_code: 2 gives paySucceed and -4 gives payCancelled.
		sdk.onActivityResult(1009, 1010, payResult(2), null);
		assertTrue(results.toString(), results.contains("paySucceed pay success!"));
		payOrder();
		sdk.onActivityResult(1009, 1010, payResult(-4), null);
		assertTrue(results.toString(), results.contains("payCancelled pay cancelled!"));

		results.clear();
		sdk.pay(new OrderParams("gem1", "order2", 99, 2, "{}"));
		// Without NotifyUrl the order fails at once, on the calling thread, and nothing else is
		// reported.
		assertEquals("[payFailed pay failed info]", results.toString());
	}

	@Test
	public void customActionsReachTheSdk() throws Exception {
		initAndLogin();
		sdk.customAction("showUserCenter", new HashMap<String, String>(), null);
		nextStarted(game, ZLUserCenterWebActivity.class.getName());
		HashMap<String, String> share = new HashMap<String, String>();
		share.put("imageUrl", "http://127.0.0.1/i.png");
		share.put("title", "Fennolor");
		share.put("description", "Play with me");
		share.put("targetUrl", "http://127.0.0.1/game");
		sdk.customAction("shareGameApp", share, null);
		// The share action starts Facebook's activity from the game.
		nextStarted(game, "com.facebook.FacebookActivity");

		HashMap<String, String> role = new HashMap<String, String>();
		role.put("RoleId", "role7");
		sdk.customAction("submitExtendInfo", role, null);
		HashMap<String, String> key = new HashMap<String, String>();
		key.put("key", "LevelUp");
		sdk.customAction("traceEvent", key, null);
		Feature.Event last = Feature.events.get(Feature.events.size() - 1);
		// traceEvent's data is the RoleId from the last submitExtendInfo, so the role has to be
		// submitted first.
		assertEquals("LevelUp role7", last.name + " " + last.data);
		assertEquals("1001", sdk.customAction("getAppId", new HashMap<String, String>(), null));

		// missing parameters and unknown names: nothing reaches the SDK
		int events = Feature.events.size();
		for (String name : new String[] {"shareGameApp", "submitExtendInfo", "traceEvent", "noSuchAction"}) {
			assertEquals("", sdk.customAction(name, new HashMap<String, String>(), null));
		}
		// This one valid event is still tagged role7, which shows the empty submitExtendInfo above
		// did not replace the role.
		sdk.customAction("traceEvent", key, null);
		// Idling first lets any activity start posted by the empty calls happen before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).peekNextStartedActivity());
		assertEquals(events + 1, Feature.events.size());
		assertEquals("role7", Feature.events.get(events).data);
	}

	@Test
	public void activityResultsGoToTheSdkAndTheBackKeyToTheGame() throws Exception {
		initAndLogin();
		Intent purchase = payOrder();
		// no Play Store here: the purchase screen gives up and its result goes back through the game
		GoogleBillingV3Activity billing = Robolectric.buildActivity(GoogleBillingV3Activity.class, purchase).setup().get();
		// With no Play Store, the purchase screen finishes during setup, and its own result code
		// and Intent are handed on as the game would hand them.
		assertTrue(billing.isFinishing());
		sdk.onActivityResult(1009, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent(), null);
		assertTrue(results.toString(), results.contains("payFailed pay failed!"));
		// false leaves the back key to the game.
		assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), null));
	}
}
