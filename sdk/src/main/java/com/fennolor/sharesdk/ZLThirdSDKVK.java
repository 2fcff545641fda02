/*
 * Wraps the VK Android SDK behind the common platform interface for login, logout, sharing and
 * token tracking. ApplicationOnCreate must run first so the VK SDK is initialized, and init then
 * starts watching token changes. login launches VK authorization and keeps the caller's callback
 * until the host forwards onActivityResult, where VKSdk parses the result and the stored callback
 * gets at most one success or failure. Sharing shows the dialog prepared by a
 * ZLThirdSDKVKShareInfo, but only while a VK user is logged in.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKScope;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

public class ZLThirdSDKVK extends ZLThirdSDKBase {
    private static final String TAG_HEAD = "ZLThirdSDKVK ";
    private ZLThirdSDKLoginCallback mLoginCallBack;
    /**
     * Reports every token change to mTokenExpiredCallback, not only expiry: a new token passes its
     * accessToken and userId, and a cleared token passes two nulls. With no callback registered,
     * the change is only logged.
     */
    VKAccessTokenTracker vkAccessTokenTracker = new VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            if (newToken != null) {
                ZLThirdLogUtil.logI(TAG_HEAD+"accessToken invalid new token="+newToken.toString());
                if (mTokenExpiredCallback == null) {
                    return;
                }
                mTokenExpiredCallback.onExpired(newToken.accessToken, newToken.userId);
            } else {
                ZLThirdLogUtil.logI(TAG_HEAD+"accessToken invalid new token="+newToken);
                if (mTokenExpiredCallback == null) {
                    return;
                }
                mTokenExpiredCallback.onExpired(null, null);
            }
        }
    };
    /**
     * Permissions requested from VK at login.
     */
    private static final String[] sMyScope = new String[]{
            VKScope.FRIENDS,
            VKScope.WALL,
            VKScope.PHOTOS,
            VKScope.NOHTTPS,
            VKScope.MESSAGES,
            VKScope.DOCS
    };

    @Override
    public int getType() {
        return ZLThirdSDKConstant.PLATFORM_TYPE_VK;
    }

    @Override
    public void init(Activity activity, String appid, String appkey, ZLThirdSDKInitCallBack _callback) {
        super.init(activity, appid, appkey, _callback);
        // Tracking starts only here, so token changes before init are not reported; _callback must
        // be non-null, because success is reported synchronously.
        vkAccessTokenTracker.startTracking();
        _callback.onSuccess("init success");
    }

    @Override
    public void share(Activity activity, ZLThirdSDKShareInfo info, ZLThirdSDKShareCallback _callback) {
        super.share(activity, info, _callback);
        // Each failing check only logs, or does nothing when no VK user is logged in; this
        // method's own code never calls _callback.
        if (activity == null || info == null || _callback == null) {
            ZLThirdLogUtil.logE(TAG_HEAD+"share param error");
        } else if (info.getType() != ZLThirdSDKConstant.SHARE_TYPE_VK) {
            ZLThirdLogUtil.logE(TAG_HEAD+"unsupported shareinfo type");
        } else if (VKSdk.isLoggedIn()) {
            // The cast throws ClassCastException if any other ShareInfo type reports
            // SHARE_TYPE_VK; the builder is null when none was set on the info.
            VKShareDialogBuilder vkShareBuilder = ((ZLThirdSDKVKShareInfo)info).getVkShareBuilder();
            if (vkShareBuilder != null) {
                // The dialog's outcome reaches a share callback only through the listener set on
                // this builder, which ZLThirdSDKVKShareInfo.share attaches.
                vkShareBuilder.show(activity.getFragmentManager(), "VK_SHARE_DIALOG");
            }
        }
    }

    @Override
    public void logout(Activity activity, ZLThirdSDKLogoutCallback _callback) {
        VKSdk.logout();
        // Success is reported as soon as VKSdk.logout returns; nothing here can report failure.
        _callback.onSuccess("logout success");
    }

    @Override
    public void login(Activity activity, ZLThirdSDKLoginCallback _callback) {
        // The callback is kept until the login result arrives through onActivityResult; a second
        // login before then replaces the pending callback, which then never hears back.
        VKSdk.login(activity, sMyScope);
        this.mLoginCallBack = _callback;
    }

    /**
     * Static so it can run from Application.onCreate, before any Activity or wrapper instance
     * exists; the VK SDK needs this initialization before login or share.
     */
    public static void ApplicationOnCreate(Application _application) {
        VKSdk.initialize(_application);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // VKSdk.onActivityResult acts only on VK's own authorization results and invokes this
        // callback for those.
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                ZLThirdLogUtil.logI(TAG_HEAD+"token pass result callback");
                if (res != null) {
                    ZLThirdLogUtil.logI(TAG_HEAD+"token received, userid" + res.userId);
                }
                if (mLoginCallBack != null) {
                    if (res != null) {
                        // VK supplies no expiry or open id here, so both go out as null, and
                        // userId fills the id.
                        mLoginCallBack.onSuccess(res.userId, res.accessToken, null, null);
                    } else {
                        mLoginCallBack.onFailed("return result is null");
                    }
                    // Cleared after one delivery so each login callback fires at most once.
                    mLoginCallBack = null;
                }
            }

            @Override
            public void onError(VKError error) {
                ZLThirdLogUtil.logI(TAG_HEAD+"token error result callback");
                if (error != null) {
                    ZLThirdLogUtil.logI(TAG_HEAD+"error:" + error.errorMessage);
                }
                if (mLoginCallBack != null) {
                    if (error != null) {
                        mLoginCallBack.onFailed(error.toString());
                    } else {
                        mLoginCallBack.onFailed("error msg is null");
                    }
                    mLoginCallBack = null;
                }
            }
        });
    }
}
