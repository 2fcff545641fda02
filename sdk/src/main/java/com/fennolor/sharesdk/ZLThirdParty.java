/*
 * Keeps one registry of third-party SDK wrappers keyed by platform type and routes calls to them.
 * init creates a wrapper on the UI thread the first time a type is seen and stores it before the
 * wrapper's own init runs. login, share, logout and getUserInfo look the wrapper up and post the
 * call to the UI thread, and lifecycle events fan out to every stored wrapper. A call for a type
 * with no wrapper only logs, so its callback is never invoked, which means each type must go
 * through init before any other call.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fennolor.sharesdk.utils.ZLThirdAppDataProvider;

import java.util.HashMap;
import java.util.Map;

public class ZLThirdParty implements ZLThirdSDKLifeCircleInterface {

    private final static String     TAG_HEAD = "ZLThirdParty ";
    /**
     * Process-wide instance, created lazily by getInstance under a double-checked lock.
     */
    private static ZLThirdParty     mThis    = null;

    /**
     * Platform type to wrapper; entries are added only by init and never removed here, so a
     * wrapper stays registered even when its init fails.
     */
    private Map<Integer, ZLThirdSDKBase> m_ThirdSDKMap = new HashMap<Integer, ZLThirdSDKBase>();
    private ZLThirdSDKCustomActionCallback m_CutomActionCallback = null;

    public static ZLThirdParty getInstance() {
        if (mThis == null) {
            synchronized (ZLThirdParty.class) {
                if (mThis == null) {
                    mThis = new ZLThirdParty();
                }
            }
        }
        return mThis;
    }

    /**
     *
     * 获得指定的第三方SDK
     *
     * @param type 第三方SDK平台类型
     * @return 指定的第三方SDK
     */
    public ZLThirdSDKBase getThirdSDK(int type) {

    	// Null for a type never passed to init, or one whose creation has not yet run on the UI
    	// thread.
    	return m_ThirdSDKMap.get(type);
    }

    /**
     *
     * 指定第三方SDK是否已经初始化
     *
     * @param type 第三方SDK平台类型
     * @return true-已经初始化，false-未初始化
     */
    public boolean isInitted(int type) {

		// False when no wrapper exists; otherwise the wrapper's own state, which can still be
		// false just after init returns, since creation is posted to the UI thread and the wrapper
		// decides when it counts as initialised.
		return m_ThirdSDKMap.get(type) == null ? false : m_ThirdSDKMap.get(type).isInitted();
    }

    /**
     *
     * 初始化指定平台的第三方SDK
     *
     * @param activity Activity
     * @param type 第三方SDK平台类型
     * @param callback 初始化回调
     */
    public void init(Activity activity, int type, ZLThirdSDKInitCallBack callback) {

        // appid and appkey come from the Bundle the provider builds for this type; a null Bundle
        // fails the callback at once without touching the registry.
        Bundle data = ZLThirdAppDataProvider.getAppData(activity, type);
        if (data == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "init: load app data error");
            callback.onFailed("init: load app data error");
        } else {
            String appid = data.getString("appid");
            String appkey = data.getString("appkey");
            init(activity, appid, appkey, type, callback);
        }
    }

    /**
     *
     * 初始化指定平台的第三方SDK
     *
     * @param activity Activity
     * @param appid 应用编号
     * @param appkey 应用key
     * @param type 第三方SDK平台类型
     * @param callback 初始化回调
     */
    public void init(final Activity activity, final String appid, final String appkey, final int type, ZLThirdSDKInitCallBack callback) {

    	ZLThirdLogUtil.logE(TAG_HEAD + "ThirdParty init");

    	// An existing wrapper is reused: if it is already initialised the callback succeeds with
    	// "already initted", otherwise the same instance is initialised again with the new appid
    	// and appkey.
    	if(m_ThirdSDKMap.containsKey(type)){
    		
    		if (m_ThirdSDKMap.get(type).isInitted()){
    			 ZLThirdLogUtil.logE(TAG_HEAD + "type:" + type + " has initted");
    			 callback.onSuccess("already initted");
    		}else{
    			m_ThirdSDKMap.get(type).init(activity, appid,  appkey,  callback);
    		}
    		
    	} else if (activity == null) {

            ZLThirdLogUtil.logE(TAG_HEAD + "init type(" + type + ") failed : activity is null");
            callback.onFailed("activity is null");
        } else {
            // runOnUiThread runs at once when already on the UI thread and otherwise queues, so
            // from another thread the wrapper is not yet registered when init returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
    	        	ZLThirdSDKBase sdkbase=  createThirdSDK(type);
    	        	if(sdkbase != null){
    	        		// Stored before init, so a later init for this type takes the reuse branch
    	        		// even if this one fails.
    	        		m_ThirdSDKMap.put(type, sdkbase);
    	        		sdkbase.init(activity, appid,  appkey, callback);
                    }else{
                        ZLThirdLogUtil.logE(TAG_HEAD + "init type(" + type + ") failed");
                        // Reached for every type createThirdSDK does not build.
                        callback.onFailed("init type(" + type + ") failed");
                    }
                }
            });
        }
    }

    /**
     *
     * 登录授权
     *
     * @param activity Activity
     * @param type 授权平台类型
     * @param loginCallback 登录授权回调
     */
    public void login(final Activity activity, int type, ZLThirdSDKLoginCallback loginCallback) {

        // A null activity or missing wrapper only logs and loginCallback is never called.
        if (activity == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "login param error");
        } else {
            // Only presence in the registry is checked here, not isInitted; getUserInfo checks
            // both.
            final ZLThirdSDKBase thirdSdk = m_ThirdSDKMap.get(type);
            if (thirdSdk != null) {
            	final ZLThirdSDKLoginCallback callback = loginCallback;
            	activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdSdk.login(activity, callback);
                    }
                });
            } else {
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupport type or type not init");
            }
        }
    }

    /**
     *
     * 分享
     *
     * @param activity Activity
     * @param shareInfo 分享信息
     * @param shareCallback 异步分享回调
     */
    public void share(final Activity activity,final ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback shareCallback) {

        if (activity == null || shareInfo == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "share param error");
        } else {
        	// The wrapper is chosen by the platform stored in shareInfo, not by a separate type
        	// argument.
        	final ZLThirdSDKBase thirdSdk = m_ThirdSDKMap.get(shareInfo.getPlatform());
            if (thirdSdk != null) {
                final  ZLThirdSDKShareCallback callback = shareCallback;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdSdk.share(activity, shareInfo, callback);
                    }
                });
            } else {
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupport type or type not init");
            }
        }
    }

    /**
     *
     * 注销
     *
     * @param activity Activity
     * @param type 第三方SDK平台类型
     * @param callback 异步注销回调
     */
    public void logout(final Activity activity, int type, ZLThirdSDKLogoutCallback callback) {

        if (activity == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "logout param error");
        } else {
        	final ZLThirdSDKBase thirdSdk = m_ThirdSDKMap.get(type);
            if (thirdSdk != null) {
            	final ZLThirdSDKLogoutCallback cb = callback;
            	activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdSdk.logout(activity, cb);
                    }
                });
            } else {
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupport type or type not init");
            }
        }
    }

    /**
     *
     * 请求用户信息
     *
     * @param activity Activity
     * @param type 第三方SDK平台类型
     * @param callback 异步请求用户信息
     */
    @Deprecated
    public void getUserInfo(final Activity activity, int type , ZLThirdSDKLoginCallback callback) {

        if (activity == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "getUserInfo param error");
        } else {
        	final ZLThirdSDKBase thirdSdk = m_ThirdSDKMap.get(type);
            // Stricter than login and logout: the wrapper must also report itself initialised.
            if (thirdSdk != null && thirdSdk.isInitted()) {
            	final ZLThirdSDKLoginCallback cb = callback;
            	activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdSdk.getUserInfo(activity, cb);
                    }
                });
            } else {
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupport type or type not init");
            }
        }
    }

    /**
     *
     * 设置登录token过期回调
     *
     * @param activity Activity
     * @param _type 第三方SDK平台类型
     * @param _callback 异步token过期回调
     */
    public void setTokenExpiredCallback(final Activity activity, int _type, ZLThirdSDKTokenExpiredCallback _callback){
        // PLATFORM_TYPE_ALL applies the callback to every wrapper registered so far; a type
        // created afterwards does not receive it.
        if(ZLThirdSDKConstant.PLATFORM_TYPE_ALL == _type) {
            for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
                ZLThirdSDKBase sdk = entry.getValue();
                if(sdk != null) {
                    sdk.setTokenExpiredCallback(_callback);
                }
            }
        }else{
            final ZLThirdSDKBase thirdSdk = m_ThirdSDKMap.get(_type);
            if(thirdSdk != null){
                thirdSdk.setTokenExpiredCallback(_callback);
            }
        }
    }

    /**
     *
     * 设置自定义回调
     *
     * @param activity Activity
     * @param _callback 自定义回调
     */
    public void setCutomActionCallback(final Activity activity, ZLThirdSDKCustomActionCallback _callback){
    	m_CutomActionCallback = _callback;
    }

    /**
     *
     * 自定义操作
     *
     * @param activity Activity
     * @param _type 第三方SDK平台类型
     * @param _functionName 自定义操作名称
     * @param _params 自定义操作参数
     * @param _callback 自定义操作回调
     */
    public Object customAction(final Activity activity, int _type, String _functionName, Map<Object, Object> _params, ZLThirdSDKCustomActionCallback _callback){
    	// Runs on the calling thread, unlike the other operations, and returns the wrapper's
    	// result, or null for an unregistered type.
    	final ZLThirdSDKBase thirdSdk = m_ThirdSDKMap.get(_type);
    	if (thirdSdk != null) {
			return thirdSdk.customAction(activity, _functionName, _params, _callback);
		}
    	return null;
    }

    private ZLThirdSDKBase createThirdSDK(int type) {
        ZLThirdSDKBase sdk = null;

        // Only the FB, GP and VK types are built; every other code, including WX, QQ and WB, gives
        // null and a log line.
        switch (type) {
            case ZLThirdSDKConstant.PLATFORM_TYPE_FB:{
                sdk = new ZLThirdSDKFacebook();
                break;
            }
            case ZLThirdSDKConstant.PLATFORM_TYPE_GP:{
                sdk = new ZLThirdSDKGoogle();
                break;
            }
            case ZLThirdSDKConstant.PLATFORM_TYPE_VK:{
                sdk = new ZLThirdSDKVK();
                break;
            }
            default:{
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupport type");
                break;
            }
        }
        return sdk;
    }


    /**
     * Delegates only to the VK wrapper's static hook, whether or not a VK type was ever
     * initialised.
     */
    public void ApplicationOnCreate(Application zlApp) {
    	ZLThirdSDKVK.ApplicationOnCreate(zlApp);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
		// Every lifecycle callback forwards the same event to each registered wrapper in HashMap
		// order, which is unspecified; types never passed to init receive nothing.
		for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onCreate(activity, savedInstanceState);
			}
        }
    }

    @Override
    public void onStart(Activity activity) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onStart(activity);
			}
        }
    }

    @Override
    public void onRestart(Activity activity) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onRestart(activity);
			}
        }
    }

    @Override
    public void onResume(Activity activity) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onResume(activity);
			}
        }
    }

    @Override
    public void onPostResume(Activity activity) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onPostResume(activity);
			}
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onNewIntent(activity, intent);
			}
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onSaveInstanceState(activity, outState);
			}
        }
    }

    @Override
    public void onPause(Activity activity) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onPause(activity);
			}
        }
    }

    @Override
    public void onUserLeaveHint(Activity activity) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onUserLeaveHint(activity);
			}
        }
    }

    @Override
    public void onStop(Activity activity) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onStop(activity);
			}
        }
    }

    @Override
    public void onDestroy(Activity activity) {
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onDestroy(activity);
			}
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    	// Each wrapper sees every result, including request codes that belong to other wrappers.
    	for (Map.Entry<Integer, ZLThirdSDKBase> entry : m_ThirdSDKMap.entrySet()) {
			ZLThirdSDKBase sdk = entry.getValue();
			if(sdk != null) {
				sdk.onActivityResult(activity, requestCode, resultCode, data);
			}
        }
    }

}
