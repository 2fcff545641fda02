/*
 * Receives the access token and open id whenever a token change is reported.
 */
package com.fennolor.sharesdk;

public abstract class ZLThirdSDKTokenExpiredCallback {
    public abstract void onExpired(String accesstoken, String openid);
}
