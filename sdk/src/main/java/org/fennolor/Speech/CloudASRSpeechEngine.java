/*
 * Wraps the com.iflytek.cloud speech recognizer so that native code can drive cloud dictation and
 * get its events back through JNI callbacks. Native code calls init, which runs initInner on the
 * UI thread to tear down any earlier recognizer, register the app id and configure a new
 * recognizer. After that, start, stop and cancel control a listening session. The two listeners
 * turn SDK events into native calls: the init outcome, errors, parsed text chunks, an end marker
 * and a volume level from 0 to 100.
 */
package org.fennolor.Speech;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.speech.util.JsonParser;

public class CloudASRSpeechEngine{
	private static String TAG = "ifly";
	private SpeechRecognizer mIat;
	
	int ret = 0;

	boolean mCancel = false;
	
	/**
	 * Maps the SDK's init code to a boolean for native code: 0 means success and any other code
	 * means failure.
	 */
	private InitListener mInitListener = new InitListener() {  
		@Override 
		public void onInit(int code) { 
			Log.d(TAG, "SpeechRecognizer init() code = " + code); 
			if (code != 0) { 
				onInitInner(false);
			} else {
				onInitInner(true);
			}
			
		}
	};
	
	private RecognizerListener recognizerListener = new RecognizerListener() {
		 @Override 
		 public void onBeginOfSpeech() { 
			 Log.i(TAG, "开始说话"); 
		 }

		 @Override 
		 public void onError(SpeechError error) {
			 // An error with code zero is not forwarded, so native onError receives only non-zero
			 // codes.
			 if(error.getErrorCode() != 0) {
				String errortext = error.getPlainDescription(false);
				onErrorInner(error.getErrorCode(), errortext);
			 }
		 }
	 
		 @Override 
		 public void onEndOfSpeech() {
			 Log.i(TAG, "结束说话"); 
		 }
	 
		 @Override 
		 public void onResult(RecognizerResult results, boolean isLast) { 
			 Log.d(TAG, results.getResultString());

			 String text = JsonParser.parseIatResult(results.getResultString());
			 onText(text);
			 // Each result chunk is sent as parsed text. After the last chunk, an empty string and
			 // then onStop tell native code that the session has ended.
			 if(isLast) {
				onText("");
				onStop();
			 }
		 }

		 @Override
		 public void onVolumeChanged(int volume) { 
			 Log.i(TAG, "当前正在说话，音量大小：" + volume);
			 // volume大小在 0~30之间。
			 int recognizerVolume = (int)(volume / 30.0 * 100.0);
			 if(recognizerVolume < 0) {
				 recognizerVolume = 0;
			 } else if(recognizerVolume > 100) {
				 recognizerVolume = 100;
			 }
			 onVolume(recognizerVolume);
		 }

		 @Override
		 public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		 } 
	};

	private Activity mActivity;
	
    public CloudASRSpeechEngine(Activity activity) {
    	Log.i("ify", "Constructor called with currentActivity = " + activity);
    	mActivity = activity;
    }

	public void initInner(int samplerate, int maxtime, String datafile) {
		Log.i(TAG, "init begin");
		// Destroys any recognizer left from an earlier init, so a repeated call replaces it
		// instead of keeping two alive.
		fini();
		// datafile 格式：音频保存路径;appid
		String[] substrings = datafile.split(";");
		String path = substrings[0];
		String appid = substrings[1];
		Log.i(TAG, "ifly appid:" + appid);
		SpeechUtility.createUtility(mActivity.getApplication(), "appid=" + appid + ",force_login=true");
		Log.i(TAG, "init 1");
		mIat = SpeechRecognizer.createRecognizer(mActivity, mInitListener);
		Log.i(TAG, "init 2");

		mIat.setParameter("params", null);
		Log.i(TAG, "init 3");
		// 设置听写引擎
		mIat.setParameter("engine_type", "cloud");
		Log.i(TAG, "init 4");
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		Log.i(TAG, "init 5");
		
		mIat.setParameter("domain", "iat");
		Log.i(TAG, "init 6");
		// 设置语言
		mIat.setParameter("language", "zh_cn");
		Log.i(TAG, "init 7");
		mIat.setParameter("asr_audio_path", path);
		Log.i(TAG, "init 8");
		mIat.setParameter("sample_rate", Integer.toString(samplerate));
		Log.i(TAG, "init 9");
		
		// A maxtime of zero or less falls back to 60000, which is passed as the speech_timeout
		// parameter.
		if (maxtime <= 0) {
			maxtime = 60000;
		}
		mIat.setParameter("speech_timeout",  Integer.toString(maxtime));
		Log.i(TAG, "init 10");
		
	}
	
	/**
	 * Returns at once. Initialization runs later on the UI thread, and its outcome arrives through
	 * the native onInit callback.
	 */
	public void init(final int samplerate, final int maxtime, final String datafile) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				initInner(samplerate, maxtime, datafile);
			}});
	}
	
	/**
	 * Cancels any session before destroying and clearing the recognizer. After this, start returns
	 * "" until init runs again.
	 */
	public void fini() {
		if (mIat != null) {
			mIat.cancel(); 
			mIat.destroy();
			mIat = null;
		}
	}
	
	/**
	 * Returns "" if init has not created a recognizer yet or if startListening fails, and "ok"
	 * once listening has started. Results then arrive through recognizerListener.
	 */
	public String start() {
		if (mIat == null) {
			return "";
		}			
		mCancel = false;
		Log.i(TAG, "start to listen write");
		ret = mIat.startListening(recognizerListener);
		if (ret != 0) {
			Log.i(TAG, "听写失败,错误码：" + ret);
			return "";
		} else {
			return "ok";
		}
	}
	
	public void stop() {
		if (mIat != null) {
			mIat.stopListening(); 
		}
	}
	
	public void cancel() {
		mCancel = true;
		if (mIat != null) {
			mIat.cancel(); 
		}
	}

	private void onInitInner(boolean result) {
		onInit(result);
	}
	
	private void onErrorInner(int code, String text){
		onError(code, text);
	}
	
	/**
	 * These methods are implemented in native code and are called from the listeners above.
	 */
	public native void onInit(boolean result);
	
	public native void onError(int code, String text);

	public native void onStop();
	
	public native void onText(String text);
	
	public native void onVolume(float volume);

}
