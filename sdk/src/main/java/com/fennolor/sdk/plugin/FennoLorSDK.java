/*
 * A static SDK facade that keeps the current Activity, callbacks, account store, dialog and pay
 * table in static fields that every method shares. init must run first. It validates its
 * arguments, configures HttpConstant, creates the main-thread Handler and AccountSaveInfo, and
 * then requests a signature. start checks or fetches that signature and opens a login screen. pay
 * validates the order, makes sure a signature exists and then posts a bill request;
 * handleActivityResult maps the purchase result onto the pay listener. Dialogs and toasts go
 * through runOnMainThread, and layouts, views and strings are looked up by name in mContext's
 * package at runtime.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLAlertCallbackListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.AdTracker.ZLKochavaHelper;
import com.fennolor.sdk.plugin.floatView.FloatViewController;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountSaveInfo;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.MD5Util;
import com.fennolor.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

/**
 *	sdk管理类
 */
public class FennoLorSDK {
	
	/**
	 * Also serves as the SharedPreferences file name that init, start and pay open for the account
	 * store.
	 */
	private final static String TAG = FennoLorSDK.class.getSimpleName();
	/**
	 * The Activity that every UI and resource call uses; init, start and pay replace it by casting
	 * their Context argument, so callers must pass an Activity or the cast throws
	 * ClassCastException.
	 */
	protected static Activity mContext = null;
	/**
	 * Set by init; checkCurContext and start report CONTEXT_ERROR through it.
	 */
	protected static ZLCallbackListener mListener = null;
	/**
	 * Set by pay and called by handleActivityResult with code 8, 9 or 10.
	 */
	protected static ZLCallbackListener mPayListener = null;
	private static boolean bDebug = false;
	/**
	 * One shared Toast is reused, so a new message replaces the text of the current one instead of
	 * queueing another toast.
	 */
	private static Toast zlsdk_toast = null;
	/**
	 * Created in init on the calling thread; runOnMainThread prefers it over
	 * Activity.runOnUiThread.
	 */
	protected static Handler sMainThreadHandler = null;
	
	/**
	 * SDK screens registered through addActivity; when finishActivity empties it, sdk_show_flag is
	 * cleared.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>(); 	//activity堆栈
	
	/**
	 * Null until init builds it over the SharedPreferences named TAG; several methods below
	 * dereference it without a check.
	 */
	protected static AccountSaveInfo mAccountInfo = null;
	private static FloatViewController mFloatView = null;
	
	/**
	 * Key under which getDeviceId caches the device id in the account store.
	 */
	private static String SDK_UNIQUE_ID = "uniqueid";
	
	/**
	 * Requested orientation captured from the host Activity in init and applied to SDK screens by
	 * setActivityScreenOrientation.
	 */
	protected static int ScreenOrientation = 0;
	
	/**
	 * Sent as the "version" parameter of every signature request.
	 */
	protected static String sdk_versions = "V1.1.0";
	
	/**
	 * Set true by accountSwitch; cleared by clearActivitys or when the activity stack empties.
	 * isSDKShowing() returns it.
	 */
	protected static boolean sdk_show_flag = false;
	/**
	 * Set inside start's first signature callback; after that, start reuses a stored signature
	 * through checkSignature instead of always fetching a new one.
	 */
	protected static boolean sdk_inited_flag = false;
	/**
	 * Guards getShowPlatform so the UI-config request is sent once per process, even when
	 * getSignaInfo() runs again.
	 */
	protected static boolean is_get_show_plat = false;
	/**
	 * Game info map stored by submitExtendInfo; traceEvent reads its "RoleId" entry.
	 */
	protected static Map<String, String> _curExtendInfo = null;
	
	/**
	 * Returns the live table held in the field, so callers that change it change the SDK's state.
	 */
	public static Hashtable<String, String> get_curPayInfo() {
		return _curPayInfo;
	}

	public static void set_curPayInfo(Hashtable<String, String> _curPayInfo) {
		FennoLorSDK._curPayInfo = _curPayInfo;
	}

	/**
	 * Last request table stored by doGooglePay or getShowPlatform. handleActivityResult reads
	 * "bill_id" from it, and the cancel overload of isSDKShowing reads its pay fields.
	 */
	protected static Hashtable<String, String> _curPayInfo = null;

	/**
	 * Single dialog slot; each show method dismisses the current dialog before replacing it, so
	 * only one SDK dialog is visible at a time.
	 */
	private static Dialog dialog;										//弹框

	/**
	 * 	保存游戏扩展信息
	 * @param ExtendInfo : all game info
	 */
	public static void submitExtendInfo(Map<String,String> ExtendInfo) {
		// Keeps the caller's map reference itself, so later changes the caller makes to that map
		// are visible to traceEvent.
		_curExtendInfo = ExtendInfo;
	}
	
	/**
	 * traceEvent
	 *  事件打点
	 */
	public static void traceEvent(String event){
		// Events are dropped silently until submitExtendInfo supplies a map that contains a
		// "RoleId" entry.
		if(null == _curExtendInfo) return;
		String RoleId = _curExtendInfo.get("RoleId");
		if (null == RoleId) return;
		ZLKochavaHelper.getInstance().sendEvent(event, RoleId);
	}
	

	/**
	 * initKochavasdkWithAppId
	 */
	public static void initKochavasdkWithAppId(String appid){
		// Uses mContext, so it needs init or start to have set the Activity first.
		ZLKochavaHelper.getInstance().init(mContext, appid);
	}
	
