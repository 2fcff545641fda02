/*
 * Handles the server reply to a UI-config request. It closes the SDK's progress dialog and reports
 * non-zero retcodes. On retcode "0" it hands the JSON array under "thirdplats" to
 * ZLUIConfig.getInstance().setHidePlatformList. Transport failures only close the dialog and log.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.plugin.UI.ZLUIConfig;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class GetUIConfigResponse implements HttpResponseListener {
	private static final String TAG = "GetUIConfigResponse ";
	protected Activity mContext = null;

	public GetUIConfigResponse(Activity context) {
		mContext = context;
	}

	public void onResponse(String responseText) {
		LogUtil.LogD("GetSignResponse=" + responseText);
		Map<String, String> retMap = JSONUtil.getStringMap(responseText);

		FennoLorSDK.closeDailog();
		String retcode = retMap.get("retcode");
		// A missing or empty retcode skips both branches, so the only effect is the closed dialog.
		if (retcode != null && !"".equals(retcode)) {
			if (!retcode.equals("0")) {
				if (!FennoLorSDK.checkErrorType(retcode)) {
					FennoLorSDK.showDailogError(mContext,ErrorConstant.GetErrorDesc(retcode),null);
					LogUtil.LogE("GetUIConfigResponse error: " + retcode);
				}
			} else {
				try {
					// If "thirdplats" is absent, toString throws and the catch below absorbs it,
					// leaving the stored list unchanged; text that is not a JSON array ends the
					// same way.
					String thirdplats = retMap.get("thirdplats").toString();
					if (!StringUtil.isEmpty(thirdplats)) {
						JSONArray platformJson = new JSONArray(thirdplats);
						ArrayList<String> platformList = new ArrayList<String>();
						// Each array element becomes one list entry in order, e.g. ["a","b"] gives
						// [a, b]; an empty string never reaches this loop.
						for(int i = 0; i < platformJson.length(); i++) {
							platformList.add(platformJson.getString(i));
						}
						ZLUIConfig.getInstance().setHidePlatformList(platformList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	public void onError(String errorCode) {
		FennoLorSDK.closeDailog();
		LogUtil.LogE("GetUIConfigResponse onError:"+errorCode);
	}

}
