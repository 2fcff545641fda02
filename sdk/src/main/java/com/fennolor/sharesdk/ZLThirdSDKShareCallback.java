/*
 * Receives a share outcome: a success message, a failure message, or cancellation.
 */
package com.fennolor.sharesdk;

public abstract class ZLThirdSDKShareCallback {
    public abstract void onSuccess(String message);
    public abstract void onFailed(String message);
    public abstract void onCancel();
}
