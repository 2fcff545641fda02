/*
 * Runs the SDK's first login screen, which offers account login, registration, guest login, and
 * third-party login. It loads a layout whose name carries FennoLorSDK's layout postfix and
 * registers itself with FennoLorSDK. It then wires buttons that either open another SDK activity
 * or call ThirdSDKUtils.thirdLogin for one of three platforms. Every click handler does nothing
 * unless FennoLorSDK.checkCurContext passes. The ZLThirdParty singleton receives this activity's
 * onCreate, onActivityResult and onNewIntent, so a third-party flow started here gets its results
 * through this screen. At the end, the container of the platform rows and their five view ids are
 * handed to ZLUIConfig.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sharesdk.ZLThirdParty;

import java.util.ArrayList;

public class ZLFirstLoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout_id=FennoLorSDK.getResourceId("sdk_activity_first_login"+FennoLorSDK.getLayoutPostfix(), "layout");
		// A missing layout (id of zero or less) finishes the activity at once, so no views,
		// listeners or third-party hooks are set up.
		if(layout_id <= 0){
			finish();
		}else{
			super.setContentView(layout_id);
			FennoLorSDK.addActivity(this);
			FennoLorSDK.setActivityScreenOrientation(this);

			Button loginButton = (Button)this.findViewById(FennoLorSDK.getResourceId("button_login"));
			Button quickButton = (Button)this.findViewById(FennoLorSDK.getResourceId("button_quick"));
			Button closeButton = (Button)this.findViewById(FennoLorSDK.getResourceId("button_close"));
			Button registButton = (Button)this.findViewById(FennoLorSDK.getResourceId("button_regist"));
			
			int facebook_view_id = FennoLorSDK.getResourceId("view_facebook_login");
			int separator1_view_id = FennoLorSDK.getResourceId("view_separator_1");
			int googleplay_view_id = FennoLorSDK.getResourceId("view_google_login");
			int separator2_view_id = FennoLorSDK.getResourceId("view_separator_2");
			int vk_view_id = FennoLorSDK.getResourceId("view_vk_login");
			// The order is Facebook, separator, Google, separator, VK; the whole list goes to
			// ZLUIConfig.setSupportPlatformByServer at the end of onCreate.
			ArrayList<Integer> view_ids = new ArrayList<Integer>();		
			view_ids.add(facebook_view_id);
			view_ids.add(separator1_view_id);
			view_ids.add(googleplay_view_id);
			view_ids.add(separator2_view_id);
			view_ids.add(vk_view_id);
			final LinearLayout facebook_login = (LinearLayout)findViewById(facebook_view_id);
			LinearLayout googleplay_login = (LinearLayout)findViewById(googleplay_view_id);
			LinearLayout vk_login = (LinearLayout)findViewById(vk_view_id);
			// The Facebook row's parent is taken as the container of all platform rows, so the
			// layout must contain view_facebook_login or this cast chain throws.
			final LinearLayout platformLayout = (LinearLayout)facebook_login.getParent();
			
			// The version label is optional: it is looked up only when its resource id exists and
			// the view is found. It is shown only when the server URL contains "oa".
			if(FennoLorSDK.getResourceId("txt_version_type")!=0){
				TextView version_type = (TextView)this.findViewById(FennoLorSDK.getResourceId("txt_version_type"));
				if(version_type!=null){
					if(HttpConstant.getZlSvrUrl().indexOf("oa")!=-1)
						version_type.setVisibility(View.VISIBLE);
					else
						version_type.setVisibility(View.INVISIBLE);
				}
			}
			
			// The three third-party handlers differ only in the platform constant. Without a
			// network connection they log, show a toast and return before any login starts.
			facebook_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FennoLorSDK.checkCurContext()){
						if(!DeviceUtil.isNetworkAvailable(ZLFirstLoginActivity.this)){
							LogUtil.LogE(" register isNetworkAvailable error !");
							FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
							return;
						}
						ThirdSDKUtils.thirdLogin(ZLFirstLoginActivity.this, ThirdSDKUtils.PLATFORM_FB);
					}
				}
			});
			googleplay_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FennoLorSDK.checkCurContext()){
						if(!DeviceUtil.isNetworkAvailable(ZLFirstLoginActivity.this)){
							LogUtil.LogE(" register isNetworkAvailable error !");
							FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
							return;
						}
						ThirdSDKUtils.thirdLogin(ZLFirstLoginActivity.this, ThirdSDKUtils.PLATFORM_GP);
					}
				}
			});
			vk_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FennoLorSDK.checkCurContext()){
						if(!DeviceUtil.isNetworkAvailable(ZLFirstLoginActivity.this)){
							LogUtil.LogE(" register isNetworkAvailable error !");
							FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
							return;
						}
						ThirdSDKUtils.thirdLogin(ZLFirstLoginActivity.this, ThirdSDKUtils.PLATFORM_VK);
					}
				}
			});

			// Close finishes this instance through FennoLorSDK.finishActivity rather than plain
			// finish.
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FennoLorSDK.checkCurContext())
						FennoLorSDK.finishActivity(ZLFirstLoginActivity.this);
				}
			});
			// Register and login open their screen and then finish this one, so back from there
			// does not return here.
			registButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FennoLorSDK.checkCurContext()){
						Intent intent = new Intent();
						intent.setClass(ZLFirstLoginActivity.this, ZLRegisterActivity.class);
						startActivity(intent);
						FennoLorSDK.finishActivity(ZLFirstLoginActivity.this);
					}
				}
			});
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FennoLorSDK.checkCurContext()){
						Intent intent = new Intent();
						intent.setClass(ZLFirstLoginActivity.this, ZLLoginActivity.class);
						startActivity(intent);
						FennoLorSDK.finishActivity(ZLFirstLoginActivity.this);
					}
				}
			});
			// Unlike register and login, the guest button leaves this activity open, so cancelling
			// the guest confirmation screen lands back here.
			quickButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FennoLorSDK.checkCurContext()){
						Intent intent = new Intent();
						intent.setClass(ZLFirstLoginActivity.this, ZLGuestLoginSecureActivity.class);
						startActivity(intent);
						LogUtil.LogE("ZLGuestLoginSecureActivity starting!");
					}
				}
			});
			LogUtil.LogE("ZLFirstLoginActivity start!");
			LogUtil.LogI("platformLayout:"+(platformLayout!=null)+",view_ids.size()="+view_ids.size());
			// The two identical log lines around this call record whether the platform container
			// and ids are still intact after ZLThirdParty.onCreate.
			ZLThirdParty.getInstance().onCreate(this, savedInstanceState);
			LogUtil.LogI("platformLayout:"+(platformLayout!=null)+",view_ids.size()="+view_ids.size());
			// The platform setup is skipped when the Facebook row has no parent.
			if(platformLayout!=null){
				ZLUIConfig.getInstance().setSupportPlatformByServer(true, platformLayout, view_ids);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FennoLorSDK.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes by class rather than by instance and returns true, so the default back
		// handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FennoLorSDK.finishActivity(ZLFirstLoginActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that FennoLorSDK.isOutOfBounds reports outside the window is consumed and
		// not passed to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			if (FennoLorSDK.isOutOfBounds(this, event))
				return true;
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to ZLThirdParty so a third-party login started from this screen can
		// complete.
		ZLThirdParty.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		ZLThirdParty.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Closes any dialog FennoLorSDK is showing whenever the screen goes to the background.
		FennoLorSDK.closeDailog();
	}

}
