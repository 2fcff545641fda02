/*
 * Static entry points that check their arguments and start one request each. httpPost and httpGet
 * run HttpPostClass or HttpGetClass on a new Thread, so the listener is called on that thread.
 * httpPostAsync and httpGetAsync execute HttpPostAsync or HttpGetAsync, whose listener calls
 * arrive on the main thread.
 */
package com.fennolor.sdk.http;

import android.os.Looper;

import com.fennolor.sdk.util.LogUtil;

import java.util.Hashtable;

/**
 * 操作HTTP请求
 */
public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();

    /**
     * HTTP Post访问
     * @param url
     * @param params
     * @param onResponse
     */
    public static void httpPost(String url, Hashtable<String, String> params, HttpResponseListener onResponse) {
        // params must be non-null even when there is nothing to send, so pass an empty table. A
        // bad argument calls onError at once on the caller's thread, if a listener was given, and
        // starts nothing.
        if ((url == null) || (params == null) || (onResponse == null)) {
            if (onResponse != null) {
                onResponse.onError(TAG + " httpPost url or params or onResponse is null !");
            }
            LogUtil.LogE(TAG + " httpPost url or params is null !");
            return;
        }
        new Thread(new HttpPostClass(url, params, onResponse)).start();
    }

    /**
     * HTTP Get访问
     * @param url
     * @param params
     * @param onResponse
     */
    public static void httpGet(String url, Hashtable<String, String> params, HttpResponseListener onResponse) {
        if ((url == null) || (params == null) || (onResponse == null)) {
            if (onResponse != null) {
                onResponse.onError(TAG + " httpGet url or params or onResponse is null !");
            }
            LogUtil.LogE(TAG + " httpGet url or params is null !");
            return;
        }

       new Thread(new HttpGetClass(url, params, onResponse)).start();
    }

    /**
     * HTTP Post访问
     * @param url
     * @param params
     * @param onResponse
     */
    public static void httpPostAsync(String url, Hashtable<String, String> params, HttpResponseListener onResponse) {
        if ((url == null) || (params == null) || (onResponse == null)) {
            if (onResponse != null) {
                onResponse.onError(TAG + " httpPost url or params or onResponse is null !");
            }
            LogUtil.LogE(TAG + " httpPost url or params is null !");
            return;
        }


        // Off the main thread, the exception is built only to be logged: no task starts and the
        // listener gets no callback. AsyncTask.execute must be called from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("must run in ui thread");
            } catch (Exception e) {
                LogUtil.LogE("httpPostAsync call error", e);
            }

        } else {
            new HttpPostAsync(url, params, onResponse).execute();
        }
    }

    /**
     * HTTP Get访问
     * @param url
     * @param params
     * @param onResponse
     */
    public static void httpGetAsync(String url, Hashtable<String, String> params, HttpResponseListener onResponse) {
        if ((url == null) || (params == null) || (onResponse == null)) {
            if (onResponse != null) {
                onResponse.onError(TAG + " httpGet url or params or onResponse is null !");
            }
            LogUtil.LogE(TAG + " httpGet url or params is null !");
            return;
        }
        // Starts the task with no arguments, because the request data is already held in the
        // task's fields.
        new HttpGetAsync(url, params, onResponse).execute();
    }


}
