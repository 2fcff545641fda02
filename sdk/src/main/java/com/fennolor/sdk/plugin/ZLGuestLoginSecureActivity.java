/*
 * Asks the player to confirm a guest login and, on confirmation, sends a guest login request to
 * the server. The confirm handler runs only if the current context check passes and the network is
 * up. After FennoLorSDK.checkSignature calls back, it shows a loading dialog, gathers device
 * details and any saved guest token, and posts them to /api/guestlogin. GuestLoginResponse handles
 * the reply. Cancel simply finishes this screen.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.DeviceUtil;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;

public class ZLGuestLoginSecureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	LogUtil.LogE("ZLGuestLoginSecureActivity onCreate!");
        super.onCreate(savedInstanceState);
        int layout_id=FennoLorSDK.getResourceId("sdk_activity_guest_security"+FennoLorSDK.getLayoutPostfix(), "layout");
        if(layout_id <= 0){
            finish();
        }else{
            super.setContentView(layout_id);
            FennoLorSDK.addActivity(this);
            FennoLorSDK.setActivityScreenOrientation(this);
            
            Button loginButton = (Button)this.findViewById(FennoLorSDK.getResourceId("button_guest_login_sure"));
            Button cancelButton = (Button)this.findViewById(FennoLorSDK.getResourceId("button_guest_login_cancel"));
            
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(FennoLorSDK.checkCurContext()){
						if(!DeviceUtil.isNetworkAvailable(ZLGuestLoginSecureActivity.this)){
	                		LogUtil.LogE(" register isNetworkAvailable error !");
	                		FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("info_msg_has_no_network"));
	                		return;
	                	}
	                	// The request is built only inside the checkSignature callback, so the sig
	                	// parameter reads the local signature after that check has responded.
	                	FennoLorSDK.checkSignature(new ZLGetSignCallbackListener() {
							
							@Override
							public void onResponse() {
								FennoLorSDK.showDailogLoading(ZLGuestLoginSecureActivity.this, FennoLorSDK.getResourceMsg("info_msg_loading"));
								String memory = DeviceUtil.getSystemMemory(FennoLorSDK.mContext); //获取系统内存
				                String access = DeviceUtil.getNetworkAccess(FennoLorSDK.mContext);//获取是否连网
				                // The idfa field is always sent empty from this path.
				                String idfa = "";
				                final Hashtable<String, String> extend_infoTable = StringUtil.ofTable("memory", memory,
				                        "network_access",access,"idfa", idfa);
				                String extend_infoStr = JSONUtil.toJsonString(extend_infoTable);
				                // A saved token is reused only when the current account exists and
				                // is a guest account; otherwise the token is sent empty.
				                String guestToken = "";
				                if(FennoLorSDK.mAccountInfo!=null){
				                	AccountKey curType = FennoLorSDK.mAccountInfo.getCurAccount();
				                	if(curType!=null && AccountType.isGuestUser(curType.getAccountType())){
				                		guestToken = FennoLorSDK.mAccountInfo.getSaveToken(curType);
				                	}
				                }
				                // getSaveToken may return null, which is replaced with an empty
				                // string so the token parameter is never null.
				                if(guestToken==null){
				                	guestToken = "";
				                }
				                // The log shows only whether a token is present, never its value.
				                LogUtil.LogE("guestToken:"+(guestToken.isEmpty()?"":"***"));
				                final Hashtable<String, String> paramTable = StringUtil.ofTable("appid",HttpConstant.getZlAppId(),
				                        "token",guestToken,
				                        "device_uuid",FennoLorSDK.getDeviceId(),
				                        "device_type",DeviceUtil.getDeviceType(ZLGuestLoginSecureActivity.this),
				                        "device_model",DeviceUtil.getDeviceModel(),
				                        "device_sys",DeviceUtil.getAndroidSysVersion(),
				                        "device_carrier",DeviceUtil.getDeviceCarrier(FennoLorSDK.mContext),
				                        "extend_info",extend_infoStr == null?"":extend_infoStr,
				                        "sig",FennoLorSDK.getLocalSignature());
				                // One response handler is created per confirmation click and given
				                // this activity as its context.
				                final GuestLoginResponse mGuestLoginResponse = new GuestLoginResponse(ZLGuestLoginSecureActivity.this);
				                
				                ZLGuestLoginSecureActivity.this.runOnUiThread(new Runnable() {
				                    @Override
				                    public void run() {
				                        // The request is posted from the UI thread via
				                        // runOnUiThread.
				                        HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/guestlogin",
				                                paramTable, mGuestLoginResponse);
				                    }
				                });
							}
						});
	                	
                	}
                	
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Cancel uses plain finish rather than FennoLorSDK.finishActivity, even though
                	// the activity was registered through addActivity.
                	ZLGuestLoginSecureActivity.this.finish();
                }
            });
            LogUtil.LogE("ZLGuestLoginSecureActivity start!");
        }
    }
}
