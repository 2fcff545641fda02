/*
 * Sends a GET synchronously from run and reports to the listener on that same thread. The query
 * string is built by formatParams in the same way as in HttpGetAsync, and the Host header is
 * replaced. A 200 response calls onResponse with the body. A non-200 status, a read failure or any
 * exception calls onError.
 */
package com.fennolor.sdk.http;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * HTTP Get访问
 */
public class HttpGetClass extends HttpBaseClass {
    public HttpGetClass(String url, Hashtable<String, String> params, HttpResponseListener onResponse) {
        super(url, params, onResponse);
    }

    /**
     * 格式化参数
     *
     * @return
     * @throws UnsupportedEncodingException
     */
    private String formatParams() throws UnsupportedEncodingException {
        // Returns "" when there are no parameters. Otherwise it joins key=value pairs with '&' and
        // URL-encodes the values in UTF-8; for example, {q="a b"} gives "q=a+b".
        if(params.isEmpty()){
            return "";
        }else {
            StringBuffer bf = new StringBuffer("");
            String key, value;
            for(Map.Entry<String, String> entry : params.entrySet()){
                key = entry.getKey();
                bf.append(key).append("=");
                value = entry.getValue();
                if(value != null){
                    bf.append(URLEncoder.encode(value, "UTF-8")).append("&");
                }else {
                    bf.append("").append("&");
                }

            }
            return bf.deleteCharAt(bf.length()-1).toString();
        }
    }

    @Override
    public void run() {
        HttpGet request = null;
        try {
            String strURL ;
            // An empty table sends url unchanged, with no '?' appended.
            if(params.isEmpty()){
                strURL = url;
            }else{
                strURL = url + "?" + formatParams();
            }

            request = new HttpGet(strURL);
            request.setHeader("Host", HttpConstant.getZlSvrHost());


            HttpResponse httpResponse = this.getHttpClient().execute(request);

            StringBuffer bf = new StringBuffer("");

            if (getResponse(httpResponse, bf)) {
                onResponse.onResponse(bf.toString());
            } else {
                request.abort();
                onResponse.onError(eNetworkError);
            }

        } catch (ConnectTimeoutException timeOutE) {
            // A connect timeout produces eNetworkTimeout. Every other exception produces
            // eNetworkError, including one thrown by onResponse itself inside the try.
            request.abort();
            LogUtil.LogE("HttpGetClassTimeoutException url=" + url + "," + "params=" + params,timeOutE);
            onResponse.onError(eNetworkTimeout);
        } catch (Exception e) {
            if (request != null) {
                request.abort();
            }
            LogUtil.LogE("HttpGetClassException url=" + url + "," + "params=" + params,e);
            onResponse.onError(eNetworkError);
        }
    }


}
