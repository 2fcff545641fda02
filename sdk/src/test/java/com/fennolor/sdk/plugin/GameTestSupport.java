package com.fennolor.sdk.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.stubs.server.AccountServer;

import org.junit.AfterClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A game as the SDK's jobs see it: one Activity that calls FennoLorSDK.init against the account server stand-in,
 * a listener that records what the SDK answers, and waits that let the SDK's AsyncTasks answer.
 */
public abstract class GameTestSupport {
	/**
	 * Static so one server serves every test of a class. initGame starts it lazily and stopServer
	 * stops it after the class.
	 */
	protected static AccountServer server;
	protected Activity game;
	/** every answer of the init/login listener: "code data" */
	protected final List<String> answers = new ArrayList<String>();
	protected final ZLCallbackListener listener = new ZLCallbackListener() {
		@Override
		public void onResponse(int code, String data) {
			// Kept as "code data". waitForAnswer matches on the code plus a space, so code 1 never
			// matches an answer "10000 ...".
			answers.add(code + " " + data);
		}
	};

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** starts the server if needed, makes the game's activity and inits the SDK; waits for its 10000 */
	protected void initGame() throws Exception {
		if (server == null) {
			server = AccountServer.start(0);
		}
		game = Robolectric.buildActivity(Activity.class).setup().get();
		FennoLorSDK.init(game, listener, "1001", AccountServer.APP_KEY, new ArrayList<String>(Arrays.asList(server.url())),
				new ArrayList<String>(Arrays.asList("127.0.0.1")));
		waitForAnswer(10000);
	}

	/** idles the main looper until the condition holds (the SDK's requests run on real threads) */
	protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls for 500 rounds with a 20 ms sleep each, about 10 s plus idle time, and then fails.
		for (int i = 0; i < 500; i++) {
			// Idling first runs what the SDK's threads posted to the main looper, so the condition
			// sees those results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** waits for an answer with this code and hands back its data */
	protected String waitForAnswer(final int code) throws InterruptedException {
		waitUntil("listener " + code, () -> answers.stream().anyMatch(a -> a.startsWith(code + " ")));
		// Takes the oldest matching answer and removes it, so a later wait for the same code needs
		// a new answer. Answers with other codes stay.
		String found = answers.stream().filter(a -> a.startsWith(code + " ")).findFirst().get();
		answers.remove(found);
		// The data is everything after the first space and may hold spaces itself.
		return found.substring(found.indexOf(' ') + 1);
	}

	/** the game starts the SDK; waits for the screen it opens */
	protected <T extends Activity> T startSdk(Class<T> expected) throws InterruptedException {
		FennoLorSDK.start(game);
		return nextScreen(game, expected);
	}

	/** types name and password on the login screen and logs in; hands back the data of the listener's 0 */
	protected String logIn(Activity login, String name, String password) throws InterruptedException {
		type(login, "txt_username", name);
		type(login, "txt_password", password);
		click(login, "button_login");
		return waitForAnswer(0);
	}

	protected static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** the text of the error dialog that shows */
	protected static String errorShown() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(id("txt_error"))).getText().toString();
	}

	protected static int id(String name) {
		int resId = FennoLorSDK.getResourceId(name);
		// A 0 id is refused here, so a misspelt name fails with its name instead of a null view
		// further on.
		assertNotEquals("no id " + name, 0, resId);
		return resId;
	}

	protected static void click(Activity screen, String name) {
		// performClick is false when the view has no click listener, so a view that is not wired
		// fails here.
		assertTrue(name + " did not click", screen.findViewById(id(name)).performClick());
	}

	protected static void type(Activity screen, String name, String text) {
		((TextView) screen.findViewById(id(name))).setText(text);
	}

	/** waits for the screen the SDK starts next from the given activity and builds it, as Android would */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T nextScreen(Activity from, Class<T> cls) throws InterruptedException {
		// Peeks, so the start stays queued until it is checked.
		waitUntil(cls.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
		// Taking the start consumes it, so the next nextScreen waits for the start after this one.
		android.content.Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// Built from the started intent, so the screen gets the extras the SDK put in.
		return Robolectric.buildActivity(cls, started).setup().get();
	}
}
