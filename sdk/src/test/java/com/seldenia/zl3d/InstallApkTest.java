/*
 * Checks InstallApk.install with an APK path: it must hold a wake lock of type
 * SCREEN_BRIGHT_WAKE_LOCK and start a VIEW intent for that file with the package-archive MIME
 * type.
 */
package com.seldenia.zl3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstallApkTest {
	@Test
	public void install() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// install starts its intent from UnityPlayer.currentActivity, so that field must be set to
		// the test activity first.
		UnityPlayer.currentActivity = game;
		InstallApk.install("/sdcard/Download/zl3d.apk");
		// Idling the main looper runs anything install posted there before the checks read its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();

		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// The flags are read by reflection because PowerManager.WakeLock has no public getter for
		// them.
		assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));

		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/Download/zl3d.apk")), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}
}
