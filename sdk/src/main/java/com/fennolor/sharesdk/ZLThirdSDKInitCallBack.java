/*
 * Receives a platform's init outcome as a message string.
 */
package com.fennolor.sharesdk;

public abstract class ZLThirdSDKInitCallBack {
    public abstract void onSuccess(String result);
    public abstract void onFailed(String result);
}
