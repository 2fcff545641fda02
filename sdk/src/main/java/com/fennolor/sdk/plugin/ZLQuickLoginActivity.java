/*
 * Shows the returning-user login screen, where the player picks one of the saved accounts and logs
 * back in with its stored token, or switches to another login path. onCreate wires every button
 * and then fills the account header and the drop-down list from FennoLorSDK.mAccountInfo. The
 * curType field is shared between the header, the popup list and the login button, so the account
 * sent to the server is whichever one was last chosen. Guest accounts post to /api/guestlogin and
 * other accounts post to /api/loginwithtoken. Third-party platform logins are passed to
 * ThirdSDKUtils, and their activity results and new intents are forwarded to ZLThirdParty.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;
import com.fennolor.sharesdk.ZLThirdParty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ZLQuickLoginActivity extends Activity {

	/**
	 * Account shown in the header and used by the login button; setCurAccountInfo is the only
	 * place that replaces it, and it ignores null.
	 */
	private AccountKey curType = null;
	private ListView listView = null;
	private SimpleAdapter simpleAdapter = null;
	/**
	 * Backing rows for simpleAdapter. It is cleared and rebuilt in place rather than replaced,
	 * because the adapter keeps a reference to this exact list.
	 */
	private List<Map<String, Object>> list_data = new ArrayList<Map<String, Object>>();
	private PopupWindow selectPopupWindow = null;
	protected String username;
	protected TextView selecterText;
	protected ImageView img_logintype;
	protected ImageView img_arrow;
	
	private static final String LogoTag = "'ivLogo";
	private static final String NameTag = "applicationName";
	private static final String CloseTag = "'close";
	/**
	 * Row key holding the AccountKey itself; the adapter binds no view to it, it is only read back
	 * when a row is clicked or deleted.
	 */
	private static final String AccountKeyTag = "'accountKey";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout name takes a postfix from the SDK, so one activity can use different layout
		// variants. A result of zero or less means the resource was not found, and the activity
		// closes before registering itself or touching any views.
		int resourceId = FennoLorSDK.getResourceId(
				"sdk_activity_quick_login" + FennoLorSDK.getLayoutPostfix(), "layout");
		if (resourceId <= 0) {
			finish();
			return;
		}
		super.setContentView(resourceId);

		// Registers with the SDK so FennoLorSDK.finishActivity can close this screen later from
		// any of the navigation paths below.
		FennoLorSDK.addActivity(this);
		FennoLorSDK.setActivityScreenOrientation(this);

		Button autoLoginButton = (Button) findViewById(FennoLorSDK.getResourceId("button_common_login"));
		autoLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DeviceUtil.isNetworkAvailable(ZLQuickLoginActivity.this)) {
					LogUtil.LogE(" register isNetworkAvailable error !");
					FennoLorSDK.showShortToast(FennoLorSDK
							.getResourceString("info_msg_has_no_network"));
				} else {
					// The signature check runs first; only its onResponse callback shows the
					// loading dialog and builds the request.
					FennoLorSDK.checkSignature(new ZLGetSignCallbackListener() {
						@Override
						public void onResponse() {
							FennoLorSDK.showDailogLoading(ZLQuickLoginActivity.this,
									FennoLorSDK.getResourceMsg("info_msg_loading"));
							// extend_info is a JSON object with device memory, network access and
							// an empty idfa; a null serialisation result is sent as an empty
							// string in both requests.
							final Hashtable<String, String> extend_infoTable = StringUtil.ofTable(
									"memory", DeviceUtil.getSystemMemory(FennoLorSDK.mContext),
									"network_access", DeviceUtil.getNetworkAccess(FennoLorSDK.mContext),
									"idfa", "");
							final String extend_infoStr = JSONUtil.toJsonString(extend_infoTable);
							// A missing saved token is normalised to "", so the guest request
							// always carries a token field, even an empty one.
							String guestToken = FennoLorSDK.mAccountInfo.getSaveToken(curType);
							if(null == guestToken || guestToken.equals("")){
								guestToken = "";
							}
							// curType is read at click time, so this branch follows the account
							// last picked in the popup, not the one shown when the screen opened.
							if(AccountType.isGuestUser(curType.getAccountType())){
								final Hashtable<String,String> paramTable = StringUtil.ofTable(
										"appid",HttpConstant.getZlAppId(),
										"token", guestToken,
										"device_uuid", FennoLorSDK.getDeviceId(),
										"device_type",DeviceUtil.getDeviceType(ZLQuickLoginActivity.this),
										"device_model", DeviceUtil.getDeviceModel(),
										"device_sys",DeviceUtil.getAndroidSysVersion(),
										"device_carrier",DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
										"extend_info",extend_infoStr == null ? "" : extend_infoStr,
										"sig", FennoLorSDK.getLocalSignature());
								final GuestLoginResponse response = new GuestLoginResponse(ZLQuickLoginActivity.this);
								// The POST is started from the UI thread through runOnUiThread;
								// GuestLoginResponse receives the result with this activity as
								// context.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()
												+ "/api/guestlogin", paramTable, response);
									}
								});
							}else{
								String userToken = FennoLorSDK.mAccountInfo.getSaveToken(curType);
								// A non-guest account with no stored token cannot log in silently.
								// The user is sent to the full login screen with a
								// token-out-of-date toast, and no request is made.
								if(null == userToken || userToken.equals("")){
									if (FennoLorSDK.checkCurContext()) {
										Intent intent = new Intent(ZLQuickLoginActivity.this,
												ZLLoginActivity.class);
										startActivity(intent);
										FennoLorSDK.finishActivity(ZLQuickLoginActivity.this);
										FennoLorSDK
										.showShortToast(
												FennoLorSDK
												.getResourceString("info_msg_token_outofdate"));
									}
									return;
								}
								// pollFirst runs only once a token is known to exist, just before
								// the token request for this account is built.
								FennoLorSDK.mAccountInfo.pollFirst(curType);
								String userid = curType.getUserId();
								// Unlike the guest request, this one also sends openid, taken from
								// the account key's user id.
								final Hashtable<String,String> paramTable = StringUtil.ofTable(
										"appid",HttpConstant.getZlAppId(),
										"openid",userid,
										"token", userToken,
										"device_uuid", FennoLorSDK.getDeviceId(),
										"device_type",DeviceUtil.getDeviceType(ZLQuickLoginActivity.this),
										"device_model", DeviceUtil.getDeviceModel(),
										"device_sys",DeviceUtil.getAndroidSysVersion(),
										"device_carrier",DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
										"extend_info",extend_infoStr == null ? "" : extend_infoStr,
										"sig", FennoLorSDK.getLocalSignature());
								final LoginWithTokenResponse response = new LoginWithTokenResponse(ZLQuickLoginActivity.this);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl()
												+ "/api/loginwithtoken", paramTable, response);
									}
								});
							}
						}
					});
				}
			}
		});
		
		selecterText = (TextView) findViewById(FennoLorSDK.getResourceId("txt_selecter"));
		
		Button button_return = (Button) findViewById(FennoLorSDK.getResourceId("button_return"));
		button_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FennoLorSDK.checkCurContext()) {
					Intent intent = new Intent(
							ZLQuickLoginActivity.this,
							ZLFirstLoginActivity.class);
					startActivity(intent);
					FennoLorSDK.finishActivity(ZLQuickLoginActivity.this);
				}
			}
		});
	
		// The ids are collected in on-screen order, with each platform entry followed by its
		// separator except the last. The list and the parent layout are handed to ZLUIConfig once
		// all listeners are set.
		int fennolor_view_id = FennoLorSDK.getResourceId("view_history_fennolor_login");
		int separator1_view_id = FennoLorSDK.getResourceId("view_history_separator_1");
		int facebook_view_id = FennoLorSDK.getResourceId("view_history_facebook_login");
		int separator2_view_id = FennoLorSDK.getResourceId("view_history_separator_2");
		int googleplay_view_id = FennoLorSDK.getResourceId("view_history_googleplay_login");
		int separator3_view_id = FennoLorSDK.getResourceId("view_history_separator_3");
		int vk_view_id = FennoLorSDK.getResourceId("view_history_vk_login");
		ArrayList<Integer> view_ids = new ArrayList<Integer>();
		view_ids.add(fennolor_view_id);
		view_ids.add(separator1_view_id);
		view_ids.add(facebook_view_id);
		view_ids.add(separator2_view_id);
		view_ids.add(googleplay_view_id);
		view_ids.add(separator3_view_id);
		view_ids.add(vk_view_id);
		
		LinearLayout fennolor_login = (LinearLayout) findViewById(fennolor_view_id);
		LinearLayout facebook_login = (LinearLayout) findViewById(facebook_view_id);
		LinearLayout googleplay_login = (LinearLayout) findViewById(googleplay_view_id);
		LinearLayout vk_login = (LinearLayout) findViewById(vk_view_id);
		
		// The platform rows are assumed to share facebook_login's parent; that parent is what gets
		// passed on for server-driven platform configuration.
		LinearLayout platformLayout = (LinearLayout)facebook_login.getParent();

		// The own-account entry needs no network check here, because it only opens the full login
		// screen.
		fennolor_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FennoLorSDK.checkCurContext()) {
					Intent intent = new Intent(ZLQuickLoginActivity.this,
							ZLLoginActivity.class);
					startActivity(intent);
					FennoLorSDK.finishActivity(ZLQuickLoginActivity.this);
				}
			}
		});
		
		facebook_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each third-party entry checks the SDK context first and then the network, and
				// passes only a platform constant to ThirdSDKUtils.thirdLogin.
				if (FennoLorSDK.checkCurContext()) {
					if (!DeviceUtil.isNetworkAvailable(ZLQuickLoginActivity.this)) {
						LogUtil.LogE(" register isNetworkAvailable error !");
						FennoLorSDK.showShortToast(FennoLorSDK
								.getResourceString("info_msg_has_no_network"));
					} else {
						ThirdSDKUtils.thirdLogin(ZLQuickLoginActivity.this, ThirdSDKUtils.PLATFORM_FB);
					}
				}
			}
		});
		
		googleplay_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FennoLorSDK.checkCurContext()) {
					if (!DeviceUtil.isNetworkAvailable(ZLQuickLoginActivity.this)) {
						LogUtil.LogE(" register isNetworkAvailable error !");
						FennoLorSDK.showShortToast(FennoLorSDK
								.getResourceString("info_msg_has_no_network"));
					} else {
						ThirdSDKUtils.thirdLogin(ZLQuickLoginActivity.this, ThirdSDKUtils.PLATFORM_GP);
					}
				}
			}
		});
		
		vk_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FennoLorSDK.checkCurContext()) {
					if (!DeviceUtil.isNetworkAvailable(ZLQuickLoginActivity.this)) {
						LogUtil.LogE(" register isNetworkAvailable error !");
						FennoLorSDK.showShortToast(FennoLorSDK
								.getResourceString("info_msg_has_no_network"));
					} else {
						ThirdSDKUtils.thirdLogin(ZLQuickLoginActivity.this, ThirdSDKUtils.PLATFORM_VK);
					}
				}
			}
		});

		// curType starts null, so on first creation this always loads the SDK's current account.
		if(null == curType)
			curType = FennoLorSDK.mAccountInfo.getCurAccount();
		// The popup must be built before setCurAccountInfo, because the header click listeners it
		// installs rely on selectPopupWindow existing.
		initPopuWindow(curType);
		setCurAccountInfo(curType);
		
		// ZLThirdParty gets the same create call as the activity, matching the forwarding done in
		// onActivityResult and onNewIntent below.
		ZLThirdParty.getInstance().onCreate(this, savedInstanceState);

		if (null != platformLayout) {
			// This is called only when the platform rows have a parent; the first argument is
			// passed as false.
			ZLUIConfig.getInstance().setSupportPlatformByServer(false, platformLayout, view_ids);
		}

		LogUtil.LogE("ZLQuickLoginActivity start!");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen through the SDK registry by class instead of the default back
		// handling, and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FennoLorSDK.finishActivity(ZLQuickLoginActivity.class);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setCurAccountInfo(AccountKey curType){
		if(null != curType){
			this.curType = curType;
			
			// A non-zero show type picks the icon by show type; zero falls back to the account
			// type. The Select icon variants are used here for the header, while initDataList uses
			// the plain variants for list rows.
			int showtype = FennoLorSDK.mAccountInfo.getShowType(curType);
			String showicon;
			if (showtype != 0){
				showicon = AccountType.getShowTypeIconSelect(showtype);
			}else{
				showicon = AccountType.getUserTypeIconSelect(curType.getAccountType());
			}
			ImageView icon = (ImageView) findViewById(FennoLorSDK
					.getResourceId("img_logintype"));
			icon.setImageResource(FennoLorSDK.getResourceId(showicon, "drawable"));
			
			TextView spinner = (TextView) findViewById(FennoLorSDK
					.getResourceId("txt_selecter"));
			// username holds the nickname, but the header text shows the show name instead.
			username = FennoLorSDK.mAccountInfo.getNickname(curType);
			String showname = FennoLorSDK.mAccountInfo.getShowName(curType);
			if(AccountType.isGuestUser(curType.getAccountType())){
				spinner.setText("" + showname);
			}else{
				spinner.setText(showname);
			}
		}
	}
	
	private void initPopuWindow(AccountKey curType) {
		// The popup content comes from a separate sdk_options layout that is not attached to the
		// activity; only its accountList ListView is used.
		View listWindow = getLayoutInflater().inflate(
				FennoLorSDK.getResourceId("sdk_options", "layout"), null);
		
		ImageView spinner = (ImageView) findViewById(FennoLorSDK
				.getResourceId("img_logintype"));
		final RelativeLayout par = (RelativeLayout) findViewById(FennoLorSDK
				.getResourceId("popupview"));
		listView = (ListView) listWindow.findViewById(FennoLorSDK
				.getResourceId("accountList"));
		
		// The list is cleared before it is filled, so calling this again does not duplicate rows.
		list_data.clear();
		initDataList(list_data);
		
		int itemResId = FennoLorSDK.getResourceId("sdk_item", "layout");
		int itemLogoId = FennoLorSDK.getResourceId("imageview");
		int itemViewId = FennoLorSDK.getResourceId("textview");
		int itemDeleId = FennoLorSDK.getResourceId("imagedel");
		// Three row keys are bound to the icon, name and delete image of each sdk_item row, by
		// matching position in the two arrays.
		simpleAdapter = new SimpleAdapter(this, list_data, itemResId,
				new String[] {LogoTag, NameTag, CloseTag }, 
				new int[] { itemLogoId, itemViewId, itemDeleId });
		getLayoutInflater().inflate(itemResId, null);
		listView.setAdapter(simpleAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The clicked row's stored AccountKey becomes the current account, and the popup
				// closes right after.
				AccountKey selectType = (AccountKey) ((HashMap<String, Object>)listView.getItemAtPosition(position)).get(AccountKeyTag);
				setCurAccountInfo(selectType);
				selectPopupWindow.dismiss();
			}
		});

		// width is set to the anchor's width each time the popup is shown
		selectPopupWindow = new PopupWindow(listWindow, 0, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		// Allowing outside touches together with a background drawable lets a tap outside the list
		// dismiss the popup.
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The width is taken from the popupview layout at click time, after layout has
				// run, so the list matches the anchor's current width.
				selectPopupWindow.setWidth(par.getWidth());
				selectPopupWindow.showAsDropDown(par, 0, 0);
			}
		});
		
		TextView txt_curaccount = (TextView) findViewById(FennoLorSDK
				.getResourceId("txt_selecter"));
		// The header text, the type icon and the combo checkbox all open the same popup in the
		// same way.
		txt_curaccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPopupWindow.setWidth(par.getWidth());
				selectPopupWindow.showAsDropDown(par, 0, 0);
			}
		});

		final CheckBox comboBtn = (CheckBox) findViewById(FennoLorSDK
				.getResourceId("button_selecter"));
		comboBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPopupWindow.setWidth(par.getWidth());
				selectPopupWindow.showAsDropDown(par, 0, 0);
			}
		});

		// Unchecking the checkbox on every dismiss keeps the combo arrow in sync however the popup
		// was closed: by a row pick, an outside tap or a delete.
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				comboBtn.setChecked(false);
			}
		});
	}
	
	/**
	 * Takes the clicked delete view and maps it back to its list row with getPositionForView, then
	 * asks for confirmation before removing that saved account.
	 */
	public void close_cache(View view) {
		 final SDKAlertDialog.Builder builder = new SDKAlertDialog.Builder(ZLQuickLoginActivity.this, 
				 FennoLorSDK.getResourceId("sdk_alert_dialog"
						 + FennoLorSDK.getLayoutPostfix(), "layout"));
		 // The account is captured before the dialog opens, so the confirmation acts on the row
		 // that was tapped even if the list changes meanwhile.
		 final AccountKey removeType = (AccountKey) ((HashMap<String, Object>) simpleAdapter.getItem(listView
		   .getPositionForView(view))).get(AccountKeyTag);
		 builder.setAlertMessage(FennoLorSDK.getResourceString("plugin_tip_delete_left") + " " + 
		   FennoLorSDK.mAccountInfo.getShowName(removeType) + " " + 
				 FennoLorSDK.getResourceString("plugin_tip_delete_right"));
		 builder.setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"),  
				 new View.OnClickListener() { 
					 @Override
					 public void onClick(View v) {
						 // The account is removed from storage first, then the rows are rebuilt
						 // from storage and the adapter is notified, so the deleted row disappears
						 // from the open popup.
						 FennoLorSDK.mAccountInfo.removeAccountType(removeType);
						 list_data.clear();
						 initDataList(list_data);
						 simpleAdapter.notifyDataSetChanged();
						 List<AccountKey> list = FennoLorSDK.mAccountInfo.getAccountList();
						 // If no saved accounts remain, this screen has nothing to offer, so the
						 // popup is closed and the first-login screen replaces it.
						 if(null == list || list.isEmpty()){
							 selectPopupWindow.dismiss();
							 if (FennoLorSDK.checkCurContext()) {
								 Intent intent = new Intent(
										 ZLQuickLoginActivity.this,
										 ZLFirstLoginActivity.class);
								 startActivity(intent);
								 FennoLorSDK.finishActivity(ZLQuickLoginActivity.this);
							 }
						 }
						 else if (removeType.equals(curType))
						   setCurAccountInfo(list.get(0));
					 }
				 });  
		 builder.setNegativeButton(FennoLorSDK.getResourceString("plugin_tip_cancel"), 
				 new View.OnClickListener() { 
					 @Override
					 public void onClick(View v) {
					 }
				 });
		 
		 SDKAlertDialog alertDialog = builder.create();
		 // An outside tap does not dismiss the confirmation, so the user has to choose one of its
		 // buttons.
		 alertDialog.setCanceledOnTouchOutside(false);
		 alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			 @Override
			 public void onCancel(DialogInterface dialog) {
			 }
		 });
		 alertDialog.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The popup is dismissed on destroy, because a PopupWindow still showing when its activity
		// goes away leaks its window.
		FennoLorSDK.dismiss();
		if(null != selectPopupWindow){
			selectPopupWindow.dismiss();
		}
	}
	
	private void initDataList(List<Map<String, Object>> list){
		List<AccountKey> accountList = FennoLorSDK.mAccountInfo.getAccountList();
		if(accountList != null && !accountList.isEmpty()){
			// One row is added per saved account, in the order getAccountList returns them. A null
			// or empty list leaves the rows empty.
			for (AccountKey accountKey : accountList) {
				Map<String, Object> map = new HashMap<String, Object>();
				int showtype = FennoLorSDK.mAccountInfo.getShowType(accountKey);
				String showicon;
				if (showtype != 0){
					showicon = AccountType.getShowTypeIcon(showtype);
				}else{
					showicon = AccountType.getUserTypeIcon(accountKey.getAccountType());
				}
				// Icons are stored as drawable resource ids looked up by name, which SimpleAdapter
				// sets on the row's ImageViews.
				map.put(LogoTag, FennoLorSDK.getResourceId(showicon, "drawable"));
				if(AccountType.isGuestUser(accountKey.getAccountType())){
					map.put(NameTag, "" + FennoLorSDK.mAccountInfo.getShowName(accountKey));
				}else{
					map.put(NameTag, FennoLorSDK.mAccountInfo.getShowName(accountKey));
				}
				map.put(CloseTag, FennoLorSDK.getResourceId(AccountType.closeIcon, "drawable"));
				map.put(AccountKeyTag, accountKey);
				list.add(map);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down touch outside the window is consumed here, so the base Activity handling, which
		// can finish a window-styled activity on an outside tap, never sees it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (FennoLorSDK.isOutOfBounds(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // Third-party login flows deliver their results here, so every result is passed on to
	    // ZLThirdParty after the base class handles it.
	    ZLThirdParty.getInstance().onActivityResult(ZLQuickLoginActivity.this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		ZLThirdParty.getInstance().onNewIntent(this, intent);

	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// FennoLorSDK.closeDailog is called each time this screen is paused, including when it
		// moves to another login screen.
		FennoLorSDK.closeDailog();
	}
}
