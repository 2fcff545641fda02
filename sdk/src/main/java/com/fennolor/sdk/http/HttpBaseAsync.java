/*
 * Runs one HTTP request as an Android AsyncTask and reports the result to an HttpResponseListener.
 * A subclass's doInBackground builds the request from url and httpParams and executes it on the
 * client from getHttpClient. It reads the body with getResponse and leaves the outcome in
 * stateCode and resultStr. onPostExecute then reads those two fields on the main thread. An empty
 * stateCode delivers resultStr to onResponse, and any other value goes to onError.
 */
package com.fennolor.sdk.http;

import android.os.AsyncTask;

import com.fennolor.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 对HTTP基本的访问操作
 */
public abstract class HttpBaseAsync extends AsyncTask {
    private static final String TAG = HttpBaseAsync.class.getSimpleName();
    protected DefaultHttpClient mhttpClient = null;
    /** 网络异常  */
    protected static final String eNetworkError = "info_msg_network_exception" ;

    /** 网络超时 */
    protected static final String eNetworkTimeout = "info_msg_network_timeout" ;

    /**
     * Empty means success. A failed request sets it to eNetworkError or eNetworkTimeout, and that
     * value becomes the onError text.
     */
    protected String stateCode = "";
    protected String url;
    protected String resultStr = "";
    protected HttpResponseListener onResponse;
    /**
     * Receives a copy of the caller's entries, so later edits to the caller's table do not change
     * this request.
     */
    protected Hashtable<String, String> httpParams = new Hashtable<String, String>();


    protected HttpBaseAsync(String url, Hashtable<String, String> params, HttpResponseListener onResponse) {
        this.url = url;
        this.onResponse = onResponse;
        if(params != null){
            httpParams.putAll(params);
        }
    }

    /**
     * 设置等待时间（超时时间）
     */
    protected DefaultHttpClient getHttpClient(){
        if(mhttpClient != null){
            mhttpClient = null;
        }

        try{
            // Connecting gives up after 6000 ms, and a read gives up after 30000 ms without data.
            // Expect-continue sends the Expect: 100-continue header and waits for the server
            // before sending a body.
            HttpParams params = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(params, 6000);
            HttpConnectionParams.setSoTimeout(params, 30000);

            //设置 HttpClient 支持 HTTP Version 1.1
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            //设置字符集
            HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
            //启用 Expect: 100-continue
            HttpProtocolParams.setUseExpectContinue(params, true);

            //设置线程安全的 HttpClient
            SchemeRegistry schReg = new SchemeRegistry();

            /** http 和 https 同时支持**/
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            // Only http on port 80 and https on port 443 are registered.
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", sf, 443));

            ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);
            //创建 HttpClient 实例
            mhttpClient = new DefaultHttpClient(connMgr,params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is null if any step above threw, because the old client was dropped before
        // rebuilding.
        return mhttpClient;

    }

    /**
     * 获取请求返回数据
     */

    protected boolean getResponse(HttpResponse httpResponse, StringBuffer result) {
        // Only status 200 counts. Any other code, including other 2xx codes, is logged and returns
        // false without reading the body.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            BufferedReader br = null;
            try {
                // Decodes with the platform default charset. readLine strips line ends, so a body
                // made of the lines "a" and "b" is appended as "ab". A read error leaves the
                // caller's buffer partly filled.
                br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
                LogUtil.LogD(TAG + "Http Response = " + result.toString());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.LogE(TAG + "getResponse Exception=" + e.getMessage());
                return false;
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
        LogUtil.LogE(TAG + "getResponse getStatusCode " + httpResponse.getStatusLine().getStatusCode() + " error !");
        return false;
    }

    /**
     * 停止访问
     */
    protected void onStop() {
        cancel(true);
    }

    /**
     * 完成HTTP访问后的业务处理
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            // A listener exception is caught and logged here instead of escaping onto the main
            // thread.
            if (stateCode.equals(""))
                onResponse.onResponse(resultStr);
            else
                onResponse.onError(stateCode);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.LogE(TAG + "onResponse Exception=" + e.getMessage());
        }

        mhttpClient = null;
        onStop();
    }

}
