/*
 * Checks that JavaClass sets the window brightness on the activity and reports the current value
 * back through sendScreenBrightness.
 */
package org.example.ScriptBridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JavaClassTest {
	@Test
	public void brightness() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Float> sent = new ArrayList<Float>();
		// The override records each reported value, so the test can read what getBrightness sends.
		JavaClass bridge = new JavaClass(game) {
			@Override
			public void sendScreenBrightness(float brightness) {
				sent.add(brightness);
			}
		};
		bridge.setBrightness(0.3f);
		// The window change is only visible after the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.3f, game.getWindow().getAttributes().screenBrightness, 0f);

		bridge.getBrightness();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one report is expected, holding the 0.3 set just before.
		assertEquals(1, sent.size());
		assertEquals(0.3f, sent.get(0), 0f);
	}
}
