/*
 * Lets a guest account bind a username and password. onCreate reads the guest's name from the
 * launching Intent and wires the form. The upgrade button checks the input, hashes and encrypts
 * the password, and posts it with the stored guest token to the guestupgrade endpoint;
 * GuestUpdateResponse handles the reply. The return button opens the quick-login screen when a
 * current account exists, otherwise the first-login screen. onDestroy dismisses the SDK's loading
 * dialog and stops ButtonTimerUtil's timer.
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
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ZLGuestUpdateActivity extends Activity {

	/**
	 * Form fields are kept as members so setNormalViewFocus and the click handlers can read them
	 * after onCreate returns.
	 */
	private EditText txt_username; 
	private EditText txt_user_pwd; 
	private EditText txt_user_repwd; 
	private TextView txt_user_agreement; 
	private ImageView icon_user; 
	private ImageView icon_ip;
	
	/**
	 * Static, so one value is shared by every instance of this screen.
	 */
	private static boolean showPhoneLayoutType = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by name plus the SDK's layout postfix. A result of zero or less
		// means no such layout exists, so the activity closes before anything touches the views.
		int rid = FennoLorSDK.getResourceId("sdk_activity_guest_update" + FennoLorSDK.getLayoutPostfix(), "layout");
		if (rid <= 0) {
			finish();
			return;
		}

		super.setContentView(rid);
		// Registers the screen with the SDK so that FennoLorSDK.finishActivity can close it later.
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);

		Intent intent = getIntent();
		String account_name = (String) intent.getSerializableExtra("username");
		final AccountKey accountkey = (AccountKey) intent.getSerializableExtra("accountkey");

		Button button_return = (Button) findViewById(FennoLorSDK.getResourceId("button_return"));
		Button button_guestupdate = (Button) findViewById(FennoLorSDK.getResourceId("button_guestupdate"));
		txt_username = (EditText) findViewById(FennoLorSDK.getResourceId("txt_username"));
		txt_user_pwd = (EditText) findViewById(FennoLorSDK.getResourceId("txt_user_pwd"));
		txt_user_repwd = (EditText) findViewById(FennoLorSDK.getResourceId("txt_user_repwd"));
		txt_user_agreement = (TextView)findViewById(FennoLorSDK.getResourceId("txt_user_agreement")); 
		TextView txt_update_name = (TextView)findViewById(FennoLorSDK.getResourceId("txt_update_name")); 
		// The label joins a localized prefix, a colon and the account name; if the extra is
		// absent, the text shows as null.
		txt_update_name.setText( FennoLorSDK.getResourceString("plugin_update_guest")+":"+ account_name); 
		icon_user = (ImageView) findViewById(FennoLorSDK.getResourceId("icon_user"));
		icon_ip = (ImageView) findViewById(FennoLorSDK.getResourceId("icon_ip"));
		
		// Reset on every creation so that a value set by an earlier instance does not carry over.
		showPhoneLayoutType = true;
		
		// Called after all three fields are bound, because it reads each of them.
		setNormalViewFocus();

		txt_user_agreement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every handler here acts only when FennoLorSDK.checkCurContext() passes.
				if (FennoLorSDK.checkCurContext()) {
					Intent gti = new Intent(ZLGuestUpdateActivity.this, ZLAgreementWebActivity.class);
					startActivity(gti);
				}
			}
		});

		button_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (FennoLorSDK.checkCurContext()) {
					// Picks the previous screen: quick login if a current account is stored, first
					// login if not or if there is no account info at all.
					if (FennoLorSDK.mAccountInfo != null) {
						if (FennoLorSDK.mAccountInfo.getCurAccount() != null) {
							Intent gti = new Intent();
							gti.setClass(ZLGuestUpdateActivity.this, ZLQuickLoginActivity.class);
							startActivity(gti);
						}else{
							Intent gti = new Intent();
							gti.setClass(ZLGuestUpdateActivity.this, ZLFirstLoginActivity.class);
							startActivity(gti);
						}
					}else{
						Intent gti = new Intent();
						gti.setClass(ZLGuestUpdateActivity.this, ZLFirstLoginActivity.class);
						startActivity(gti);
					}
					
					// The next screen is started first, and only then is this one closed by class.
					FennoLorSDK.finishActivity(ZLGuestUpdateActivity.class);
				}
			}
		});

		button_guestupdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				final String username =txt_username.getText().toString(); 
				String user_password =txt_user_pwd.getText().toString(); 
				String user_repassword = txt_user_repwd.getText().toString(); 

				// 校验格式
				if (username == null || "".equals(username)) {
					//游客升级失败，请输入要绑定的用户名。
					FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_username_null"));
					return;
				} else {
					// FormatCheck.checkPassword gets both entries and this activity; if it fails,
					// nothing is sent.
					if (!FormatCheck.checkPassword(user_password, user_repassword, ZLGuestUpdateActivity.this)) {
						LogUtil.LogE(" register UnionRSAUtil.RSAEncode error !");
						return;
					}

					// The password is MD5-hashed with an empty second argument, combined with a
					// time value by getPasswordWithTime, then RSA-encrypted with the app key. Only
					// that encrypted form goes into the request.
					String tempPassword = MD5Util.MD5Encode(user_password, ""); 
					final String finalpwd = RSAUtil.RSAEncode(HttpConstant.getAppKey(), RSAUtil.getPasswordWithTime(tempPassword));

					// Checked after encryption but before the token lookup, so with no network the
					// user sees only the no-network toast.
					if (!DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext)) {
						LogUtil.LogE(" register isNetworkAvailable error !");
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
						return;
					}
					
					final String guest_token = FennoLorSDK.mAccountInfo.getGuestToken();

					// A missing or empty guest token stops the upgrade with a token-expired
					// message, and no request is made.
					if (guest_token==null || guest_token.equals("")){
						//获取信息失败，请重新登录后操作，多次绑定失败请联系客服。
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_token_outofdate"));
						return;
					}

					// The loading dialog stays until something dismisses it; onDestroy's
					// FennoLorSDK.dismiss() also closes it.
					FennoLorSDK.showDailogLoading(ZLGuestUpdateActivity.this, FennoLorSDK.getResourceMsg("info_msg_registering"));
					// smscaptcha and extend_info are sent as empty strings. sig is the SDK's local
					// signature.
					final Hashtable<String, String> paramTable =  StringUtil.ofTable(
							"appid",HttpConstant.getZlAppId(),
							"token", guest_token,
							"device_uuid", FennoLorSDK.getDeviceId(),
							"new_username", username,
							"passwd", finalpwd,
							"smscaptcha", "",
							"extend_info", "",
							"sig",  FennoLorSDK.getLocalSignature());
					
				 
					// The response handler gets this activity as its context.
					final GuestUpdateResponse response = new GuestUpdateResponse(ZLGuestUpdateActivity.this);
					// The asynchronous post is started from the UI thread; the click handler
					// returns without waiting.
					runOnUiThread(new Runnable() {
						public void run() {
							HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/guestupgrade",paramTable,response);
						}
					});
					 
				}
			}
		});
		
		LogUtil.LogE("ZLGuestUpdateActivity start!");
	}
	
	/**
	 * Gives focus to the first empty field, checked in the order username, password, confirmation.
	 * If all three hold text, focus is left unchanged.
	 */
	private void setNormalViewFocus() {  
		
		if( txt_username.getText().toString().equals(""))
		{	
			txt_username.requestFocus();
		}
		else if( txt_user_pwd.getText().toString().equals(""))
		{	
			txt_user_pwd.requestFocus();
		}
		else if( txt_user_repwd.getText().toString().equals(""))
		{	
			txt_user_repwd.requestFocus();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FennoLorSDK.dismiss();
		// Stops ButtonTimerUtil's timer so it does not outlive this screen.
		ButtonTimerUtil.stopTimer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rb = false;
		// Back closes the screen through the SDK, but rb stays false, so the key is reported as
		// not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FennoLorSDK.finishActivity(ZLGuestUpdateActivity.class);
		} else {
			rb = super.onKeyDown(keyCode, event);
		}

		return rb;
	}

	// 拦截窗口外部的按下事件
	public boolean onTouchEvent(MotionEvent event) {
		// A press that lands outside the window is consumed here instead of reaching the default
		// touch handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (FennoLorSDK.isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

}
