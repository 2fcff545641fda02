/*
 * Declares the Activity lifecycle hooks a platform SDK wrapper receives; each mirrors the Activity
 * method of the same name and also takes the Activity, so one wrapper can serve whichever Activity
 * forwards the calls.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ZLThirdSDKLifeCircleInterface {
    void onCreate(Activity activity, Bundle savedInstanceState);
    void onStart(Activity activity);
    void onPostResume(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onUserLeaveHint(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onSaveInstanceState(Activity activity, Bundle outState);
    void onRestart(Activity activity);
    void onNewIntent(Activity activity, Intent intent);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
