/*
 * Runs the password recovery screen: the user enters a phone number or an email address, requests
 * a verification code, then submits the code with a new password. Each action picks its path from
 * the account text. A phone number uses the cellphone and SMS endpoints, an email address uses the
 * email ones, and anything else only shows an error toast. getVerificationCode and
 * commitNewPassword both wait for FennoLorSDK.checkSignature before building their signed
 * parameter tables and posting them on the UI thread, with a response object taking the reply. The
 * captcha button's countdown runs through the static ButtonTimerUtil, whose running flag also
 * keeps the button disabled while the text changes.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.util.ButtonTimerUtil;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ZLRetrievePasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// A non-positive layout id ends the activity at once, before any view is looked up or the
		// activity is registered.
		int activity_layout_id = FennoLorSDK.getResourceId("sdk_activity_retrieve_password" + FennoLorSDK.getLayoutPostfix(), "layout");
		if(activity_layout_id <= 0){
			finish();
		}else{
			super.setContentView(activity_layout_id);		
		
			FennoLorSDK.addActivity(this);
			FennoLorSDK.setActivityScreenOrientation(this);
			
			final Button getPasswordButton =(Button)findViewById(FennoLorSDK.getResourceId("button_getpassword"));		
			final Button getCaptchaButton =(Button)findViewById(FennoLorSDK.getResourceId("button_getcaptcha"));
			final EditText emailText = (EditText)findViewById(FennoLorSDK.getResourceId("txt_phonenum"));
			final EditText captchaEdit = (EditText)findViewById(FennoLorSDK.getResourceId("txt_captcha"));
			final EditText pwdEdit = (EditText)findViewById(FennoLorSDK.getResourceId("txt_password"));
			// The account field takes a phone number or an email address but uses the email key
			// filter. The captcha and password fields get their own filters.
			emailText.setKeyListener(StringUtil.createEmailKeyFilter());
			captchaEdit.setKeyListener(StringUtil.createCaptchaKeyFilter());
			pwdEdit.setKeyListener(StringUtil.createPasswordKeyFilter());
			
			emailText.requestFocus();
			emailText.addTextChangedListener(new TextWatcher() {
						
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {					
				}
			
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {					
				}
				
				@Override
				public void afterTextChanged(Editable s) {					
					// Re-evaluated after every edit. The captcha button is enabled only for a
					// valid email address or phone number, and only while no countdown is running,
					// so editing during a countdown never re-enables it.
					if((StringUtil.isEmailAddr(emailText.getText().toString()) || StringUtil.isPhoneNumber(emailText.getText().toString())) && ButtonTimerUtil.timer_running_flag == false){
						getCaptchaButton.setEnabled(true);
					}else{
						getCaptchaButton.setEnabled(false);
					}
				}
			});
			
			Button button_return = (Button)findViewById(FennoLorSDK.getResourceId("button_return"));
			button_return.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(FennoLorSDK.checkCurContext() == false){
						return;
					}
					
					// Returning always goes to ZLLoginActivity, and then this activity is finished
					// by class.
					Intent intent = new Intent(ZLRetrievePasswordActivity.this, ZLLoginActivity.class);	
					startActivity(intent);
					FennoLorSDK.finishActivity(ZLRetrievePasswordActivity.class);
				}
			});
		
			getCaptchaButton.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					String phonenum = emailText.getText().toString();
					// With no network, a toast is shown and no request is made. This check runs
					// before the account type is examined.
					if(DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext) == false){
						LogUtil.LogE(" register isNetworkAvailable error !");
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
						return;
					}									
					
					// Phone numbers are tested first, so text that passes both tests is treated as
					// a phone number.
					if(StringUtil.isPhoneNumber(phonenum) == true){
						ZLRetrievePasswordActivity.this.getVerificationCode(phonenum, "cellphone",
								"/api/get_rand_for_captcha",
								"/api/get_sms_captcha", new ZLCallbackListener() {
									@Override
									public void onResponse(int responseCode, String responseMsg) {
										// Runs once the completion callback fires. It starts a 60
										// count on the button with the time_after_resend and
										// info_msg_get_captcha texts, and does not inspect the
										// response code.
										ButtonTimerUtil.startTimer(getCaptchaButton, 60, 
												FennoLorSDK.getResourceString("time_after_resend"), 
												FennoLorSDK.getResourceString("info_msg_get_captcha"));										
									}
								});
					}else if(StringUtil.isEmailAddr(phonenum) == true){
						ZLRetrievePasswordActivity.this.getVerificationCode(phonenum, "email",
								"/api/get_rand_for_emailcaptcha",
								"/api/get_email_captcha", new ZLCallbackListener() {
									@Override
									public void onResponse(int responseCode, String responseMsg) {
										ButtonTimerUtil.startTimer(getCaptchaButton, 60, 
												FennoLorSDK.getResourceString("time_after_resend"), 
												FennoLorSDK.getResourceString("info_msg_get_captcha"));										
									}
								});
					}else{
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_retrieve_pwd_input_invalid"));
					}
				}
			});		
		
			getPasswordButton.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					final String phonenum = emailText.getText().toString();
					final String captchaCode = captchaEdit.getText().toString();
					
					// A null captcha and an empty captcha get different messages, and both stop
					// before any password work.
					if(captchaCode == null){
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_captcha"));
						return;
					}
					
					if(captchaCode.equals("")){
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("input_verification_code"));
						return;
					}
					
					if(FennoLorSDK.checkCurContext() == false){
						return;
					}

					String password = pwdEdit.getText().toString();
					
					// There is only one password field, so the same value goes in as both the
					// entry and the confirmation.
					if(! FormatCheck.checkPassword(password, password, ZLRetrievePasswordActivity.this))
					{
						LogUtil.LogE(" register UnionRSAUtil.RSAEncode error !");
						return;
					}	
					
					// tempPassword, the MD5 digest, is kept alongside the RSA-encoded form and
					// passed on to the response object. The plain password is never sent.
					String tempPassword = MD5Util.MD5Encode(password, "");
					final String rsaPassword = RSAUtil.RSAEncode(HttpConstant.getAppKey(), RSAUtil.getPasswordWithTime(tempPassword));					
					if(DeviceUtil.isNetworkAvailable(FennoLorSDK.mContext) == false){
						LogUtil.LogE(" register isNetworkAvailable error !");
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
						return;
					}
					
					// The account type chooses both the table keys and the endpoint. A phone
					// number uses cellphone with smscaptcha and goes to findpasswd_by_cellphone,
					// while an email uses email with emailcaptcha and goes to findpasswd_by_email.
					if(StringUtil.isPhoneNumber(phonenum) == true){					
						ZLRetrievePasswordActivity.this.commitNewPassword(phonenum, "cellphone", 
								captchaCode, "smscaptcha", rsaPassword, tempPassword, "/api/findpasswd_by_cellphone");
					}else if(StringUtil.isEmailAddr(phonenum) == true){					
						ZLRetrievePasswordActivity.this.commitNewPassword(phonenum, "email", 
								captchaCode, "emailcaptcha", rsaPassword, tempPassword, "/api/findpasswd_by_email");
					}else{
						FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_retrieve_pwd_input_invalid"));
					}					
				}			
			});
		
			LogUtil.LogE("ZLRetrievePasswordActivity start!");
		}
	}
	
	@Override
	public void onDestroy(){	
		// Dismisses the SDK dialog and stops the static countdown, which may have been started on
		// this screen's captcha button.
		super.onDestroy();
		
		FennoLorSDK.dismiss();
		ButtonTimerUtil.stopTimer();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity by class and returns false. Other keys fall through to the
		// default handling.
		boolean onkeyflag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			FennoLorSDK.finishActivity(ZLRetrievePasswordActivity.class);
		}else{
			onkeyflag = super.onKeyDown(keyCode, event);
		}
		return onkeyflag;
	}	
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down flagged by FennoLorSDK.isOutOfBounds is consumed and never reaches
		// Activity's default touch handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (FennoLorSDK.isOutOfBounds(this, event) != false) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Posts the first request for a verification code, after the signature check. It sends the
	 * account under the key named by account_type (cellphone or email), an empty username and the
	 * getbackpasswd operation to url_get_randkey. GetCaptchaRandKeyResponse is handed
	 * url_get_verification, the operation name and complete_callback. This method never calls
	 * complete_callback itself.
	 */
	private void getVerificationCode(final String account_str, final String account_type,
			final String url_get_randkey,
			final String url_get_verification, final ZLCallbackListener complete_callback){
		FennoLorSDK.checkSignature(new ZLGetSignCallbackListener() {
			
			@Override
			public void onResponse() {
				Hashtable<String,String> paramTable = StringUtil.ofTable(
						"appid", HttpConstant.getZlAppId(),
						"username", "",
						account_type, account_str,
						"device_uuid", FennoLorSDK.getDeviceId(),
						"operation_name", "getbackpasswd",
						"sig", FennoLorSDK.getLocalSignature());					
				final GetCaptchaRandKeyResponse response = new GetCaptchaRandKeyResponse(ZLRetrievePasswordActivity.this, 
						"", account_str, account_type, url_get_verification, "getbackpasswd", complete_callback);
				// The post is started on the UI thread, whichever thread delivers the signature
				// callback.
				ZLRetrievePasswordActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + url_get_randkey, paramTable, response);
					}
				});
			}
		});
	}
	
	/**
	 * Shows the reset-password loading dialog and posts the new password once the signature check
	 * reports back. account_type and captchaType become the keys for the account and the code, for
	 * example cellphone and smscaptcha for a phone number. The MD5 digest goes only to
	 * ReSetPasswordNewResponse, together with the account.
	 */
	private void commitNewPassword(final String account_str, final String account_type,
			final String captchaCode, final String captchaType, final String rsaPassword, final String tempPassword, 
			final String url_commit_password){
		FennoLorSDK.checkSignature(new ZLGetSignCallbackListener() {
			@Override
			public void onResponse() {
				FennoLorSDK.showDailogLoading(ZLRetrievePasswordActivity.this, FennoLorSDK.getResourceMsg("info_msg_resetpassword"));
				Hashtable<String,String> paramTable = StringUtil.ofTable(
						"appid", HttpConstant.getZlAppId(),
						account_type, account_str,
						captchaType, captchaCode,
						"passwd", rsaPassword,						
						"device_uuid",FennoLorSDK.getDeviceId(),
						"sig", FennoLorSDK.getLocalSignature());
				final ReSetPasswordNewResponse response = new ReSetPasswordNewResponse(ZLRetrievePasswordActivity.this, account_str,tempPassword);
				ZLRetrievePasswordActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {							
						HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + url_commit_password, paramTable, response);
					}
				});
			}
		});
	}
}
