/*
 * Receives a request's response or failure message, each paired with an int value.
 */
package com.fennolor.sharesdk;

public abstract class ZLThirdSDKRequestCallback {
    public abstract void onComplete(String response, int i);
    public abstract void onFailed(String message, int i);
}
