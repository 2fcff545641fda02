/*
 * Wraps the Facebook SDK behind the shared platform interface: login, logout, link/photo/video
 * sharing, and an app-invite custom action. init sets the app id and starts the SDK
 * asynchronously, and only when the SDK reports ready are the callback manager and access-token
 * tracker created. Login and share register their result callbacks on that callback manager. Their
 * results arrive only after the host forwards onActivityResult, which passes them to
 * mCallbackManager. The tracker runs between onResume and onPause and reports token changes
 * through onLoginStateChange to the base class's expiry callback.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Map;

public class ZLThirdSDKFacebook extends ZLThirdSDKBase {
    private static final String TAG_HEAD = "ZLThirdSDKFacebook ";
    /**
     * Pairs a permission name with whether it is requested as a read permission (true) or a
     * publish permission (false); login uses the flag to pick the request method.
     */
    static class FacebookPermission {
        public String name;
        public boolean isread;
        public FacebookPermission(String _name, boolean _isread) {
            name = _name;
            isread = _isread;
        }
    }

    public static final FacebookPermission USER_FRIENDS = new FacebookPermission("user_friends", true);
    public static final FacebookPermission PUBLISH_ACTIONS = new FacebookPermission("publish_actions", false);

    /**
     * Created in the SDK's onInitialized callback, so it stays null until init has finished; login
     * and share register their result callbacks on it.
     */
    private CallbackManager mCallbackManager = null;
    private AccessTokenTracker mAccessTokenTracker = null;

    @Override
    public int getType() {
        return ZLThirdSDKConstant.PLATFORM_TYPE_FB;
    }

    @Override
    public void init(final Activity activity, String appid, String appkey, final ZLThirdSDKInitCallBack _callback) {
        super.init(activity, appid, appkey, _callback);
        FacebookSdk.setApplicationId(appid);
        // Initialize the SDK before executing any other operations,
        FacebookSdk.sdkInitialize(activity.getApplicationContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                // These two fields are assigned only here, so isInitted stays false until the SDK
                // reports initialization.
                mCallbackManager = CallbackManager.Factory.create();
                mAccessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {
                        onLoginStateChange(oldAccessToken, currentAccessToken);
                    }
                };

                // The init callback fires only from the SDK's initialized notification; init
                // itself returns before that.
                _callback.onSuccess("init success");
            }
        });
    }

    @Override
    public void login(Activity activity, final ZLThirdSDKLoginCallback _callback) {
        super.login(activity, _callback);
        if (getLoginManager() == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "uninitted");
        } else {
            // Always USER_FRIENDS here, whose isread flag is true, so the read-permission branch
            // below is the one taken.
            FacebookPermission permission = USER_FRIENDS;
            // Results reach this callback only after onActivityResult forwards the login
            // activity's result to mCallbackManager.
            getLoginManager().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    ZLThirdLogUtil.logI(TAG_HEAD + "login success");
                    AccessToken accessToken = loginResult.getAccessToken();
                    if (accessToken == null || loginResult == null) {
                        _callback.onFailed("return result error");
                    }
                    else {
                        // Argument order is user id, raw token string, the token object's toString
                        // form, then an empty string.
                        _callback.onSuccess(accessToken.getUserId(), accessToken.getToken(), accessToken.toString(), "");
                    }
                }

                @Override
                public void onCancel() {
                    ZLThirdLogUtil.logI(TAG_HEAD + "login cancel");
                    _callback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    ZLThirdLogUtil.logI(TAG_HEAD + "login failed");
                    if (error != null) {
                        _callback.onFailed(error.getMessage());
                    }
                    else {
                        _callback.onFailed("error code is null");
                    }
                }
            });

            ArrayList<String> permissionList = new ArrayList<String>();
            permissionList.add(permission.name);
            // With USER_FRIENDS the list is ["user_friends"] and logInWithReadPermissions is
            // called; a permission with isread false would go to logInWithPublishPermissions.
            if (permission.isread) {
                getLoginManager().logInWithReadPermissions(activity, permissionList);
            } else {
                getLoginManager().logInWithPublishPermissions(activity, permissionList);
            }
        }
    }

    @Override
    public void logout(Activity activity, ZLThirdSDKLogoutCallback _callback) {
        super.logout(activity, _callback);
        if (getLoginManager() == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "uninitted");
        } else {
            // The success callback is called right after logOut returns, with no wait on any
            // result.
            getLoginManager().logOut();
            _callback.onSuccess("logout success");
        }
    }

    @Override
    public void share(Activity activity, ZLThirdSDKShareInfo shareInfo, final ZLThirdSDKShareCallback _callback) {
        super.share(activity, shareInfo, _callback);
        // When any argument is null, the failure is only logged and no callback method is called,
        // not even when _callback itself is non-null.
        if (activity == null || shareInfo == null || _callback == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "share param error");
        } else if (shareInfo.getType() != ZLThirdSDKConstant.SHARE_TYPE_FB) {
            ZLThirdLogUtil.logE(TAG_HEAD + "unsupported shareinfo type");
            _callback.onFailed("unsupported shareinfo type");
        } else {
            ZLThirdSDKFacebookShareInfo facebookShareInfo = (ZLThirdSDKFacebookShareInfo)shareInfo;
            // Gives false for null content and for any content class other than link, photo or
            // video, and the share then fails without showing a dialog.
            if (canShowShareDialog(facebookShareInfo.getContent())) {
                ShareDialog shareDialog = new ShareDialog(activity);
                shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Falls back to fixed text when the SDK passes a null result; onError does
                        // the same for a null exception.
                        _callback.onSuccess(result!=null ? result.toString() : "share success");
                    }

                    @Override
                    public void onCancel() {
                        _callback.onCancel();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        _callback.onFailed(e!=null ? e.getMessage() : "share failed");
                    }
                });

                shareDialog.show(facebookShareInfo.getContent());
            } else {
                ZLThirdLogUtil.logE(TAG_HEAD + "unsupported facebook share type");
                _callback.onFailed("unsupported facebook share type");
            }
        }
    }

    @Override
    public boolean isInitted() {
        // Both fields are set together in init's onInitialized callback, so this turns true only
        // once that callback has run.
        return mAccessTokenTracker != null && mCallbackManager != null;
    }

    @Override
    public void getUserInfo(Activity activity, ZLThirdSDKLoginCallback _callback) {
        super.getUserInfo(activity, _callback);

    }

    @Override
    public Object customAction(Activity activity, String functionName, Map<Object, Object> params, ZLThirdSDKCustomActionCallback _callback) {
        // functionName must be non-null. Only "invite" is handled, and the dialog shows only when
        // both "appLink" and "imageUrl" are present and the SDK can show it. Otherwise nothing
        // happens and the callback is not used. The method always returns null.
        if (functionName.equals("invite")) {
            String appLinkUrl = (String)params.get("appLink");
            String previewImageUrl = (String)params.get("imageUrl");
            if (appLinkUrl != null && previewImageUrl != null && AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).setPreviewImageUrl(previewImageUrl).build();
                AppInviteDialog.show(activity, content);
            }
        }
        return null;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // The tracker does not exist until init completes, so the lifecycle hooks skip it before
        // then.
        if (mAccessTokenTracker != null) {
            mAccessTokenTracker.startTracking();
        }
    }


    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (mAccessTokenTracker != null) {
            mAccessTokenTracker.stopTracking();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (mCallbackManager != null) {
            // Without this forwarding, the login and share callbacks registered on the manager
            // would never be called.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Picks what to report from the token pair. When a new token exists it passes that token and
     * its user id. When only the old one exists, as after a logout, it passes a null token and the
     * old user id. When neither exists it passes null for both. Nothing is reported while the base
     * class's expiry callback is null.
     */
    private void onLoginStateChange(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {
        if (mTokenExpiredCallback != null) {
            if (currentAccessToken != null) {
                mTokenExpiredCallback.onExpired(currentAccessToken.getToken(), currentAccessToken.getUserId());
            } else if (oldAccessToken != null) {
                mTokenExpiredCallback.onExpired(null, oldAccessToken.getUserId());
            } else {
                mTokenExpiredCallback.onExpired(null, null);
            }
        }
    }

    private LoginManager getLoginManager() {
        return LoginManager.getInstance();
    }

    /**
     * Checks the dialog's support for the content's own class (link, photo or video), so a
     * supported type the device can't show still yields false.
     */
    private boolean canShowShareDialog(ShareContent content) {
        boolean canShow = false;
        if (content != null) {
            if(content instanceof ShareLinkContent) {
                canShow = ShareDialog.canShow(ShareLinkContent.class);
            } else if(content instanceof SharePhotoContent) {
                canShow = ShareDialog.canShow(SharePhotoContent.class);
            } else if(content instanceof ShareVideoContent) {
                canShow = ShareDialog.canShow(ShareVideoContent.class);
            }
        }
        return canShow;
    }

}
