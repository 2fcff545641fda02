/*
 * Shows the account user center as a server web page. onCreate posts the app id, the user id and
 * token from the launching Intent, the signature and device data to the server, and a WebView
 * shows the result. MyWebViewClient and MyWebChromeClient drive a loading dialog with a 15-second
 * timeout, SSL error handling, and native JavaScript alert and confirm dialogs. The page calls
 * back through the ObjectForJS bridge, registered as "usercenter", to rewrite the stored current
 * account or to close the SDK screens. Account state lives in FennoLorSDK.mAccountInfo, shared
 * with the rest of the SDK.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;

public class ZLUserCenterWebActivity extends Activity {

    private WebView mWebview = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout name gets the SDK's layout postfix appended; a lookup result of 0 or less
        // means no such layout, so the activity closes before touching any views.
        int contentview = FennoLorSDK.getResourceId("sdk_usercenter_webview" + FennoLorSDK.getLayoutPostfix(), "layout");
        if (contentview <= 0) {
            finish();
            return;
        }

        super.setContentView(contentview);
        // Registering with FennoLorSDK lets closeUsercenter and the SSL error path close this
        // screen through the SDK.
        FennoLorSDK.addActivity(this);
        FennoLorSDK.setActivityScreenOrientation(this);
        Intent intent = getIntent();
        mWebview = (WebView) findViewById(FennoLorSDK.getResourceId("webview_sdk_usercenter"));
        // No cache and a cleared cache make each open fetch the page fresh, so it always reflects
        // the current token.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.clearCache(true);
        mWebview.setWebViewClient(new MyWebViewClient());
        mWebview.setWebChromeClient(new MyWebChromeClient());
        // JavaScript must be on for the page to reach the "usercenter" bridge and to raise alerts
        // and confirms handled below.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.addJavascriptInterface(new ObjectForJS(), "usercenter");

        Bundle bundle = intent.getExtras();
        // The WebView is already set up at this point, but without extras there is no user id or
        // token to post, so the screen closes.
        if (bundle == null) {
            LogUtil.LogE("usercenter intent param error");
            finish();
            return;
        }

        // Parameters are given as alternating name and value pairs. openid and token come from the
        // Intent extras "userid" and "token".
        Hashtable<String, String> locaParams = StringUtil.ofTable("appid", HttpConstant.getZlAppId(),
                "openid", bundle.getString("userid"),
                "sig", FennoLorSDK.getLocalSignature(),
                "device_uuid", FennoLorSDK.getDeviceId(),
                "token", bundle.getString("token"),
                "device_type", DeviceUtil.getDeviceType(this));

        try {
            // The form-encoded parameters are sent as a POST body. If encoding fails, only the
            // stack trace is printed and no page is loaded, while the activity stays open.
            byte[] postData = StringUtil.formatParams(locaParams).getBytes();
            mWebview.postUrl(HttpConstant.getZlSvrUrl() +
                    "/usercenter/getusercenterjsp", postData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // only the parameter names are logged, the values hold the signature and token
        LogUtil.LogI("ZLUserCenterWebActivity param=" + locaParams.keySet().toString());
        LogUtil.LogE("ZLUserCenterWebActivity start!");
    }

    // ***************************************************************************************
    // * Dialog
    // ***************************************************************************************
    private void showProgressDialog() {
        // The loading dialog reuses the "info_msg_paying" resource text.
        FennoLorSDK.showDailogLoading(ZLUserCenterWebActivity.this,
                FennoLorSDK.getResourceMsg("info_msg_paying"));
    }

    private void dismissProgressDialog() {
        FennoLorSDK.closeDailog();
    }


    // ***************************************************************************************
    // * WebViewClient
    // ***************************************************************************************
    private class MyWebViewClient extends WebViewClient {
        /**
         * True while a page is loading; it decides whether page finish or the timeout still needs
         * to close the loading dialog.
         */
        private boolean loadingflag = true;
        private Handler mHandler;
        private Runnable mTimer;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.LogD("ZLUserCenterWebActivity onPageFinished" + url);
            // The dialog is dismissed only if nothing else, such as the SSL error path, has
            // already cleared the loading state.
            if (loadingflag) {
                dismissProgressDialog();
            }
            loadingflag = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.LogD("ZLUserCenterWebActivity onPageStarted" + url);
            showProgressDialog();
            loadingflag = true;
            // Load timeout
            mHandler = new Handler();
            mTimer = new Runnable() {
                @Override
                public void run() {
                    // After 15000 ms with the page still loading, the dialog is closed but
                    // loadingflag stays true, so a later onPageFinished also calls
                    // dismissProgressDialog.
                    if (loadingflag) {
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mTimer);
                            mHandler = null;
                        }
                        if (mTimer != null) {
                            mTimer = null;
                        }
                        FennoLorSDK.closeDailog();
                    }
                }
            };
            mHandler.postDelayed(mTimer, 15000);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Clearing the flag stops onPageFinished and the timer from closing the error dialog
            // shown next.
            loadingflag = false;
            // cancel() refuses the certificate, so the page is not loaded; the user's only way on
            // is the error dialog, whose callback finishes this activity through the SDK.
            handler.cancel();
            FennoLorSDK.showDailogError(ZLUserCenterWebActivity.this,
                    FennoLorSDK.getResourceString("error_ssl_certificate"), new ZLCallbackListener() {
                @Override
                public void onResponse(final int code, String msg) {
                    FennoLorSDK.finishActivity(ZLUserCenterWebActivity.this);
                }
            });
            mWebview.stopLoading();
        }

        /**
         * Returns true for any URL containing "order/ret.do" and stops that load. The "code="
         * value is parsed as an integer, and a non-numeric value throws and is caught, but the
         * result is not kept or returned either way.
         */
        public boolean urlIntercept(WebView view, String url) {
            boolean flag = false;
            if (url.contains("order/ret.do")) {
                try {
                    // The single-argument decode uses the platform default charset. Everything
                    // after the first "?" is then split on "&".
                    String urlsb = URLDecoder.decode(url);
                    //get params
                    String params = urlsb.substring(urlsb.indexOf("?") + 1);
                    String[] kv = params.split("\\&");
                    if (kv != null && kv.length > 0) {
                        for (String s : kv) {
                            if (s.contains("code=")) {
                                String code = s.substring(s.indexOf("=") + 1);
                                Integer.parseInt(code);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.stopLoading();
                flag = true;
            }
            return flag;
        }
    }

    // ***************************************************************************************
    // * WebChromeClient
    // ***************************************************************************************
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A native dialog stands in for the WebView's own alert, and returning true tells the
            // WebView not to show one.
            AlertDialog.Builder builder = new AlertDialog.Builder(ZLUserCenterWebActivity.this);
            builder.setMessage(message).setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"), null);
            builder.create().show();
            // The alert is confirmed at once, so page script continues without waiting for the
            // user to tap the button.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ZLUserCenterWebActivity.this);
            // Every way out of this dialog answers the JsResult (OK confirms; Cancel or dismissing
            // cancels), so page script waiting on confirm() never hangs.
            builder.setMessage(message)
                    .setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(FennoLorSDK.getResourceString("plugin_tip_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            result.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            result.cancel();
                        }
                    })
                    .create().show();
            return true;
        }
    }

    // ***************************************************************************************
    // * JavascriptInterface
    // ***************************************************************************************
    private class ObjectForJS {
        // 根据openid更新sdk本地的token
        @JavascriptInterface
        public void updateTokenToClient(String openid, String showname, String showtype, String usertype, String token, String cellphone, String email, String lastlogintime) {
            // Called from page script on a WebView background thread, not the UI thread. Each
            // guard below logs and returns without changing stored data.
            if (FennoLorSDK.mAccountInfo == null) {
                LogUtil.LogE("ZLUserCenterWebActivity    updateTokenToClient : account info is null");
                return;
            }

            AccountKey accountKey = FennoLorSDK.mAccountInfo.getCurAccount();
            if (accountKey == null) {
                LogUtil.LogE("ZLUserCenterWebActivity    updateTokenToClient : cur account key is null");
                return;
            }

            Map<String, String> curAccountMap = FennoLorSDK.mAccountInfo.getAccountMap(accountKey);
            if (curAccountMap == null || curAccountMap.isEmpty()) {
                LogUtil.LogE("ZLUserCenterWebActivity    updateTokenToClient : account info is empty");
                return;
            }

            String saveUserid = curAccountMap.get("userid");
            // The update is applied only when the page's openid equals the user id stored for the
            // current account. lastlogintime is accepted but not stored.
            if (!saveUserid.equals(openid)) {
                LogUtil.LogE("ZLUserCenterWebActivity    updateTokenToClient : update opendi not match local info");
                return;
            }
            curAccountMap.put("userid", openid);
            curAccountMap.put("token", token);
            curAccountMap.put("usertype", usertype);
            curAccountMap.put("showname", showname);
            curAccountMap.put("showtype", showtype);
            curAccountMap.put("cellphone", cellphone);
            curAccountMap.put("email", email);

            // The entry under the current key is removed, then the updated map is saved with the
            // page's usertype. usertype must be a decimal integer string for Integer.valueOf to
            // succeed.
            FennoLorSDK.mAccountInfo.removeAccountType(accountKey);
            FennoLorSDK.mAccountInfo.saveAccountInfo(Integer.valueOf(usertype), curAccountMap);
        }

        // 关闭账号管理界面
        @JavascriptInterface
        public void closeUsercenter() {
            // Closing goes through FennoLorSDK.clearActivitys, which covers the activities
            // registered with addActivity, this one included.
            FennoLorSDK.clearActivitys();
        }
    }
}
