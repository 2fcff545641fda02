/*
 * Shows the SDK's agreement page in a WebView inside an activity registered with FennoLorSDK.
 * onCreate picks the layout by name plus getLayoutPostfix and wires two buttons to finish the
 * activity. It then sets up the WebView with no caching, JavaScript, custom clients and a bridge
 * object before loading the page. MyWebViewClient shows the SDK loading dialog when a page starts
 * and hides it when the page finishes, hits an SSL error, or stays loading for 15 seconds.
 * MyWebChromeClient turns page alerts and confirms into native dialogs, and ObjectForJS lets page
 * script close the SDK activities.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.LogUtil;

import java.net.URLDecoder;

public class ZLAgreementWebActivity extends Activity {

    /**
     * Assigned only when the layout resource is found; otherwise the activity finishes without
     * creating it.
     */
    private WebView mWebview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-positive id means the layout for the current postfix is not in the app. The
        // activity then finishes without setting content, registering itself or loading anything.
        int resourceId = FennoLorSDK.getResourceId("sdk_agreement_webview" + FennoLorSDK.getLayoutPostfix(), "layout");
        if(resourceId <= 0){
            finish();
        }else{
            super.setContentView(resourceId);
            FennoLorSDK.addActivity(this);
            FennoLorSDK.setActivityScreenOrientation(this);
            Button button_return = (Button) findViewById(FennoLorSDK.getResourceId("button_return"));
            button_return.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FennoLorSDK.finishActivity(ZLAgreementWebActivity.class);
                }
            });
            Button button_close = (Button) findViewById(FennoLorSDK.getResourceId("button_close"));
            button_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FennoLorSDK.finishActivity(ZLAgreementWebActivity.class);
                }
            });
            mWebview = (WebView) findViewById(FennoLorSDK.getResourceId("webview_sdk_agreement"));
            // The no-cache mode plus clearCache(true) make each opening fetch the page again
            // instead of showing a stored copy.
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebview.clearCache(true);
            mWebview.setWebViewClient(new MyWebViewClient());
            mWebview.setWebChromeClient(new MyWebChromeClient());
            mWebview.getSettings().setJavaScriptEnabled(true);
            // Page script reaches ObjectForJS under the name "agreement". Its annotated methods
            // run on a WebView background thread, not the UI thread.
            mWebview.addJavascriptInterface(new ObjectForJS(), "agreement");
            mWebview.loadUrl("https://res.example/agreement/agreement-overseas.html",null);

            LogUtil.LogE("ZLAgreementWebActivity start!");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key through FennoLorSDK.finishActivity, and super.onKeyDown is not
        // called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 监控/拦截/屏蔽返回键
            FennoLorSDK.finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Runs on every destroy, including the early finish when the layout is missing.
        FennoLorSDK.dismiss();
    }

    private void dismissProgressDialog(){
        FennoLorSDK.closeDailog();
    }

    private void showProgressDialog(){
        FennoLorSDK.showDailogLoading(this, FennoLorSDK.getResourceMsg("info_msg_loading"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private class MyWebViewClient extends WebViewClient{

        /**
         * True while a page is loading. The timeout runnable acts only while it is still true.
         */
        private boolean loadingflag = true;
        /**
         * Handler and runnable for the load timeout; a new pair is created on each onPageStarted.
         */
        private Handler mHandler;
        private Runnable mTimer;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the dialog shown in onPageStarted and disarms the timeout by clearing the
            // flag.
            dismissProgressDialog();
            loadingflag = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.LogD("ZLAgreementWebActivity"+url);

            showProgressDialog();
            loadingflag = true;
            // Bound to the thread that runs WebViewClient callbacks, so the timer also fires
            // there.
            mHandler = new Handler();
            // 加载超时后关闭加载框
            mTimer = new Runnable() {
                @Override
                public void run() {
                    // If the page finished or an SSL error came first, the flag is false and
                    // nothing happens. Otherwise, 15000 ms after the start, the runnable drops its
                    // references and closes the dialog while the page keeps loading.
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

        // 处理SSL证书验证错误造成的白屏现象，默认系统拒绝被认为不安全的SSL证书
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Clearing the flag keeps the pending timeout from acting. The error dialog's callback
            // finishes the activity once the user answers it.
            loadingflag = false;
            handler.cancel();// Android默认的处理方式
            FennoLorSDK.showDailogError(ZLAgreementWebActivity.this,FennoLorSDK.getResourceString("error_ssl_certificate"),
                    new ZLCallbackListener() {
                        @Override
                        public void onResponse(int code, String msg) {
                            FennoLorSDK.finishActivity(ZLAgreementWebActivity.this);
                        }
                    });
        }

		public boolean urlIntercept(WebView view, String url) {
			boolean flag = false;
			if (url.contains("order/ret.do")) {
				String urldecode;
				try {
					urldecode = URLDecoder.decode(url);
					final String paramsStr = urldecode
							.substring(urldecode.indexOf("?") + 1);
					final String[] params = paramsStr.split("\\&");
					if (params != null && params.length > 0) {
						for (String param : params) {
							if (param.contains("code=")) {
								Integer.parseInt(param.substring(param
										.indexOf("=") + 1));
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				flag = true;
				view.stopLoading();
			}
			return flag;
		}
    }

    private class MyWebChromeClient extends WebChromeClient {
        // 处理javascript中的alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The JsResult is confirmed at once, so page script resumes without waiting for the
            // user. Returning true tells the WebView not to show its own alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(ZLAgreementWebActivity.this);
            builder.setMessage(message).setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"), null);
            builder.create().show();
            result.confirm();
            return true;
        }

        // 处理javascript中的confirm
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Confirms on the positive button and cancels on the negative button or on cancelling
            // the dialog. Each of these exits therefore resolves the JsResult, so the page's
            // confirm() does not stay blocked.
            new AlertDialog.Builder(ZLAgreementWebActivity.this)
                    .setMessage(message)
                    .setPositiveButton(FennoLorSDK.getResourceString("plugin_tip_sure"),
                            new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(FennoLorSDK.getResourceString("plugin_tip_cancel"), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener(){
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .create()
                    .show();
            return true;
        }
    }

    /**
     * Methods here are exposed to page JavaScript under the name given to addJavascriptInterface
     * in onCreate.
     */
    private class ObjectForJS{
        @JavascriptInterface
        public void close(){
            LogUtil.LogE("ZLPayWebActivity    close web pay!");
            // Calls clearActivitys rather than finishing only this activity.
            FennoLorSDK.clearActivitys();
        }
    }
}
