/*
 * Receives a request's outcome: the response text, or an error key or message.
 */
package com.fennolor.sdk.http;

/**
 * 处理服务器返回信息
 */
public interface HttpResponseListener {
    void onResponse(String responseText);
    void onError(String errorText);
}
