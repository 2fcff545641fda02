/*
 * Handles the reply to a guest login. On retcode "0" it clears SDK activities and reconciles
 * accountType, which starts as guestType, with the server's usertype. It then either saves a guest
 * account and opens ZLGuestLoginActivity, or replaces the guest entry with the upgraded account.
 * Error codes show a dialog or a toast.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.AccountKey;
import com.fennolor.sdk.util.AccountType;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class GuestLoginResponse implements HttpResponseListener {
	protected Activity mContext = null;
	protected int accountType;

	public GuestLoginResponse(Activity context) {
		mContext = context;
		accountType = AccountType.guestType;
	}

	public void onResponse(String responseText) {
		LogUtil.LogD("GuestLoginResponse=" + responseText);
		Map<String, String> retMap = JSONUtil.getStringMap(responseText);

		FennoLorSDK.closeDailog();
		String retcode = retMap.get("retcode");
		if (retcode != null && !"".equals(retcode)) {
			if (!retcode.equals("0")) {
				if (!FennoLorSDK.checkErrorType(retcode)) {
					// For this code a non-empty "forbid_message" from the server is shown instead
					// of the generic description.
					if ("10072".equals(retcode)) {
						String forbid_message = retMap.get("forbid_message").toString();
						if(forbid_message != null && !"".equals(forbid_message)){
							FennoLorSDK.showDailogError(mContext, forbid_message,
									null);
						} else {
							FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode),
									null);
						}
					} else {
						// Other codes show the code's description and the login-error text joined
						// by a full-width comma. If checkCurContext allows, the user is then moved
						// to ZLLoginActivity and the current screen is finished.
						FennoLorSDK.showShortToast(ErrorConstant
								.GetErrorDesc(retcode)
								+ "，"
								+ FennoLorSDK.getResourceString("error_msg_login_error"));
						LogUtil.LogE("GuestLoginResponse error: " + retcode);
						if (FennoLorSDK.checkCurContext()) {
							Intent intent = new Intent(mContext,ZLLoginActivity.class);
							mContext.startActivity(intent);
							FennoLorSDK.finishActivity(mContext);
						}
					}
				}
			} else {
				try {
					FennoLorSDK.clearActivitys();
					String accountTypeStr = StringUtil.formatString(retMap
							.get("usertype"));
					// The check is textual: usertype "05" differs from String.valueOf(5) even
					// though both parse to 5. That removes the stored key of the old type and then
					// sets accountType to 5 again.
					if (!accountTypeStr.equals(String.valueOf(accountType))) {
						AccountKey accountKey = getQuickKey();
						if (accountKey != null) {
							FennoLorSDK.mAccountInfo.removeAccountType(accountKey);
						}
						// A usertype that is not an integer throws here, after the old key has
						// already been removed, and the catch shows parameter_error.
						accountType = Integer.valueOf(accountTypeStr);
					}
					 if (AccountType.isGuestUser(accountType)) {
						Map accountmap = new HashMap();
						accountmap.put("token", StringUtil.formatString(retMap
								.get("token")));
						accountmap.put("userid", StringUtil.formatString(retMap
								.get("openid")));
						accountmap.put("usertype", accountTypeStr);
						accountmap.put("username", StringUtil
								.formatString(retMap.get("username")));
						accountmap.put("showname", StringUtil
								.formatString(retMap.get("showname")));
						accountmap.put("showtype", StringUtil
								.formatString(retMap.get("showtype")));
						FennoLorSDK.mAccountInfo.saveAccountInfo(accountType,
								accountmap);
						// The guest screen gets the display name and
						// FennoLorSDK.mAccountInfo.getGuestAccount(), read after saveAccountInfo
						// has stored this account.
						Intent intent = new Intent(mContext,ZLGuestLoginActivity.class);
						intent.putExtra("showname", StringUtil
								.formatString(retMap.get("showname")));
						intent.putExtra("guestaccountkey", FennoLorSDK.mAccountInfo.getGuestAccount());
						mContext.startActivity(intent);
					} else {
						// the guest account was upgraded: drop the guest entry and store the new account
						String userid = StringUtil.formatString(retMap
								.get("openid"));
						// The guest entry is keyed by guestType and the returned openid, so it is
						// found even though accountType now holds the new type.
						AccountKey guestAccountKey = new AccountKey(AccountType.guestType, userid);
						FennoLorSDK.mAccountInfo.removeAccountType(guestAccountKey);
						Map accountmap = new HashMap();
						accountmap.put("userid", StringUtil.formatString(retMap
								.get("openid")));
						accountmap.put("token", StringUtil.formatString(retMap
								.get("token")));
						accountmap.put("usertype", accountTypeStr);
						accountmap.put("showtype", StringUtil
								.formatString(retMap.get("showtype")));
						accountmap.put("showname", StringUtil
								.formatString(retMap.get("showname")));
						accountmap.put("username", StringUtil
								.formatString(retMap.get("username")));
						FennoLorSDK.mAccountInfo.saveAccountInfo(accountType,
								accountmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
					FennoLorSDK.showDailogError(mContext, FennoLorSDK
							.getResourceString("parameter_error"), null);
				}
			}
		}
	}

	@Override
	public void onError(String errorCode) {
		LogUtil.LogD("GuestLoginResponse=" +errorCode);
		// Transport failures mark the session logged out and show the resource string whose name
		// is the error code.
		FennoLorSDK.mAccountInfo.setIsLogined(false);
		FennoLorSDK.showDailogError(mContext, FennoLorSDK
				.getResourceString(errorCode), null);
	}

	/**
	 * Returns the first stored key whose type equals accountType, or null when none matches, so at
	 * most one entry is removed by the caller.
	 */
	private AccountKey getQuickKey() {
		AccountKey accoutKey = null;
		for (AccountKey key : FennoLorSDK.mAccountInfo.getAccountList()) {
			if (key.getAccountType() == accountType) {
				accoutKey = key;
				break;
			}
		}
		return accoutKey;
	}
}
