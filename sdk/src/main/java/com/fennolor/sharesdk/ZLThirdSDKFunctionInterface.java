/*
 * Declares the operations a third-party platform wrapper implements: init, login, logout, share,
 * an init-state query, user info and a named custom action. Each reports its outcome through its
 * callback type, and customAction may also return a value directly.
 */
package com.fennolor.sharesdk;

import android.app.Activity;

import java.util.Map;

public interface ZLThirdSDKFunctionInterface {
    public abstract void init(Activity activity, String appid, String appkey, ZLThirdSDKInitCallBack _callback);
    public abstract void login(Activity activity, ZLThirdSDKLoginCallback _callback);
    public abstract void logout(Activity activity, ZLThirdSDKLogoutCallback _callback);
    public abstract void share(Activity activity, ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback _callback);
    public abstract boolean isInitted();
    public abstract void getUserInfo(Activity activity, ZLThirdSDKLoginCallback _callback);
    public abstract Object customAction(Activity activity, String functionName, Map<Object, Object> params, ZLThirdSDKCustomActionCallback _callback);
}