 	/**
	 * shareGameApp
	 *  shareGameApp to Facebook
	 */
	public static void shareGameApp(Map<String, String> shareParams){
		ThirdSDKUtils.shareAppToFacebook(mContext,shareParams);
	}
	
	protected static String getUserId() {
		
		// Reads "userid" from the current account's map and returns "" when there is no current
		// account; it expects mAccountInfo to have been created by init.
		AccountKey accountKey = mAccountInfo.getCurAccount();
		if(accountKey != null){
			Map<String,String> curAccountMap = mAccountInfo.getAccountMap(accountKey);
			return StringUtil.formatString(curAccountMap.get("userid"));
		}else{
			return "";
		}
		
	}
	
	protected static boolean isLogined() {
		if(mAccountInfo != null){
			return mAccountInfo.isLogined();
		}
		
		return false;
	}
	
	protected static String getAccessToken() {
		
		// Same lookup as getUserId but for the "token" entry; it returns "" when there is no
		// current account or no map for it.
		AccountKey accountKey = mAccountInfo.getCurAccount();
		if(accountKey != null ){
			Map<String,String> curAccountMap = mAccountInfo.getAccountMap(accountKey);
			if(curAccountMap != null){
				return StringUtil.formatString(curAccountMap.get("token"));
			}
		}
		return "";
	}
	
	
	/** 
	 * 	提供给activity添加一个activity用来做回收
	 * @param activity 
	 */
	protected static void addActivity(Activity activity)
	{
		// Recreates the stack if it is missing; the same Activity can be added more than once.
		if(activityStack == null){
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}
	
	/**
	 * finish 指定的activity
	 * @param activity
	 */
	protected static void finishActivity(Activity activity) {
		// Removes the first matching entry from the stack and finishes the Activity; if no tracked
		// screens remain, the SDK is marked as hidden.
		if (null != activity && activityStack != null) {
			activityStack.remove(activity);
			activity.finish();
			if(activityStack.size() == 0){
				sdk_show_flag = false;
			}
		}
	}
	/**
	 *	清空所有的activity
	 */
	protected static void clearActivitys()
	{
		// Iterates a copy of the stack because finishActivity removes entries from activityStack,
		// and changing the stack while iterating it directly would throw
		// ConcurrentModificationException.
		if( (activityStack != null) && !activityStack.equals("") ){

			Stack<Activity> curStack  =  new Stack<Activity>(); 
			curStack.addAll(activityStack);
			for (Activity activity : curStack) {
				if (activity != null) {
					finishActivity(activity);
				}
			}
		}
		// Closes any SDK dialog and clears the flag even when no activities were tracked.
		dismiss();
		sdk_show_flag = false;
	}
	
	/**
	 * 清理指定的activity
	 * @param cls
	 */
	protected static void finishActivity(Class<?> cls) {
		// Matches the exact runtime class, not subclasses, and walks a copy for the same reason as
		// clearActivitys; a null class does nothing.
		if(cls != null){
			Stack<Activity> curStack  =  new Stack<Activity>(); 
			curStack.addAll(activityStack);
			for (Activity activity : curStack) {
				if (activity.getClass().equals(cls)) {
					finishActivity(activity);
				}
			}
		}
	}	
	
	public static void showShortToast(final String toastStr){
		// Null text is ignored. The toast is updated on the main thread, and its duration is reset
		// each time because showLongToast shares the same Toast.
		if(checkCurContext()!= true){
			return;
		}
		if(toastStr == null){
			return;
		}
		runOnMainThread(new Runnable(){
			public void run(){
				if (zlsdk_toast == null) {
					zlsdk_toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
				}
				zlsdk_toast.setDuration(Toast.LENGTH_SHORT);
				zlsdk_toast.setText(toastStr);
				zlsdk_toast.show();
			}
		});
	}
	
	public static void showLongToast(final String toastStr){
		// Same as showShortToast but with the long duration; each call also overwrites whatever
		// the shared toast is showing.
		if(checkCurContext()!= true){
			return;
		}
		if(toastStr == null){
			return;
		}
		runOnMainThread(new Runnable(){
			public void run(){
				if (zlsdk_toast == null) {
					zlsdk_toast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
				}
				zlsdk_toast.setDuration(Toast.LENGTH_LONG);
				zlsdk_toast.setText(toastStr);
				zlsdk_toast.show();
			}
		});
	}
	
	/**
	 * 	显示错误框
	 * @param mContext - 调用此方法的主体上下文
	 * @param error - 错误信息
	 * @param listener - 假如想在手动处理ok消息，可在此参数放入callback到上层游戏客户端( 可为null )
	 */
	protected static void showDailogError(final Context mContext, final String error, final ZLCallbackListener listener) {
		// The mContext parameter shadows the static field, so the dialog is built on the argument
		// while checkCurContext checks the static field. The OK button closes the dialog and, if a
		// listener was given, calls onResponse(0, "").
		if(checkCurContext()!= true){
			return;
		}
		runOnMainThread(new Runnable(){
			public void run(){
				dismiss();
				dialog = new Dialog(mContext, 
	                    getResourceId("dialog_style", "style"));
				View myView = LayoutInflater.from(mContext).inflate(getResourceId("sdk_error", "layout"), null);
				dialog.setContentView(myView);
				TextView msg = (TextView)myView.findViewById(getResourceId("txt_error"));
				msg.setText(error);
				Button dialog_btn = (Button)myView.findViewById(getResourceId("button_sure"));
				dialog_btn.setOnClickListener(new View.OnClickListener(){ 
			        @Override 
			        public void onClick(View v) { 
				    		dialog.dismiss();
				    		if(listener != null)
				        listener.onResponse(0, "");
			        } 
			    }); 
				// Non-cancelable, so the back key cannot close it and only the button can.
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}
	
	/**
	 * 	显示弹出框 - 按钮样式为确定或取消(有二个按钮)  
	 * @param mContext - 调用此方法的主体上下文
	 * @param type - 弹出框显示的提示文字
	 * @param listener - 假如想在手动处理ok/cancel消息，可在此参数放入callback到上层游戏客户端( 可为null )
	 */
	protected static void showDailogWithType(final Context mContext, final String type, final ZLCallbackListener listener) {
		// Two-button variant: the sure button reports onResponse(1, "") and the cancel button
		// reports onResponse(0, ""), after the dialog is dismissed.
		if(checkCurContext()!= true){
			return;
		}
		runOnMainThread(new Runnable(){
			public void run(){
				dismiss();
				dialog = new Dialog(mContext, 
	                    getResourceId("dialog_style", "style"));
				View myView = LayoutInflater.from(mContext).inflate(getResourceId("sdk_tip", "layout"), null);
				dialog.setContentView(myView);
				TextView msg = (TextView)myView.findViewById(getResourceId("txt_tip"));
				msg.setText(type);
				Button dialog_sure_btn = (Button)myView.findViewById(getResourceId("button_sure"));
				dialog_sure_btn.setOnClickListener(new View.OnClickListener(){ 
			        @Override 
			        public void onClick(View v) { 
				    		dialog.dismiss();
				    		if(listener != null)
				        listener.onResponse(1, "");
			        } 
			    }); 
				Button dialog_cancel_btn = (Button)myView.findViewById(getResourceId("button_cancel"));
				dialog_cancel_btn.setOnClickListener(new View.OnClickListener(){ 
			        @Override 
			        public void onClick(View v) { 
				    		dialog.dismiss();
				    		if(listener != null)
				        listener.onResponse(0, "");
			        } 
			    }); 
				dialog.setCancelable(false); 
				dialog.show();
			}
		});
	}
	
	/**
	 * 显示提示框 - 按钮的样式可定制  
	 * @param mContext - 调用此方法的主体上下文
	 * @param dialogname - 弹出框布局文件名字
	 * @param tip - 弹出框显示的提示文字
	 * @param listener - 假如想在手动处理ok/cancel消息，可在此参数放入callback到上层游戏客户端( 可为null )
	 * @param btn_sure_str - 确定按钮上显示文字
	 * @param btn_cancel_str - 取消按钮上显示文字
	 */
	protected static void showDailogWithType(final Context mContext, final String dialogname,final String tip,
                                             final ZLAlertCallbackListener listener, final String btn_sure_str,
                                             final String btn_cancel_str) {
		if(checkCurContext()!= true){
			return;
		}
		
		// Returns without showing anything when no layout name is given.
		if(dialogname==null || "".equals(dialogname)){
			return;
		}
		
		// Resolved on the caller's thread; getIdentifier returns 0 for an unknown name, so a
		// missing layout aborts here before anything is posted.
		final int dialogid = getResourceId(dialogname, "layout");
		
		if(dialogid <= 0){
			return;
		}
		
		runOnMainThread(new Runnable(){
			public void run(){
				dismiss();
				dialog = new Dialog(mContext, 
	                    getResourceId("dialog_style", "style"));
				View myView = LayoutInflater.from(mContext).inflate(dialogid, null);
				dialog.setContentView(myView);
				TextView msg = (TextView)myView.findViewById(getResourceId("txt_tip"));
				msg.setText(tip);
				Button dialog_sure_btn = (Button)myView.findViewById(getResourceId("button_sure"));
				// Button captions come from the arguments; the sure and cancel buttons call the
				// alert listener's onSure and onCancel.
				dialog_sure_btn.setText(btn_sure_str);
				dialog_sure_btn.setOnClickListener(new View.OnClickListener(){ 
			        @Override 
			        public void onClick(View v) { 
				    		dialog.dismiss();
				    		if(listener != null)
				        listener.onSure();
			        } 
			    }); 
				Button dialog_cancel_btn = (Button)myView.findViewById(getResourceId("button_cancel"));
				dialog_cancel_btn.setText(btn_cancel_str);
				dialog_cancel_btn.setOnClickListener(new View.OnClickListener(){ 
			        @Override 
			        public void onClick(View v) { 
				    		dialog.dismiss();
				    		if(listener != null)
				        listener.onCancel();
			        } 
			    }); 
				dialog.setCancelable(false); 
				dialog.show();
			}
		});
	}
	
	/**
	 * 	显示旋转框  
	 * @param mContext - 调用此方法的主体上下文
	 * @param tipResId - 提示信息id
	 */
	protected static void showDailogLoading(final Context mContext, final int tipResId){
		// tipResId is a string resource id. The dialog has no buttons and cannot be cancelled, so
		// it stays up until dismiss, closeDailog or another dialog replaces it.
		if(checkCurContext()!= true){
			return;
		}
		runOnMainThread(new Runnable(){
			public void run(){
				dismiss();
				dialog = new Dialog(mContext, 
	                    getResourceId("dialog_style", "style"));
				View myView = LayoutInflater.from(mContext).inflate(getResourceId("sdk_loading", "layout"), null);
				TextView msg = (TextView)myView.findViewById(getResourceId("txt_loading"));
				msg.setText(tipResId);
				dialog.setContentView(myView);
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}
	
	/**
	 * Hides the dialog only if it is showing; the reference stays in place and is overwritten by
	 * the next show call.
	 */
	protected static void dismiss(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * 	请求在UI主线程上执行
	 * @param r - 定义此请求的runnable
	 */
	protected static void runOnMainThread(Runnable r) {
		// Posts through the Handler made in init if there is one, otherwise through the current
		// Activity; with neither, the runnable is dropped silently.
		if (sMainThreadHandler != null) {
			sMainThreadHandler.post(r);
		}else if (mContext != null) {
    		mContext.runOnUiThread(r);
    	}
	}
	
	/**
	 * 	根据id或名字获取资源id值
	 */
	public static int getResourceId(String resName, String resType){
		// Returns 0 when the context is unusable, when the lookup throws, or when no resource of
		// that name and type exists in the app package.
		int resId = 0 ;
		if(checkCurContext()!= true){
			return resId;
		}
		try {
			String PKName = mContext.getPackageName();
			resId = mContext.getResources().getIdentifier(resName, resType , PKName);
		} catch (Exception ex){
			ex.printStackTrace();
			LogUtil.LogE(TAG, ex);
		}
		return  resId;
	}
	
	/**
	 * 	根据资源名字获取值
	 */
	public static String getResourceString(String resName){
		// An unknown name yields id 0, getString then throws Resources.NotFoundException, which is
		// caught here, so the result stays "".
		String result = "" ;
		if(checkCurContext()!= true){
			return result;
		}
		try {
			int resId = getResourceMsg(resName);
			result = mContext.getResources().getString(resId);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.LogE(TAG, ex);
		}
		return  result;
	}
	
	protected static int getResourceMsg(String resName) {
		return getResourceId(resName, "string");
	}
	
	protected static int getResStyleId(String styleName){
		return getResourceId(styleName, "style");
	}
	
	/**
	 * Looks up a view id, the type used for findViewById in the dialogs above.
	 */
	protected static int getResourceId(String resName){
		return getResourceId(resName, "id");
	}

	/**
	 * Only clears the logged-in flag; saved account data stays, so accountSwitch can still offer
	 * quick login.
	 */
	protected static void logout()
	{	
		mAccountInfo.setIsLogined(false);
	} 
	
	protected static void accountSwitch()
	{
		// Opens quick login when a current account is saved and first-time login otherwise, then
		// marks the SDK as showing.
		if(checkCurContext()!= true){
			return;
		}
		
		if (mAccountInfo.getCurAccount() != null){
			if(checkCurContext()!= true){
				return;
			}
			
			Intent intent = new Intent(mContext, ZLQuickLoginActivity.class);
			mContext.startActivity(intent);
		}else{
			
			if(checkCurContext()!= true){
				return;
			}
			
			Intent intent = new Intent(mContext, ZLFirstLoginActivity.class);
			mContext.startActivity(intent);
		}
		
		LogUtil.LogE("sdk 启动成功!");
		sdk_show_flag = true;
	}
	
	protected static void showToolBar()
	{
		if(checkCurContext()!= true){
			return;
		}
		
		// Creates the floating view once, and only when a current account exists; repeated calls
		// keep the existing one.
		if(mAccountInfo.getCurAccount()!= null){
			if(mFloatView == null){
				mFloatView = new FloatViewController(mContext);
			}
		}
	}
	
	protected static void hideToolBar()
	{
		if(mFloatView != null)
		{	
			// Removes the floating windows and drops the reference, so the next showToolBar builds
			// a new controller.
			mFloatView.removeAllWindow();
			mFloatView = null;
		}
	}	
	
	/**
	 * 获取设备唯一id
	 */
	protected static String getDeviceId() {
		
		// Order of sources: the cached value in the account store, then DeviceUtil, then a hash of
		// the current time. Whichever is used is saved, so later calls return the same id.
		if(checkCurContext()!= true){
			return "";
		}
		
		String uniqueId = mAccountInfo.getLocalSaveInfo(SDK_UNIQUE_ID);			//判断本地是否有deviceId
		if(uniqueId == null || uniqueId.equals("")){
			uniqueId = DeviceUtil.getUniqueId(mContext);
			if(uniqueId == null || uniqueId.equals("")){
				Date curDate =  new Date(System.currentTimeMillis());
				// The millisecond clock is cast to int, which keeps its low 32 bits; that number's
				// decimal text is MD5-hashed as GBK bytes.
				int lifeTime =  (int) curDate.getTime();
				uniqueId = MD5Util.MD5Encode(String.valueOf(lifeTime), "gbk");
			}
			
			mAccountInfo.saveLocalInfo(SDK_UNIQUE_ID, uniqueId);
		}
		
		return uniqueId;
	}
	
	/**
	 * 获取设备系统
	 */
	protected static String getDeviceSys() {
		
		// Returns "" when the context is unusable; TelephonyManager.getDeviceSoftwareVersion can
		// also return null.
		String result = "";
		if(checkCurContext()!= true){
			return result;
		}else{
			TelephonyManager tm = (TelephonyManager) mContext.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			result = tm.getDeviceSoftwareVersion();
		}
		return result;
	}
	
	protected static Boolean checkSignature(ZLGetSignCallbackListener zlGetSignCallbackListener)
	{
		// If a stored signature exists, returns true and calls the listener right away on the
		// caller's thread. Otherwise it starts a fetch through getSignaInfo, returns false and
		// hands the listener to GetSignResponse.
		Boolean result = false;
		
		if(checkCurContext()!= true){
			return result;
		}else{
			String signature = getLocalSignature();
			if(signature == null || signature.equals(""))
			{
				getSignaInfo(zlGetSignCallbackListener);
			}else{
				result = true;
				if(zlGetSignCallbackListener != null)
					zlGetSignCallbackListener.onResponse();
			}
		}
		
		return result;

	}

	protected static void getSignaInfo(final ZLGetSignCallbackListener zlGetSignCallbackListener)
	{	
		if(checkCurContext()!= true){
			return;
		}
		
		// When offline it only shows a toast and returns, so the listener is not called on this
		// path.
		if(!DeviceUtil.isNetworkAvailable(mContext)){
			LogUtil.LogE("has no network!");

			showShortToast(getResourceString("info_msg_has_no_network"));
			return;
		}

		// The device id is computed here, so the first request may also cache a new id.
		final Hashtable<String, String> paramTable = StringUtil.ofTable(
				"appid", HttpConstant.getZlAppId(), 
				"appkey", HttpConstant.getAppKey(),
				"device_uuid", FennoLorSDK.getDeviceId(),
				"version", FennoLorSDK.getSdk_versions()
		);
		
		final GetSignResponse httpResponse = new GetSignResponse(mContext, zlGetSignCallbackListener);
		
		// The request is started from the UI thread; HttpUtil.httpGetAsync takes it from there and
		// reports to the response object.
		mContext.runOnUiThread(new Runnable(){
			public void run(){
				HttpUtil.httpGetAsync(HttpConstant.getZlSvrUrl() + "/api/sig", paramTable, httpResponse);
			}
		});
	}
	
	/**
	 * Same signature request as the overload above, but its callback asks once for the third-party
	 * platform config; init and the 10038 branch of checkErrorType use it.
	 */
	protected static void getSignaInfo()
	{	
		if(checkCurContext()!= true){
			return;
		}
		
		if(!DeviceUtil.isNetworkAvailable(mContext)){
			LogUtil.LogE("has no network!");

			showShortToast(getResourceString("info_msg_has_no_network"));
			return;
		}
		
		final Hashtable<String, String> paramTable = StringUtil.ofTable(
				"appid", HttpConstant.getZlAppId(), 
				"appkey", HttpConstant.getAppKey(),
				"device_uuid", FennoLorSDK.getDeviceId(),
				"version", FennoLorSDK.getSdk_versions()
		);
		
		final GetSignResponse httpResponse = new GetSignResponse(mContext, new ZLGetSignCallbackListener(){

			@Override
			public void onResponse() {
				if(!is_get_show_plat){
					getShowPlatform();
					is_get_show_plat = true;
				}
			}
			
		});
		
		mContext.runOnUiThread(new Runnable(){
			public void run(){
				HttpUtil.httpGetAsync(HttpConstant.getZlSvrUrl() + "/api/sig", paramTable, httpResponse);
			}
		});
	}
	
	protected static void closeDailog()
	{
		dismiss();
	}
	
	protected static String getLocalSignature(){
		// A signature counts only when both it and its saved life value are non-empty; otherwise
		// "" is returned, which makes checkSignature fetch a new one.
		if(mAccountInfo != null)
		{
			String signature = mAccountInfo.getSaveSignature();
			String signatureLife = mAccountInfo.getSaveSignLife();
			
			if( (signature == null || signatureLife == null) || (signature.equals("") || signatureLife.equals("")) )
				return "";
			else
				return signature;
		}
		return "";
	}
	
	protected static String getSdk_versions(){
		return sdk_versions;
	}
	
	protected static void setSdk_versions(String sdk_versions){
		FennoLorSDK.sdk_versions = sdk_versions;
	}
	
	
	protected static void setScreenOrientation(int screenOrientation){
		// The check reads the currently stored ScreenOrientation, not the argument; since the
		// field starts at 0, the first call from init stores the value.
		if(mContext != null && ScreenOrientation >= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
			ScreenOrientation = screenOrientation;
		}
	}
	
	protected static void setActivityScreenOrientation(Activity mActivity){
		// setRequestedOrientation is called only when the Activity's requested orientation differs
		// from the stored one.
		if(mActivity != null && ScreenOrientation >= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
			if(mActivity.getRequestedOrientation() != ScreenOrientation)
				mActivity.setRequestedOrientation(ScreenOrientation);
		}
	}
	
	protected static boolean isOutOfBounds(Activity context, MotionEvent event) {
	    // Event coordinates are relative to the window. Example: with a decor width of 1080 and a
	    // slop of 16, x = 1096 counts as inside and x = 1097 as outside.
	    final int x = (int) event.getX();
	    final int y = (int) event.getY();
	    final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
	    final View decorView = context.getWindow().getDecorView();
	    return (x < -slop) || (y < -slop)
	        || (x > (decorView.getWidth()+slop))
	        || (y > (decorView.getHeight()+slop));
	}	
	  
	protected static String getLayoutPostfix(){
		// Defaults to "_landscape", which is also the result when the context is unusable or the
		// orientation is neither landscape nor portrait.
		String result = "_landscape";
		if(checkCurContext()!= true){
			return result;
		}
		Configuration cf = mContext.getResources().getConfiguration(); //获取设置的配置信息
		int ori = cf.orientation; //获取屏幕方向
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			result = "_landscape";
		}else if(ori == Configuration.ORIENTATION_PORTRAIT){
			result = "_portrait";
		}
		
		return result;
	}
	
 /**
  * 检查错误类型
 * @param errorType
 * @return
 */
protected static boolean checkErrorType(String errorType){
  	// Returns true when the code is one of the handled codes. For the first group, true also
  	// requires mAccountInfo; otherwise only a log line is written. Any other code returns false
  	// and does nothing.
  	boolean result = false;
  	if(errorType == null || "".equals(errorType)){
  		return result;
  	}
  	
  	//token 相关错误
  	if("10071".equals(errorType) || "10101".equals(errorType) || "10004".equals(errorType)){
  		LogUtil.LogE("token error restart sdk!");
  		//活动销毁
  		if(mAccountInfo == null){
  			LogUtil.LogE("checkErrorType:"+errorType + " account info is null");
  		}else{
  			result = true;
  			// Removes the current account, closes SDK screens, then opens the login screen and
  			// shows the code's description as a toast.
  			AccountKey accountKey = mAccountInfo.getCurAccount();
  			mAccountInfo.removeAccountType(accountKey);
  			clearActivitys();
  			
  			// clearActivitys has run by now; an unusable context stops the flow before login is
  			// opened.
  			if(checkCurContext()!= true){
  				return result;
  			}
  			
  			Intent intent = new Intent(mContext, ZLLoginActivity.class);
  	     	mContext.startActivity(intent);
  	     	
  	     	showShortToast(ErrorConstant.GetErrorDesc(errorType));
  		}
  		
  	//重新验签
  	}else if("10038".equals(errorType)){
  		LogUtil.LogE("sign error reget sign!");
  		result = true;
  		showShortToast(ErrorConstant.GetErrorDesc("10038"));
  		if(checkCurContext()!= true){
  			return result;
  		}
  		// Requests a new signature through the no-argument overload, which requests the platform
  		// config only if it has not been requested before.
  		getSignaInfo();
  	}else if("10146".equals(errorType)){
  		result = true;
  		// Error dialog with no listener, so the OK button only dismisses it.
  		showDailogError(mContext , ErrorConstant.GetErrorDesc("10146") , null);
  	}
  	
  	return result;
}
 
	private static void doGooglePay(final ZLPayInfo payInfo) {
		LogUtil.LogE(TAG+" doGoogPay");
		// Builds the bill request from the pay info plus the stored signature, token and device
		// data, with the pay type fixed to "googlepay".
		final Hashtable<String, String> paramTable = StringUtil.ofTable(
				"appid", HttpConstant.getZlAppId(), 
				"openid", payInfo.getOpenid(), 
				"sig", getLocalSignature(),
				"token", getAccessToken(),
				"order_id", payInfo.getOrderId(), 
				"server_id", payInfo.getServer_id(), 
				"product_id", payInfo.getProduct_id(),
				"amount", payInfo.getAmount(),
				"currency", payInfo.getCurrency(),
				"callback_url", payInfo.getGm_callback_url(),
				"pay_type", "googlepay",
				"device_uuid", getDeviceId(),
				"device_type", DeviceUtil.getDeviceType(mContext),
				"device_os", DeviceUtil.getAndroidSysVersion(),
				"ext_info", payInfo.getExtInfo()
		);
		// Stored before sending so handleActivityResult and the cancel overload of isSDKShowing
		// can read the current bill.
		set_curPayInfo(paramTable);
		final GetGooglePayBindInfoResponse response = new GetGooglePayBindInfoResponse(mContext,payInfo);
		
		mContext.runOnUiThread(new Runnable(){
			public void run(){
				HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_googleplay_billid_with_openid", paramTable, response);
			}
		});
	}
	
	private static void getShowPlatform() {
		// Stores this smaller table in _curPayInfo as well, replacing any earlier pay table, then
		// posts it to the platform-config endpoint on the UI thread.
		final Hashtable<String, String> paramTable = StringUtil.ofTable(
				"appid", HttpConstant.getZlAppId(), 
				"sig", getLocalSignature(),
				"device_uuid", getDeviceId()
		);
		set_curPayInfo(paramTable);
		final GetUIConfigResponse response = new GetUIConfigResponse(mContext);
		mContext.runOnUiThread(new Runnable(){
			public void run(){
				HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/get_thirdplat_hide", paramTable, response);
			}
		});
	}
	
	/**
	 * 	初始化SDK凭证，请务必第一个调用此接口! - 向服务器请求签名信息
	 * @param context - 调用此方法的主体上下文
	 * @param listener - 设置第三方接入工具初始化结果的callback
	 * @param apppId - fennolor appId
	 * @param appKey - 游戏appkey
	 * @param urlArr - sdk服务器地址group
	 * @param hostArr - sdk针对的服务器host地址
	 */
	public static void init(final Context context, ZLCallbackListener listener, String apppId, String appKey,ArrayList<String> urlArr,ArrayList<String> hostArr) {
		
		// mContext is assigned before validation so that getResourceString can resolve the error
		// text; with a null context no toast can be shown.
		mContext = (Activity)context;
		// Both ids must be non-empty, both URL and host lists must be non-empty, and the context
		// and listener must be non-null; otherwise init stops, and the listener is not stored.
		if(context == null || listener == null || appKey == null || apppId == null || urlArr == null || appKey.equals("") || apppId.equals("") || urlArr.isEmpty() || hostArr == null || hostArr.isEmpty() ){
			if(context != null)
				Toast.makeText(mContext, getResourceString("init_sdk_error"), Toast.LENGTH_SHORT).show();	
			return;
		}
		
		mListener = listener;
		
		Hashtable<String, String> cpInfo=new Hashtable<String, String>();
		cpInfo.put("zl_appId", apppId);
		cpInfo.put("app_key", appKey);
		HttpConstant.init(cpInfo,urlArr,hostArr);
		
		if (sMainThreadHandler == null) {
			// new Handler() binds to the Looper of the calling thread, so init has to be called on
			// the main thread for runOnMainThread to reach the UI.
			sMainThreadHandler = new Handler();
		}
		
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		mAccountInfo = new AccountSaveInfo(sharedPreferences);
		// Captures the host Activity's requested orientation for SDK screens.
		setScreenOrientation(mContext.getRequestedOrientation());
		
		LogUtil.LogE("sdk 初始化成功!");
		
		//预先加载AsyncTask类
		try {
			// Loads the AsyncTask class on this thread ahead of any network use.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// Starts the first signature request; its callback then requests the platform config once.
		getSignaInfo();
	}
	
	/**
	 * 	启动sdk操作,! - 弹出sdk登陆界面
	 * @param context - 调用此方法的主体Activity
	 */
	public static void start(final Context context){
		// A null context or a missing account store (init not run) reports CONTEXT_ERROR and
		// closes any SDK screens.
		if(context == null || mAccountInfo == null){
			LogUtil.LogE(TAG + "start context is null or sdk not inited!");
			
			if(mListener != null){
				mListener.onResponse(ZLSDKStatusCode.CONTEXT_ERROR, "context error please start sdk!");
			}
			clearActivitys();
			return;
		}

		mContext = (Activity)context;
		// Points the account store at the preferences of the new Activity, since mContext has just
		// changed.
		mAccountInfo.reSetSharedPreferences(mContext.getSharedPreferences(TAG, Activity.MODE_PRIVATE));
		
		//获取网络信息
		DeviceUtil.getNetworkAccess(mContext);
		
		// The first start always fetches a new signature; later starts reuse a stored one through
		// checkSignature, which may call back immediately.
		if(sdk_inited_flag){
			checkSignature(new ZLGetSignCallbackListener(){

				@Override
				public void onResponse() {
					accountSwitch();
				}	
			});
		}else{
		
			getSignaInfo(new ZLGetSignCallbackListener(){
	
				@Override
				public void onResponse() {
					accountSwitch();
					
					// Set only after login is shown, so a failed first fetch leaves the next start
					// on the fetch path.
					sdk_inited_flag = true;
				}
			});	
		}
	}
	
	/**
	 * 	点击充值按钮后， 跳转到支付页面
	 * @param context - 调用此方法的主体上下文
	 * @param product_id - 商品id
	 * @param orderId - 订单id
	 * @param amount - 具体充值金额
	 * @param currency - 货币类型
	 * @param server_id - 服务器id
	 * @param gm_callback_url - 服务器url
	 * @param username - 用户名
	 * @param extInfo - 其它信息
	 * @param listener - 设置支付完成后的callback
	 */
	public static void pay(final Context context, final String product_id, final String orderId, final String amount, 
			final String currency ,String server_id, String gm_callback_url, String username, String extInfo, ZLCallbackListener listener) {
		// Checks run in this order: context, login, listener, then order fields; each failure
		// after the first shows an error dialog and stops.
		if(context == null){
			LogUtil.LogE(TAG + "start context is null!");
			
			if(mListener != null){
				mListener.onResponse(ZLSDKStatusCode.CONTEXT_ERROR, "context error please start sdk!");
			}
			clearActivitys();
			return;
		}
		
		mContext = (Activity)context;
		if(mAccountInfo != null)
			mAccountInfo.reSetSharedPreferences(mContext.getSharedPreferences(TAG, Activity.MODE_PRIVATE));
		
		if(mAccountInfo == null || !mAccountInfo.isLogined()){			//验证是否已经登陆
			showDailogError( mContext , getResourceString("error_pay_nouser"), null);
			return;
		}

		if(listener != null){
			mPayListener = listener;
		}else{
			showDailogError( mContext , getResourceString("parameter_error"), null);
			return;
		}
		
		// The logged-in user's id becomes the order's openid.
		final String openid = getUserId();

		final ZLPayInfo mPayInfo = new ZLPayInfo( product_id,  orderId,  amount, 
				 currency,  server_id,  gm_callback_url,  openid,  extInfo);
		
		// checkPayInfo rejects the order fields before any network call.
		if(mPayInfo == null || !mPayInfo.checkPayInfo()){
			showDailogError( mContext , getResourceString("parameter_error"), null);
			return;
		}
		
		// The loading dialog is shown now and again in the callback right before the bill request
		// is posted.
		showDailogLoading( mContext , getResourceMsg("info_msg_paying"));

		checkSignature(new ZLGetSignCallbackListener(){
	
			@Override
			public void onResponse() {
				
				showDailogLoading( mContext , getResourceMsg("info_msg_paying"));
				
				doGooglePay(mPayInfo);
			}
		});
		// Runs as soon as checkSignature returns, whether the signature was already stored or is
		// still being fetched.
		traceEvent("BuyStart");
		LogUtil.LogE("启动支付!");
	}
	
	/**
	 * 	Activity结果返回处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1009 with result code 1010 and non-null data is handled. The method
		// always returns false, including after handling.
		if (requestCode == 1009 && resultCode == 1010
				&& data != null) {
			closeDailog();
			Bundle bundle = data.getExtras();
			// Bundle.getInt returns 0 for a missing key, so a result without a code is reported as
			// 9.
			int result = bundle.getInt("google_pay_result_code");
			int response = bundle.getInt("google_pay_response_code");
			String errorHelpTips = ZLGooglePay.getInstance().getErrorHelpTips(response);
			if (errorHelpTips != null) {
				showDailogError(mContext , errorHelpTips, null);
			}
			
			String bill_id = "";
			if(_curPayInfo != null){
				// Stays "" when no pay table is stored; it can be null if the table has no
				// "bill_id" entry.
				bill_id = _curPayInfo.get("bill_id");
			}
			if (mPayListener != null) {
				// Example: result 1 gives onResponse(8, bill_id) and a BuySucceed event; -4 gives
				// 10; 0 or any other negative value gives 9.
				if (result > 0) {
					mPayListener.onResponse(8,bill_id);
					traceEvent("BuySucceed");
				} else if (result == -4) {
					mPayListener.onResponse(10,bill_id);
				} else {
					mPayListener.onResponse(9,bill_id);
				}
			}
		}
		return false;
	}


	/**
	 * 	获取当前用户昵称
	 */
	public static String getCurUserName() {
		
		// Returns "" when init has not run; otherwise returns the nickname saved for the current
		// account.
		String result = "";
		if(mAccountInfo == null){
			LogUtil.LogE("getCurUserName error mAccountInfo is null!");
			return result;
		}else{
			result = mAccountInfo.getNickname(mAccountInfo.getCurAccount());
		}
		
		return result;
	}
	
	public static boolean checkCurContext()
	{
		// Unusable means a null Activity, resources or package name. Each failing call reports
		// CONTEXT_ERROR and closes SDK screens, so repeated checks repeat that report.
		boolean result = true;
		if(mContext == null || mContext.getResources() == null || mContext.getPackageName() == null){
			if(mListener != null){
				mListener.onResponse(ZLSDKStatusCode.CONTEXT_ERROR, "context error please start sdk!");
			}
			clearActivitys();
			result = false;
			LogUtil.LogE("context error restart sdk!");
		}
		return result;
	}
	
 	/**
 	 * 启动个人中心
 	 */
 	public static void startUserCenter()
 	{	
 		// Requires a usable context, a logged-in state and a current account key; each failure
 		// only logs a line.
 		if(checkCurContext() != true){
 			return;
 		}
 		
 		if(isLogined() != true){
 			LogUtil.LogE("did not login");
 			return;
 		}

 		if(mAccountInfo == null) {
 			LogUtil.LogE("Account Info is null");
 			return;
 		}

 		AccountKey curType = mAccountInfo.getCurAccount();
 		if (curType == null){
 			LogUtil.LogE("current account key is null");
 			return;
 		}

 		String token = mAccountInfo.getToken(curType);
        // The user id comes from the account key here, while getUserId reads it from the account
        // map.
        String userid = curType.getUserId();
        
        Intent intent = new Intent(mContext,ZLUserCenterWebActivity.class);
        
        intent.putExtra("token", token);
        intent.putExtra("userid", userid);
        mContext.startActivity(intent);
 	}
	
	/**
	 * 设置日志是否打印
	 * @param logFlag
	 */
	public static void setLogFlag(boolean logFlag) {
		// Delegates the switch to LogUtil, which every log call in this class goes through.
		LogUtil.setbLog(logFlag);
	}
	
	/**
	 * 返回是否打开sdk
	 * @return boolean
	 */
	public static boolean isSDKShowing() {
		return sdk_show_flag;
	}
	
	/**
	 * 	取消账单
	 * @param payType - 账单类型
	 * @param payErrorType - 取消类型
	 */
	public static void isSDKShowing(final String payType, final String payErrorType) {
		// Cancels the stored bill only when its pay_type is non-empty and equals payType and its
		// bill_id is non-empty; otherwise nothing is sent. payType must be non-null once a stored
		// pay_type is found.
		if(get_curPayInfo() != null 
				&& get_curPayInfo().get("pay_type") != null 
				&& !"".equals(get_curPayInfo().get("pay_type"))
				&& payType.equals(get_curPayInfo().get("pay_type"))){
			
			if(get_curPayInfo().get("bill_id") != null && !"".equals(get_curPayInfo().get("bill_id"))){
				final Hashtable<String, String> paramTable = StringUtil.ofTable(
						"appid", HttpConstant.getZlAppId(), 
						"username", get_curPayInfo().get("username"), 
						"sig", getLocalSignature(),
						"token", getAccessToken(),
						"product_id", get_curPayInfo().get("product_id"),
						"amount", get_curPayInfo().get("amount"),
						"currency", get_curPayInfo().get("currency"),
						"pay_type", payType,
						"bill_id", get_curPayInfo().get("bill_id"),
						"device_uuid", getDeviceId(), 
						"device_type", DeviceUtil.getDeviceType(mContext),
						"device_os", DeviceUtil.getAndroidSysVersion(),
						"ext_info", get_curPayInfo().get("ext_info"),
						"cancel_type", payErrorType
				);
				
				final CancelBillResponse httpResponse = new CancelBillResponse(mContext);
				
				mContext.runOnUiThread(new Runnable(){
					public void run(){
						HttpUtil.httpGetAsync(HttpConstant.getZlSvrUrl() + "/api/cancel_billid", paramTable, httpResponse);
					}
				});
			}
		}
	}
}
