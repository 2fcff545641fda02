/*
 * Starts third-party logins and one share action. Each public method maps a platform name to a
 * ZLThirdSDKConstant type, initialises that platform through the ZLThirdParty singleton when it is
 * not yet initialised, and then runs the action. For login, the token from the platform callback
 * is passed after a 100 ms delay to FennoLorSDK.checkSignature inside a
 * ThirdSDKGetSignCallbackListener. Failures and cancels close the loading dialog and show an
 * error. The class keeps no state besides its static string fields.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.os.Handler;

import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKFacebookShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKConstant;
import com.fennolor.sharesdk.ZLThirdSDKInitCallBack;
import com.fennolor.sharesdk.ZLThirdSDKLoginCallback;
import com.fennolor.sharesdk.ZLThirdSDKShareCallback;

import java.util.Map;

public class ThirdSDKUtils {
    /**
     * Prefix for messages logged from the init callbacks and the login callbacks.
     */
    private static String TAG_HEAD = "ThirdSDKUtils ";
    public static String BUNDLE_APPID = "bundle_appid";
    public static String BUNDLE_APPKEY = "bundle_appkey";
    /**
     * Names accepted by thirdLogin. getPlatformType maps each of them to a platform type, and any
     * other name maps to 0.
     */
    public static String PLATFORM_QQ = "qq";
    public static String PLATFORM_WX = "wechat";
    public static String PLATFORM_WB = "weibo";
    public static String PLATFORM_VK = "vk";

    public static String PLATFORM_FB = "facebook";
    public static String PLATFORM_GP = "googleplay";

    public static void thirdLogin(final Activity activity, final String platformname) {
        LogUtil.LogE("third Login "+platformname);

        // 0 means the name matched none of the PLATFORM_ constants. In that case the login stops
        // with only a log entry, and no dialog or callback follows.
        final int platformtype = getPlatformType(platformname);
        LogUtil.LogE("third Login "+platformname+", platform id:"+platformtype);
        if (platformtype == 0) {
            LogUtil.LogE("type name error");
            return;
        }
        // Only PLATFORM_WX counts as a code login; doLoginImpl uses this to choose which
        // constructor argument carries the token.
        final boolean isUseCode = isLoginWithCode(platformname);
        // Init runs once per platform type; later calls skip it and go straight to the login.
        if (ZLThirdParty.getInstance().isInitted(platformtype)) {
            LogUtil.LogE(platformname + " has initted");
            doLoginImpl(activity, platformtype, platformname, isUseCode);
            return;
        }
        // The parameters are final so the asynchronous callback can reuse them. On init failure
        // the message is only logged and no dialog appears.
        ZLThirdParty.getInstance().init(activity, platformtype, new ZLThirdSDKInitCallBack() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.LogI(TAG_HEAD + msg);
                doLoginImpl(activity, platformtype, platformname, isUseCode);
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.LogI(TAG_HEAD + msg);
            }
        });
    }

    /**
     * Follows the same init-then-act order as thirdLogin, but is fixed to PLATFORM_FB.
     */
    public static void shareAppToFacebook(final Activity activity, final Map<String,String> shareParams) {
        final int platformtype = getPlatformType(PLATFORM_FB);
        if (platformtype == 0) {
            LogUtil.LogE("type name error");
            return;
        }
        if (ZLThirdParty.getInstance().isInitted(platformtype)) {
            doShareAppToFacebook(activity, shareParams);
            return;
        }
        ZLThirdParty.getInstance().init(activity, platformtype, new ZLThirdSDKInitCallBack() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.LogI(TAG_HEAD + msg);
                doShareAppToFacebook(activity,shareParams);
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.LogI(TAG_HEAD + msg);
            }
        });
    }

    /**
     * Shows the loading dialog for every platform except PLATFORM_VK and PLATFORM_FB, then starts
     * the platform login. The failure and cancel callbacks close that dialog; on success it stays
     * open for the signature step.
     */
    private static void doLoginImpl(final Activity activity, int platformtype, final String platfrom_name, final boolean usecode) {
        if (!isNotShowLoading(platfrom_name)) {
            FennoLorSDK.showDailogLoading(activity, FennoLorSDK.getResourceMsg("info_msg_loading"));
        }
        ZLThirdParty.getInstance().login(activity, platformtype, new ZLThirdSDKLoginCallback() {
            @Override
            public void onSuccess(String userid, final String token, String extra, String msg) {
                LogUtil.LogE("third login success");
                // new Handler() binds to the current thread's Looper, so this callback must arrive
                // on a thread that has one. The runnable then runs 100 ms later on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With usecode the token goes in the second constructor argument and an
                        // empty string in the third; otherwise the two swap. For example, "wechat"
                        // yields (activity, token, "", "wechat").
                        if (usecode) {
                            FennoLorSDK.checkSignature(new ThirdSDKGetSignCallbackListener(activity, token, "", platfrom_name));
                        } else {
                            FennoLorSDK.checkSignature(new ThirdSDKGetSignCallbackListener(activity, "", token, platfrom_name));
                        }
                    }

                },100);
            }

            @Override
            public void onFailed(String msg) {
                // Closes the dialog even for platforms where doLoginImpl never showed it.
                FennoLorSDK.closeDailog();
                FennoLorSDK.showDailogError(activity, FennoLorSDK.getResourceString("error_msg_login_error"), null);
                LogUtil.LogI(TAG_HEAD + msg);
            }

            @Override
            public void onCancel() {
                FennoLorSDK.closeDailog();
                FennoLorSDK.showDailogError(activity, FennoLorSDK.getResourceString("error_msg_login_cancel"), null);
                LogUtil.LogI(TAG_HEAD + "user cancel");
            }
        });
    }

    /**
     * Returns without any callback if any of the four keys is missing. Empty strings still pass
     * the null check.
     */
    private static void doShareAppToFacebook(final Activity activity, final Map<String,String> shareParams) {
        String imageUrl = shareParams.get("imageUrl");
        String title = shareParams.get("title");
        String description = shareParams.get("description");
        String targetUrl = shareParams.get("targetUrl");

        if (imageUrl == null || title == null || description == null || targetUrl == null) {
            return;
        }
        // Use the facebook share info's builder to contain information.
        ZLThirdSDKFacebookShareInfo.Builder builder = new ZLThirdSDKFacebookShareInfo.Builder();
        ZLThirdSDKFacebookShareInfo info = builder.setTitle(title)
                .setDescription(description).setImageuri(imageUrl).setTargeturl(targetUrl).create();
        // Share outcomes are only logged; the caller receives no result.
        ZLThirdParty.getInstance().share(activity, info, new ZLThirdSDKShareCallback() {
            @Override
            public void onSuccess(String msg) {
                LogUtil.LogI("fb share img success:"+msg);
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.LogE("fb share img failed:"+msg);
            }

            @Override
            public void onCancel() {
                LogUtil.LogI("fb share img canceled");
            }
        });
    }

    /**
     * Uses an exact, case-sensitive match, so "QQ" yields 0 while "qq" yields PLATFORM_TYPE_QQ. An
     * unknown name or null also yields 0.
     */
    private static int getPlatformType(String platformname) {
        int platformtype = 0;
        if (PLATFORM_QQ.equals(platformname)) {
            platformtype = ZLThirdSDKConstant.PLATFORM_TYPE_QQ;
        } else if (PLATFORM_WB.equals(platformname)) {
            platformtype = ZLThirdSDKConstant.PLATFORM_TYPE_WB;
        } else if (PLATFORM_WX.equals(platformname)) {
            platformtype = ZLThirdSDKConstant.PLATFORM_TYPE_WX;
        } else if (PLATFORM_FB.equals(platformname)) {
            platformtype = ZLThirdSDKConstant.PLATFORM_TYPE_FB;
        } else if (PLATFORM_GP.equals(platformname)) {
            platformtype = ZLThirdSDKConstant.PLATFORM_TYPE_GP;
        } else if (PLATFORM_VK.equals(platformname)) {
            platformtype = ZLThirdSDKConstant.PLATFORM_TYPE_VK;
        }
        return platformtype;
    }
    private static boolean isLoginWithCode(String platformname) {
        return PLATFORM_WX.equals(platformname);
    }
    /**
     * Platforms for which doLoginImpl skips the loading dialog.
     */
    private static boolean isNotShowLoading(String platformname) {
        return PLATFORM_VK.equals(platformname)||PLATFORM_FB.equals(platformname);
    }
}
