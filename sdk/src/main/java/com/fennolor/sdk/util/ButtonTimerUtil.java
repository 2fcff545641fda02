/*
 * Runs one countdown at a time on a button: it disables the button and shows the remaining seconds
 * once per second, then re-enables it with a finish text. State lives in static fields, so
 * startTimer first calls stopTimer, which cancels the pending tick and restores the previous
 * button.
 */
package com.fennolor.sdk.util;

import android.os.Handler;
import android.widget.Button;

public class ButtonTimerUtil {
    private final static String TAG = ButtonTimerUtil.class.getSimpleName();
    private static Handler mHandler = null;
    private static Runnable mTimer = null;
    private static int mtimers = -1;
    private static Button curButton = null;
    public static boolean timer_running_flag = false;

    private static String endStr = "";

    /**
     * start a countdown shown on the button, once per second
     *
     * @param fixBtn
     * @param times
     * @param timeString
     * @param finshStr
     */
    public static void startTimer(final Button fixBtn, int times, final String timeString, final String finshStr) {
        // stop before
        stopTimer();
        mtimers = times;
        // The Handler binds to the calling thread's Looper, so startTimer must run on a thread
        // that has one, usually the main thread, since it updates the button.
        mHandler = new Handler();
        curButton = fixBtn;
        endStr = finshStr;
        mTimer = new Runnable() {
            @Override
            public void run() {
                // Example: times 3 shows 3, 2, 1 and 0 over four ticks; the fifth run finds -1,
                // re-enables the button and stops.
                if (mtimers >= 0) {
                    fixBtn.setEnabled(false);
                    fixBtn.setText(String.valueOf(mtimers) + timeString);
                    mtimers--;
                    mHandler.postDelayed(mTimer, 1000);
                    LogUtil.LogE("cur left time: " + mtimers);
                } else {
                    mtimers = -1;
                    fixBtn.setEnabled(true);
                    fixBtn.setText(finshStr);
                    stopTimer();
                }
            }
        };

        mHandler.postDelayed(mTimer, 0);
        timer_running_flag = true;
    }

    /**
     *   end timer
     */
    public static void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimer);
            mHandler = null;
        }
        if (mTimer != null) {
            mTimer = null;
        }

        if (curButton != null) {
            curButton.setEnabled(true);
            curButton.setText(endStr);
            curButton = null;
        }

        mtimers = -1;
        timer_running_flag = false;
    }
}
