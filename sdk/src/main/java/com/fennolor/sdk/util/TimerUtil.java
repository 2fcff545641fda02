/*
 * Runs one shared countdown on a Handler: startTimer cancels any earlier run, ticks every perTime
 * seconds while the remaining time is non-negative, then reports stop. With perTime 1 and allTimes
 * 3 the listener gets onPerTimeChange four times (3, 2, 1, 0 left), then onStopTimer.
 */
package com.fennolor.sdk.util;

import android.os.Handler;

import com.fennolor.sdk.http.ZLTimeCallbackListener;

public class TimerUtil {

	private static final String TAG             = TimerUtil.class.getSimpleName ();
	private static float        mtimers         = -1;
	private static Handler      mHandler;
	private static Runnable     mTimer;

	public static void startTimer (final float perTime, final float allTimes, final ZLTimeCallbackListener zlTimeCallbackListener) {

		stopTimer ();
		mtimers = allTimes;
		// Binds to the calling thread's Looper, so startTimer must be called on a Looper thread.
		mHandler = new Handler ();
		mTimer = new Runnable () {
			@Override
			public void run () {

				if (mtimers >= 0) {
					zlTimeCallbackListener.onPerTimeChange ();
					mtimers = mtimers - perTime;
					mHandler.postDelayed (mTimer, (long) (perTime * 1000));
					LogUtil.LogE ("cur left time: " + mtimers);
				} else {
					mtimers = -1;
					zlTimeCallbackListener.onStopTimer ();
					stopTimer ();
				}
				
			}
		};
		mHandler.postDelayed (mTimer, 0);
		zlTimeCallbackListener.onStartTimer ();
	}

	/**
	 * Cancels silently; only natural expiry calls onStopTimer.
	 */
	public static void stopTimer () {

		if (mHandler != null) {
			mHandler.removeCallbacks (mTimer);
			mHandler = null;
		}
		if (mTimer != null) {
			mTimer = null;
		}
		mtimers = -1;
	}

}
