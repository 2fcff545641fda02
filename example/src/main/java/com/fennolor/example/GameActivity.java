package com.fennolor.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.unisdk.FennolorSDK;
import com.unity3d.player.UnityPlayer;

import org.example.ScriptBridge.JavaClass;
import org.fennolor.Speech.CloudASRSpeechEngine;

/**
 * The game that hosts the unified SDK: starts it with the Fennolor channel (whose config, fennolor_channel.json,
 * it ships in its assets), asks it to log in, hands it activity results and keys, and prints each result it gets
 * back. It is the Unity player's activity as well: the host side of the three Unity plug-ins is below.
 */
public class GameActivity extends Activity {
	private final FennolorSDK sdk = new FennolorSDK();
	// what the game's Unity scripts call; the game's native code implements their native methods, here these subclasses
	CloudASRSpeechEngine speech;
	JavaClass brightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// com.seldenia.zl3d.InstallApk.install(path) starts the installer from this activity
		UnityPlayer.currentActivity = this;
		speech = new CloudASRSpeechEngine(this) {
			@Override
			public void onInit(boolean result) {
				System.out.println("speech init " + result);
			}

			@Override
			public void onError(int code, String text) {
				System.out.println("speech error " + code + " " + text);
			}

			@Override
			public void onStop() {
				System.out.println("speech stop");
			}

			@Override
			public void onText(String text) {
				System.out.println("speech text " + text);
			}

			@Override
			public void onVolume(float volume) {
				System.out.println("speech volume " + volume);
			}
		};
		brightness = new JavaClass(this) {
			@Override
			public void sendScreenBrightness(float value) {
				System.out.println("screen brightness " + value);
			}
		};

		sdk.init(this, new SDKInterface.ResultListener() {
			@Override
			public void onResult(String event, String message) {
				System.out.println("SDK result: " + event + " " + message);
				if ("initSucceed".equals(event)) {
					sdk.login();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return sdk.onKeyDown(keyCode, event, null) || super.onKeyDown(keyCode, event);
	}
}
