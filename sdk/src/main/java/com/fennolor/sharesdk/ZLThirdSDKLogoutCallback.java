/*
 * Receives a logout outcome as a success or failure message.
 */
package com.fennolor.sharesdk;

public abstract class ZLThirdSDKLogoutCallback {
    public abstract void onSuccess(String message);
    public abstract void onFailed(String message);
}
