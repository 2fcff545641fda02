/*
 * Shows the username-and-password login screen. From here the user can go back, open registration,
 * open password recovery, or open the secure guest-login screen. On login, the inputs and network
 * are checked first. After FennoLorSDK.checkSignature calls back, the screen gathers device
 * details and the encrypted password and posts them to the loginwithpasswd endpoint;
 * LoginWithPwdResponse handles the reply. onDestroy dismisses the SDK's loading dialog.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

/**
 * 
 * 此类用于处理用户的登录界面的展示
 * 
 */
public class ZLLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A layout id of zero or less means the layout is missing, so the activity closes before
		// setContentView.
		int rid = FennoLorSDK.getResourceId("sdk_activity_login" + FennoLorSDK.getLayoutPostfix(), "layout");
		if (rid <= 0) {
			finish();
			return;
		}
		super.setContentView(rid);

		// Registers with the SDK so that FennoLorSDK.finishActivity can close this screen.
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);

		// 控件
		Button button_return = (Button) findViewById(FennoLorSDK.getResourceId("button_return"));
		Button loginButton = (Button) findViewById(FennoLorSDK.getResourceId("button_login"));
		Button quickButton = (Button) findViewById(FennoLorSDK.getResourceId("button_quick"));
		TextView registerText = (TextView) findViewById(FennoLorSDK.getResourceId("txt_register"));
		TextView getpasswordText = (TextView) findViewById(FennoLorSDK.getResourceId("txt_getpassword"));

		// 添加下划线
		registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		getpasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		final EditText usernameEdit = (EditText) findViewById(FennoLorSDK.getResourceId("txt_username"));
		final EditText passwordEdit = (EditText) findViewById(FennoLorSDK.getResourceId("txt_password"));

		// 设置输入文本框的输入规则
		usernameEdit.setKeyListener(StringUtil.createAccountKeyFilter());
		passwordEdit.setKeyListener(StringUtil.createPasswordKeyFilter());

		// When a username arrives with the Intent it is filled in and focus jumps to the password.
		// A null or empty extra leaves focus on the username.
		String username = getIntent().getStringExtra("username");
		if (username != null && !username.equals("")) {
			usernameEdit.setText(username);
			passwordEdit.requestFocus();// 设置输入焦点
		} else {
			usernameEdit.requestFocus();
		}

		// 事件
		// 返回上一页
		button_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (FennoLorSDK.checkCurContext()) {
					// Quick login is chosen only when account info exists and holds a current
					// account; every other case opens first login.
					if (FennoLorSDK.mAccountInfo != null) {
						if (FennoLorSDK.mAccountInfo.getCurAccount() != null) {
							Intent gti = new Intent();
							gti.setClass(ZLLoginActivity.this, ZLQuickLoginActivity.class);
							startActivity(gti);
						} else {
							Intent gti = new Intent();
							gti.setClass(ZLLoginActivity.this, ZLFirstLoginActivity.class);
							startActivity(gti);
						}
					} else {
						Intent gti = new Intent();
						gti.setClass(ZLLoginActivity.this, ZLFirstLoginActivity.class);
						startActivity(gti);
					}

					// This screen closes itself right after starting the next one, so it does not
					// stay in the back stack.
					FennoLorSDK.finishActivity(ZLLoginActivity.this);
				}
			}
		});

		// 转到注册页面
		registerText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (FennoLorSDK.checkCurContext()) {
					Intent gti = new Intent();
					gti.setClass(ZLLoginActivity.this, ZLRegisterActivity.class);
					startActivity(gti);
					// Registration replaces this screen rather than stacking on it.
					FennoLorSDK.finishActivity(ZLLoginActivity.this);
				}
			}
		});

		// 转到找回密码页面
		getpasswordText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (FennoLorSDK.checkCurContext()) {
					Intent gti = new Intent();
					gti.setClass(ZLLoginActivity.this, ZLRetrievePasswordActivity.class);
					startActivity(gti);
					FennoLorSDK.finishActivity(ZLLoginActivity.this);
				}
			}
		});

		// 转到游客登陆安全模式
		quickButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (FennoLorSDK.checkCurContext()) {
					Intent gti = new Intent();
					// Unlike registration and recovery, this screen stays open under the
					// guest-login screen.
					gti.setClass(ZLLoginActivity.this, ZLGuestLoginSecureActivity.class);
					startActivity(gti);
				}
			}
		});

		// 用户登陆操作
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (FennoLorSDK.checkCurContext()) {

					final String username = usernameEdit.getText().toString();
					final String password = passwordEdit.getText().toString();

					// Username is checked before password, so with both empty only the username
					// message appears.
					if (StringUtil.isEmpty(username)) {
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_input_username"));
						return;
					}

					if (StringUtil.isEmpty(password)) {
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_input_password"));
						return;
					}

					if (!DeviceUtil.isNetworkAvailable(ZLLoginActivity.this)) {
						LogUtil.LogE(" loginButton isNetworkAvailable error !");
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
						return;
					}
					
					// The request is built only inside this callback, after checkSignature reports
					// back, so getLocalSignature is read at that point.
					FennoLorSDK.checkSignature( 
						new ZLGetSignCallbackListener(){
							public void onResponse() {
								FennoLorSDK.showDailogLoading(ZLLoginActivity.this, FennoLorSDK.getResourceMsg("info_msg_loading"));
				
								// extend_info carries memory and network details plus an empty
								// idfa, serialized to a JSON string.
								Hashtable<String, String> extend_infoTable = StringUtil.ofTable(
										"memory", DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
										"network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
										"idfa", "");
								String extend_infoStr = JSONUtil.toJsonString(extend_infoTable);
				
								// Same scheme as the guest upgrade: an MD5 hash, combined with a
								// time value, then RSA-encrypted with the app key.
								String tempPassword = MD5Util.MD5Encode(password, ""); 
								String rsapassword = RSAUtil.RSAEncode(HttpConstant.getAppKey(),RSAUtil.getPasswordWithTime(tempPassword));
								
								final Hashtable<String, String> paramTable = StringUtil.ofTable(
										"appid", HttpConstant.getZlAppId(), 
										"username", username,
										"passwd", rsapassword,
										"device_uuid", FennoLorSDK.getDeviceId(),
										"device_type", DeviceUtil.getDeviceType(ZLLoginActivity.this),
										"device_model", DeviceUtil.getDeviceModel(),
										"device_sys", DeviceUtil.getAndroidSysVersion(),
										"device_carrier", DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
										"extend_info", extend_infoStr == null ? "" : extend_infoStr, 
										"sig", FennoLorSDK.getLocalSignature());
				
								final LoginWithPwdResponse response = new LoginWithPwdResponse(ZLLoginActivity.this);
								// This code does not fix which thread the callback runs on;
								// runOnUiThread makes the post start from the UI thread.
								runOnUiThread(new Runnable() {
									public void run() {
										HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/loginwithpasswd", paramTable, response);
									}
								});
							}
						});
				}
			}
		});
		
		LogUtil.LogE("ZLLoginActivity start!");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FennoLorSDK.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rb = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen through the SDK and returns true, so the key counts as
			// consumed.
			FennoLorSDK.finishActivity(ZLLoginActivity.class);
			rb = true;
		} else {
			rb = super.onKeyDown(keyCode, event);
		}

		return rb;
	}

	// 拦截窗口外部的按下事件
	public boolean onTouchEvent(MotionEvent event) {
		// A press outside the window is consumed, so it does not reach the default touch handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (FennoLorSDK.isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
