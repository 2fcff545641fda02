/*
 * Application subclass that passes itself to ZLThirdParty's ApplicationOnCreate right after the
 * platform's own onCreate.
 */
package com.fennolor.sdk.plugin;

import android.app.Application;

import com.fennolor.sharesdk.ZLThirdParty;

public class ZLSDKApplication  extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        ZLThirdParty.getInstance().ApplicationOnCreate(this);
    }
}
