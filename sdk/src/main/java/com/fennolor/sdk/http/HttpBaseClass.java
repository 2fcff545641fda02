/*
 * Base for HTTP requests that run synchronously inside Runnable.run. A subclass builds its request
 * from url and params, executes it on a fresh client from getHttpClient and reads the body with
 * getResponse. It then calls the listener directly on the thread that ran it, so callbacks do not
 * arrive on the main thread.
 */
package com.fennolor.sdk.http;

import com.fennolor.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 对HTTP基本的访问操作
 */
//TODO 这个类和HttpBaseAsync很类似，这是不应该的。
public abstract class HttpBaseClass implements Runnable {
    private static final String TAG = HttpBaseClass.class.getSimpleName();
    /** 网络异常  */
    protected static final String eNetworkError = "info_msg_network_exception" ;

    /** 网络超时 */
    protected static final String eNetworkTimeout = "info_msg_network_timeout" ;

    protected String url;
    protected HttpResponseListener onResponse;
    /**
     * Holds a copy of the caller's entries. A null argument leaves it empty, and subclasses then
     * send no parameters.
     */
    protected Hashtable<String, String> params = new Hashtable<String, String>();

    protected HttpBaseClass(String url, Hashtable<String,String> params, HttpResponseListener onResponse) {
        this.url = url;
        this.onResponse = onResponse;
        if(params != null){
            this.params.putAll(params);
        }
    }

    /**
     * 设置等待时间（超时时间）
     */
    protected DefaultHttpClient getHttpClient(){
        // Each call builds a new client with its own default connection handling. Both the connect
        // limit and the read limit are 6 * 1000 = 6000 ms, so reads time out sooner than in
        // HttpBaseAsync.
        HttpParams params = new BasicHttpParams();
        // 设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(params, 6 * 1000);
        HttpConnectionParams.setSoTimeout(params, 6 * 1000);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        return httpClient;
    }

    /**
     * 获取请求返回数据
     */

    protected boolean getResponse(HttpResponse httpResponse, StringBuffer result) {
        // Only status 200 reads the body, which is decoded with the platform default charset and
        // joined without line breaks. Other codes are logged without the code and return false,
        // and so does a read exception.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            BufferedReader br = null;
            try {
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
        LogUtil.LogE(TAG + "getResponse getStatusCode error !");
        return false;
    }
}
