/*
 * Sends a POST synchronously from run and calls the listener on that thread. Parameters become a
 * UTF-8 form body, as in HttpPostAsync. A 200 response calls onResponse with the body. A non-200
 * status, a read failure or an exception calls onError with eNetworkError, or with eNetworkTimeout
 * for a connect timeout.
 */
package com.fennolor.sdk.http;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP Post访问
 */
public class HttpPostClass extends HttpBaseClass {
    public HttpPostClass(String url, Hashtable<String, String> params,HttpResponseListener onResponse) {
        super(url, params, onResponse);
    }

    @Override
    public void run() {
        HttpPost request = null;
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            String value;
            // Null values are sent as empty strings, and the url gets no query string.
            for(Map.Entry<String, String> entry : params.entrySet()){
                value = entry.getValue();
                if(value != null){
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }else {
                    nvps.add(new BasicNameValuePair(entry.getKey(), ""));
                }
            }

            request = new HttpPost(url);
            request.setHeader("Host", HttpConstant.getZlSvrHost());
            request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

            HttpResponse httpResponse = this.getHttpClient().execute(request);

            StringBuffer bf = new StringBuffer("");

            // onResponse runs inside the try, so an exception it throws is caught below and also
            // produces an onError call.
            if (getResponse(httpResponse, bf)) {
                onResponse.onResponse(bf.toString());
            } else {
                LogUtil.LogE("HttpPostClassgetResponse error !");
                // Aborting releases the connection held by the failed request.
                request.abort();
                onResponse.onError(eNetworkError);
            }

        } catch (ConnectTimeoutException timeOutE) {
            request.abort();
            LogUtil.LogE("HttpPostClassTimeoutException url=" + url + "," + "params=" +params , timeOutE);
            onResponse.onError(eNetworkTimeout);
        } catch (Exception e) {
            if (request != null) {
                request.abort();
            }
            LogUtil.LogE("HttpPostClassException url=" + url + "," + "params=" + params, e);
            onResponse.onError(eNetworkError);
        }
    }
}
