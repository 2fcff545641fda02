/*
 * Shows a brief notice that a guest account is logging in, then reports a successful login when a
 * timer ends. The display name and account key come from the intent extras showname and
 * guestaccountkey. TimerUtil drives the label: onStartTimer resets the text, onPerTimeChange
 * appends a dot, and onStopTimer closes the screen and marks the account logged in. It then sends
 * LOGIN_SUCCESS with the stored account info to FennoLorSDK.mListener. The back key is ignored
 * while the notice is shown.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.http.ZLTimeCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.TimerUtil;

import java.util.Map;

public class ZLGuestLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout_id=FennoLorSDK.getResourceId("sdk_guest_login_tip", "layout");
		if(layout_id <= 0){
			finish();
		}else{
			super.setContentView(layout_id);
        FennoLorSDK.addActivity(this);
        Intent intent = getIntent();
        
        final String username = (String)intent.getSerializableExtra("showname");
        final AccountKey accountKey = (AccountKey)intent.getSerializableExtra("guestaccountkey");
        final TextView txt_guestname = (TextView) this.findViewById(FennoLorSDK.getResourceId("txt_guestname"));        
        // The label is set before the timer starts and set again in onStartTimer, so the dots
        // always grow from the same base text.
        txt_guestname.setText(username + " " + FennoLorSDK.getResourceString("account_login"));
        
        TimerUtil.startTimer(0.5f, 3f, new ZLTimeCallbackListener() {
			
			@Override
			public void onStopTimer() {
				// The screen is closed and the account marked logged in before the listener is
				// told. The listener is called only when the current context check passes and an
				// account map exists for the key.
				FennoLorSDK.finishActivity(ZLGuestLoginActivity.class);
				FennoLorSDK.mAccountInfo.setIsLogined(true);
            	if(FennoLorSDK.checkCurContext()){
            		Map<String,String> accountmap = FennoLorSDK.mAccountInfo.getAccountMap(accountKey);
            		if(FennoLorSDK.mListener!=null && accountmap!=null)
            			FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.LOGIN_SUCCESS, FennoLorSDK.mAccountInfo.getAccountInfoStr(accountmap));					
            	}
			}
			
			@Override
			public void onStartTimer() {
				txt_guestname.setText(username + " " + FennoLorSDK.getResourceString("account_login"));                
			}
			
			@Override
			public void onPerTimeChange() {
				// Each tick appends one more dot to whatever the label currently shows.
				txt_guestname.setText(txt_guestname.getText() + ".");
			}
		});
		LogUtil.LogE("ZLGuestLoginActivity start!");
		}
	}

	@Override
    public void onDestroy(){
    	super.onDestroy();
    	// Stops the timer started in onCreate once the activity is destroyed.
    	TimerUtil.stopTimer();
    	FennoLorSDK.dismiss();   
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super means back neither closes this screen nor reaches
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event){              
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            // A touch-down outside the window is consumed rather than passed on.
            if (FennoLorSDK.isOutOfBounds(this, event)){
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
