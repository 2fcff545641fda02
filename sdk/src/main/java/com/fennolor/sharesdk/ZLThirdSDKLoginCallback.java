/*
 * Receives a login outcome: user id, token, expiry and open id, a failure message, or
 * cancellation.
 */
package com.fennolor.sharesdk;

public abstract class ZLThirdSDKLoginCallback {
    public abstract void onSuccess(String id, String accesstoken, String expiresin, String openId);
    public abstract void onFailed(String message);
    public abstract void onCancel();
}
