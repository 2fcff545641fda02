/*
 * Drives CloudASRSpeechEngine against the speech SDK classes: init configures the recognizer from
 * a sample rate and a "path;appid" string, start only works between init and fini, and the
 * recognizer's volume, results and errors reach the engine's callbacks. Host records each callback
 * as a line of text, so one list comparison checks both the order of the calls and their values.
 */
package org.fennolor.Speech;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudASRSpeechEngineTest {
	/** the game's native side: records what the engine tells it */
	static class Host extends CloudASRSpeechEngine {
		/**
		 * Each callback adds one entry here; the test clears it between dictations.
		 */
		final List<String> calls = new ArrayList<String>();

		Host(Activity activity) {
			super(activity);
		}

		@Override
		public void onInit(boolean result) {
			calls.add("init " + result);
		}

		@Override
		public void onError(int code, String text) {
			calls.add("error " + code + " " + text);
		}

		@Override
		public void onStop() {
			calls.add("stop");
		}

		@Override
		public void onText(String text) {
			calls.add("text " + text);
		}

		@Override
		public void onVolume(float volume) {
			calls.add("volume " + volume);
		}
	}

	// the cloud's dictation JSON, one segment per word
	private static String result(String... words) {
		// Segments are joined with commas, so result("a", "b") gives two ws entries in that order.
		StringBuilder ws = new StringBuilder();
		for (String w : words) {
			ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":\"").append(w).append("\",\"sc\":0}]}");
		}
		return "{\"sn\":1,\"ls\":false,\"ws\":[" + ws + "]}";
	}

	@Test
	public void dictation() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Host host = new Host(game);
		// Before init there is no recognizer, and start answers "".
		assertEquals("", host.start());

		// The text after the semicolon becomes the appid parameter and the text before it becomes
		// the audio path.
		host.init(16000, 0, "/sdcard/asr.wav;5a1b2c3d");
		shadowOf(Looper.getMainLooper()).idle();
		SpeechRecognizer iat = SpeechRecognizer.getRecognizer();
		assertEquals("5a1b2c3d", SpeechUtility.getUtility().getParameter("appid"));
		assertEquals("cloud", iat.getParameter("engine_type"));
		assertEquals("json", iat.getParameter("result_type"));
		assertEquals("iat", iat.getParameter("domain"));
		assertEquals("zh_cn", iat.getParameter("language"));
		assertEquals("/sdcard/asr.wav", iat.getParameter("asr_audio_path"));
		assertEquals("16000", iat.getParameter("sample_rate"));
		assertEquals("60000", iat.getParameter("speech_timeout"));
		assertEquals(Arrays.asList("init true"), host.calls);

		assertEquals("ok", host.start());
		// Worked example: a volume of 15 from the recognizer reaches onVolume as 50.0.
		iat.feedVolume(15);
		iat.feedResult(result("今天", "天气"), false);
		// The last result (true) gives its own text, then an empty text and onStop.
		iat.feedResult(result("很好", "。"), true);
		assertEquals(Arrays.asList("init true", "volume 50.0", "text 今天天气", "text 很好。", "text ", "stop"), host.calls);

		host.calls.clear();
		assertEquals("ok", host.start());
		// An error reaches onError with its code and text, and no stop follows it.
		iat.feedError(10118, "您好像没有说话哦");
		assertEquals(Arrays.asList("error 10118 您好像没有说话哦"), host.calls);

		host.start();
		host.stop();
		assertEquals("stopped", iat.getState());
		host.cancel();
		assertEquals("cancelled", iat.getState());
		host.fini();
		assertEquals("destroyed", iat.getState());
		// After fini, start answers "" again, as it did before init.
		assertEquals("", host.start());
	}
}
