/*
 * POST variant of HttpBaseAsync. doInBackground turns httpParams into a UTF-8 form body and sends
 * it to url with the Host header replaced. It stores the body in resultStr or an error key in
 * stateCode, and onPostExecute delivers that on the main thread.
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
public class HttpPostAsync extends HttpBaseAsync {

    protected HttpPostAsync(String url, Hashtable<String, String> params,HttpResponseListener onResponse) {
        super(url, params, onResponse);
    }

    /**
     * 后台运行HTTP访问
     *  对于 POST 方法，则需要将参数存放到请求实例中的实体对象里面
     */
    @Override
    protected Object doInBackground(Object[] params) {

        HttpPost request = null;
        try {
            // A null value is sent as an empty string rather than dropped.
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            String value;
            for(Map.Entry<String, String> entry : httpParams.entrySet()){
                value = entry.getValue();
                if(value != null){
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }else {
                    nvps.add(new BasicNameValuePair(entry.getKey(), ""));
                }
            }

            request = new HttpPost(url);
            request.setHeader("Host", HttpConstant.getZlSvrHost());
            // UrlEncodedFormEntity encodes names and values and sets the form content type. {q="a
            // b", n="1"} becomes a body such as "q=a+b&n=1", in Hashtable order.
            request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

            HttpResponse httpResponse = this.getHttpClient().execute(request);

            StringBuffer bf = new StringBuffer("");

            // A non-200 status or a read error aborts the request to release its connection and
            // clears resultStr.
            if (getResponse(httpResponse, bf)) {
                stateCode = "";
                resultStr = bf.toString();
            } else {
                request.abort();
                stateCode = eNetworkError;
                resultStr = "";
            }

        } catch (ConnectTimeoutException timeOutE) {
            request.abort();
            LogUtil.LogE("HttpPostClassTimeoutException url=" + url + "," + "params=" + params, timeOutE);
            stateCode = eNetworkTimeout;
            resultStr = "";
        } catch (Exception e) {
            if (request != null) {
                request.abort();
            }
            LogUtil.LogE("HttpPostClassException url=" + url + "," + "params=" + params, e);
            stateCode = eNetworkError;
            resultStr = "";
        }

        // Results go through stateCode and resultStr, not through this value.
        return null;
    }

}
