/*
 * Shows the account registration screen. It loads its layout by resource name, restricts what the
 * three text fields accept, and wires up an agreement link, a return button and a register button.
 * Registering first checks the username and both password entries. It then turns the password into
 * an MD5 digest that is RSA-encoded with the app key and, after a signature check, posts the form
 * to the register endpoint, where a RegisterResponse handles the reply. The activity adds itself
 * to the SDK's activity registry on creation and leaves through FennoLorSDK.finishActivity.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ZLRegisterActivity extends Activity {		
	private EditText txt_username;
	private EditText txt_user_pwd;
	private EditText txt_user_repwd;
	private TextView txt_user_agreement;
	private ImageView icon_user;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// The layout name gets the SDK's layout postfix appended. A non-positive id means no such
		// layout, so the activity finishes without building views or registering itself.
		int activity_layout_id = FennoLorSDK.getResourceId("sdk_activity_register" + FennoLorSDK.getLayoutPostfix(), "layout");
		if(activity_layout_id <= 0){
			finish();
		}else{
			super.setContentView(activity_layout_id);
			
			FennoLorSDK.addActivity(this);
			FennoLorSDK.setActivityScreenOrientation(this);
			
			Button button_return = (Button)findViewById(FennoLorSDK.getResourceId("button_return"));
			Button button_register = (Button)findViewById(FennoLorSDK.getResourceId("button_register"));
			
			txt_username = (EditText)findViewById(FennoLorSDK.getResourceId("txt_username") );
			txt_user_pwd = (EditText)findViewById(FennoLorSDK.getResourceId("txt_user_pwd") );
			txt_user_repwd = (EditText)findViewById(FennoLorSDK.getResourceId("txt_user_repwd"));
		
			// Key listeners limit which characters each field accepts, and both password fields
			// share the same password filter.
			txt_username.setKeyListener(StringUtil.createAccountKeyFilter());
			txt_user_pwd.setKeyListener(StringUtil.createPasswordKeyFilter());
			txt_user_repwd.setKeyListener(StringUtil.createPasswordKeyFilter());
			
			txt_user_agreement = (TextView)findViewById(FennoLorSDK.getResourceId("txt_user_agreement"));
			
			icon_user = (ImageView)findViewById(FennoLorSDK.getResourceId("icon_user"));
			setNormalViewFocus();
			txt_user_agreement.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					// Clicks are ignored whenever FennoLorSDK.checkCurContext reports false.
					if(FennoLorSDK.checkCurContext() == false){
						return;
					}
					Intent intent = new Intent(ZLRegisterActivity.this, ZLAgreementWebActivity.class);						
					startActivity(intent);
				}
			});
				
			button_return.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					if(FennoLorSDK.checkCurContext() == false){
						return;
					}
					
					// If the account info holds a current account, the user goes back to quick
					// login. With no account info or no current account, the user goes to first
					// login. Either way this activity is finished afterwards.
					if(FennoLorSDK.mAccountInfo != null){
						if(FennoLorSDK.mAccountInfo.getCurAccount() != null){
							Intent intent = new Intent();
							intent.setClass(ZLRegisterActivity.this, ZLQuickLoginActivity.class);
							startActivity(intent);
						}else{				
							Intent intent = new Intent();
							intent.setClass(ZLRegisterActivity.this, ZLFirstLoginActivity.class);
							startActivity(intent);				
						}
					}else{				
						Intent intent = new Intent();
						intent.setClass(ZLRegisterActivity.this, ZLFirstLoginActivity.class);
						startActivity(intent);				
					}		

					FennoLorSDK.finishActivity(ZLRegisterActivity.this);
				}
			});
			
			button_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					final String username = txt_username.getText().toString();
					final String user_password = txt_user_pwd.getText().toString();
					final String user_repassword = txt_user_repwd.getText().toString();
					
					// Only an empty username is caught here, with its own message. Its format is
					// checked later, after the passwords.
					if(username == null || "".equals(username) )
					{
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_username_null"));
						return;
					}
					
					// Both entries go to FormatCheck.checkPassword, and on false the click ends
					// with only a log line.
					if(! FormatCheck.checkPassword(user_password,user_repassword, ZLRegisterActivity.this))
					{
						LogUtil.LogE(" register UnionRSAUtil.RSAEncode error !");
						return;
					}
					if(FormatCheck.checkUsername(username) == false)
					{
						return;
					}
			
					// The password is encoded as an MD5 digest, passed through
					// RSAUtil.getPasswordWithTime and RSA-encoded with the app key. The plain text
					// is handed only to RegisterResponse.
					String tempPassword = MD5Util.MD5Encode(user_password, "");
					final String rsaPassword = RSAUtil.RSAEncode(HttpConstant.getAppKey(), RSAUtil.getPasswordWithTime(tempPassword));					
					// Network is checked after encoding. When none is available, a toast is shown
					// and nothing is sent.
					if(DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext) == false){
						LogUtil.LogE(" register isNetworkAvailable error !");
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
						return;
					}
					
					// The request is built only inside the signature callback, so
					// FennoLorSDK.getLocalSignature is read after checkSignature has reported
					// back.
					FennoLorSDK.checkSignature(new ZLGetSignCallbackListener() {
						
						@Override
						public void onResponse() {
							FennoLorSDK.showDailogLoading(ZLRegisterActivity.this, FennoLorSDK.getResourceMsg("info_msg_registering"));							
							// smscaptcha and extend_info are sent empty. The username goes as
							// typed, and the password only in its encoded form.
							Hashtable<String,String> paramTable = StringUtil.ofTable(
									"appid", HttpConstant.getZlAppId(),
									"username", username,									
									"passwd", rsaPassword,
									"smscaptcha", "",
									"device_uuid", FennoLorSDK.getDeviceId(),
									"device_type", DeviceUtil.getDeviceType(ZLRegisterActivity.this),
									"extend_info", "",
									"sig", FennoLorSDK.getLocalSignature());
							final RegisterResponse response = new RegisterResponse(ZLRegisterActivity.this, username, user_password);
							// runOnUiThread starts the post on the UI thread, whichever thread
							// runs the signature callback.
							ZLRegisterActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {								
									HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/register", paramTable, response);
								}
							});
						}
					});
				}
				
			});

			LogUtil.LogE("ZLRegisterActivity start!");
		}
	}
	
	/**
	 * Focuses the first of username, password and repeated password that is empty. When all three
	 * hold text, focus is left where it is.
	 */
	private void setNormalViewFocus(){
		String username = txt_username.getText().toString();	
		if(username.equals("")){
			txt_username.requestFocus();
			return;
		}		
		String userpwd = txt_user_pwd.getText().toString();
		if(userpwd.equals("")){
			txt_user_pwd.requestFocus();
			return;
		}
		String useragain = txt_user_repwd.getText().toString();
		if(useragain.equals("")){
			txt_user_repwd.requestFocus();
			return;
		}
	}
	
	@Override
	public void onDestroy(){	
		super.onDestroy();
		
		FennoLorSDK.dismiss();
		ButtonTimerUtil.stopTimer();
	}

	/**
	 * Back finishes this activity through the SDK registry and returns false. Every other key goes
	 * to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onkeyflag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			FennoLorSDK.finishActivity(ZLRegisterActivity.class);
		}else{
			onkeyflag = super.onKeyDown(keyCode, event);
		}
		return onkeyflag;
	}	
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (FennoLorSDK.isOutOfBounds(this, event) != false) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}	
	
}
