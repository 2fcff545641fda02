/*
 * Gives third-party platform adapters empty defaults for every function and lifecycle callback, so
 * a subclass overrides only what its platform needs and supplies getType. The base init only
 * records that it ran, and isInitted reports that flag. An override of init that does not call
 * super therefore leaves isInitted false, and customAction returns null unless overridden.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * 第三方sdk基类：各平台覆盖需要的方法，其余保持空实现
 */
public abstract class ZLThirdSDKBase implements ZLThirdSDKFunctionInterface, ZLThirdSDKLifeCircleInterface {
    /**
     * Stored by setTokenExpiredCallback for subclasses to use; this class never calls it.
     */
    protected ZLThirdSDKTokenExpiredCallback mTokenExpiredCallback;
    private boolean mInitted = false;

    public abstract int getType();

    public void setTokenExpiredCallback(ZLThirdSDKTokenExpiredCallback _callback) {
        mTokenExpiredCallback = _callback;
    }

    @Override
    public void init(Activity activity, String appid, String appkey, ZLThirdSDKInitCallBack _callback) {
        // The callback is not called here, so a caller that waits on it gets no answer unless a
        // subclass calls it.
        mInitted = true;
    }

    @Override
    public void login(Activity activity, ZLThirdSDKLoginCallback _callback) {
    }

    @Override
    public void logout(Activity activity, ZLThirdSDKLogoutCallback _callback) {
    }

    @Override
    public void share(Activity activity, ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback _callback) {
    }

    @Override
    public boolean isInitted() {
        return mInitted;
    }

    @Override
    public void getUserInfo(Activity activity, ZLThirdSDKLoginCallback _callback) {
    }

    @Override
    public Object customAction(Activity activity, String functionName, Map<Object, Object> params, ZLThirdSDKCustomActionCallback _callback) {
        return null;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPostResume(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onUserLeaveHint(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
