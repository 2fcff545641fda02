/*
 * Share payload that names its platform and share type and can perform its own share.
 */
package com.fennolor.sharesdk;

import android.app.Activity;

public abstract class ZLThirdSDKShareInfo {
    public abstract int getPlatform();
    public abstract int getType();
    public abstract void share(Activity activity, ZLThirdSDKShareCallback _callback);
}
