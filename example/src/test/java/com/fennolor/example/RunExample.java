/*
 * Starts the account server on port 18080, builds GameActivity under Robolectric and runs its main
 * looper until the SDK starts its first screen. It then builds that screen from the recorded
 * intent and prints each visible, non-empty text in its content view. The server is stopped in the
 * finally block even when the assertion fails.
 */
package com.fennolor.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennolor.stubs.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example (README, "Run the example"): the account server stand-in on the port the channel's config
 * names, and the game under Robolectric; prints what the SDK returns and the first screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
	@Test
	public void run() throws Exception {
		AccountServer server = AccountServer.start(18080);
		System.out.println("account server stand-in at " + server.url());
		try {
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			// Polls at most 500 times with a 20 ms sleep, about 10 seconds. GameActivity asks for
			// login only after the asynchronous "initSucceed" answer, so the screen appears some
			// time after setup.
			for (int i = 0; i < 500 && shadowOf(game).peekNextStartedActivity() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			Intent started = shadowOf(game).getNextStartedActivity();
			assertNotNull("the SDK showed no screen", started);
			// The screen class comes from the intent's component name, and the intent itself is
			// passed in so the new activity sees the extras the SDK put on it.
			Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
					.setup().get();
			System.out.println("SDK screen: " + screen.getClass().getName());
			printTexts(screen.findViewById(android.R.id.content));
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth-first walk of the view tree: a view that is not shown ends the walk for its whole
	 * subtree.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
