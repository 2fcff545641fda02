/*
 * Asks the server whether a newer build of the host app exists. It reads the installed
 * versionCode, then on success shows a loading dialog and sends a signed GET to the latest-version
 * endpoint, leaving the reply to CheckUpdateResponse with the caller's listener.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ZLSDKUpdateMgr {
	
	/**
	 * Set on each checkGameUpdate call and kept afterwards, so it holds the latest non-null
	 * activity passed in.
	 */
	private static Activity mContext;
	
	/**
	 * Returns the installed package's versionCode, or -1 when the activity is null, no package
	 * info comes back or the lookup throws.
	 */
	private static int getCurVersionCode(Activity mcontext)
	{
		int curversioncode = -1;		
		if(mcontext == null){
			LogUtil.LogE("ZLSDKUpdateMgr getCurVersionCode Context null!");
		}else{			
			try {
				PackageInfo mpackageinfo = mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), 0);
				if(mpackageinfo == null){
					LogUtil.LogE("ZLSDKUpdateMgr getCurVersionCode mpackageinfo null!");
				}else{
					curversioncode = mpackageinfo.versionCode;
				}			
			}catch(Exception ex){
				LogUtil.LogE("ZLSDKUpdateMgr getCurVersionCode Exception!");
				ex.printStackTrace();
			}
		}
		return curversioncode;
	}	

	public static void checkGameUpdate(final Activity mcontext, final ZLCallbackListener zlCallbackListener)
	{
		if(mcontext == null){
			LogUtil.LogE("ZLSDKUpdateMgr checkGameUpdate Context null!");
			return;
		}
		mContext = mcontext;
		final int curversioncode = getCurVersionCode(mContext);
		// -1 is the failure value: the listener gets code 1 and no request is made.
		if(curversioncode == -1){
			LogUtil.LogE("ZLSDKUpdateMgr checkGameUpdate versioncode error!");
			zlCallbackListener.onResponse(1, "checkGameUpdate");
			return;
		}		
		FennoLorSDK.showDailogLoading(mContext, FennoLorSDK.getResourceMsg("info_check_update"));
		Hashtable<String,String> paramTable = StringUtil.ofTable(
				"appid", HttpConstant.getZlAppId(),
				"device_uuid", FennoLorSDK.getDeviceId(),
				"version", String.valueOf(curversioncode), 
				"sig", FennoLorSDK.getLocalSignature());
			final CheckUpdateResponse httpResponse = new CheckUpdateResponse(mContext, curversioncode, zlCallbackListener);			
			// The GET is started on the passed activity's UI thread.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HttpUtil.httpGetAsync(HttpConstant.getZlSvrUrl() + "/api/get_latest_version", paramTable, httpResponse);
				}
			});
	}
	
}
