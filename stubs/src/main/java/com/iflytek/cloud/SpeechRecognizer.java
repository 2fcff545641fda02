// Stand-in for the iFlytek MSC SDK's SpeechRecognizer (cloud dictation). There is no microphone or
// speech cloud here: what the user said is handed in by the caller through feedResult (the cloud's
// dictation JSON), feedVolume and feedError, and goes to the listener of the open session.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	private static SpeechRecognizer sRecognizer;
	private final Map<String, String> mParams = new HashMap<String, String>();
	private RecognizerListener mListener;
	// created, listening, stopped, cancelled or destroyed: the last call that ran
	private String mState = "created";

	// as the real one, reports its init code (0) to the listener afterwards, on the main thread
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		sRecognizer = new SpeechRecognizer();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return sRecognizer;
	}

	// the recognizer created last
	public static SpeechRecognizer getRecognizer() {
		return sRecognizer;
	}

	// ("params", null) clears every parameter, as in the real SDK
	public void setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			mParams.clear();
		} else {
			mParams.put(key, value);
		}
	}

	public String getParameter(String key) {
		return mParams.get(key);
	}

	public int startListening(RecognizerListener listener) {
		mListener = listener;
		mState = "listening";
		listener.onBeginOfSpeech();
		return 0;
	}

	// recording ends; results of the session may still come
	public void stopListening() {
		mState = "stopped";
		if (mListener != null) {
			mListener.onEndOfSpeech();
		}
	}

	// the session ends; nothing more is reported
	public void cancel() {
		mState = "cancelled";
		mListener = null;
	}

	public void destroy() {
		mState = "destroyed";
		mListener = null;
	}

	public String getState() {
		return mState;
	}

	// a dictation result (iFlytek's JSON); the last one ends the session
	public void feedResult(String json, boolean isLast) {
		RecognizerListener listener = mListener;
		if (listener != null) {
			if (isLast) {
				mListener = null;
			}
			listener.onResult(new RecognizerResult(json), isLast);
		}
	}

	public void feedVolume(int volume) {
		if (mListener != null) {
			mListener.onVolumeChanged(volume);
		}
	}

	// an error ends the session
	public void feedError(int code, String description) {
		RecognizerListener listener = mListener;
		if (listener != null) {
			mListener = null;
			listener.onError(new SpeechError(code, description));
		}
	}
}
