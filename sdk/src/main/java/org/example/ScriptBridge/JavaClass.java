/*
 * Lets native code read and set the given activity's window brightness. Both calls post their work
 * to the UI thread. The value that getBrightness reads is not returned; it goes back to native
 * code through the native sendScreenBrightness callback.
 */
package org.example.ScriptBridge;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

public class JavaClass {
	private Activity mActivity;
	
    public JavaClass(Activity activity) {
    	Log.i("JavaClass", "Constructor called with currentActivity = " + activity);
    	mActivity = activity;
    }
  
    public void getBrightness() {
    	mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				sendScreenBrightness(lp.screenBrightness);
			}});
    }

    public void setBrightness(final float brightness) {
    	mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    	WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		    	// The new value reaches the window only when the changed attributes are written
		    	// back with setAttributes on the next line.
		    	lp.screenBrightness = brightness;
		    	mActivity.getWindow().setAttributes(lp);
			}});
    }
	
    public native void sendScreenBrightness(float brightness);
    
}
