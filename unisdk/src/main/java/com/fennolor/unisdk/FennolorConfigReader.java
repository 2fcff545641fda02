package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FennolorConfigReader extends ConfigReader {
	public FennolorConfigReader(Context paramContext) {
		super(paramContext);
	}

	public static int CHANNEL_APPID;
	public static String CHANNEL_APPKEY;

	protected Map<String, Param> readChannelInitParams(JSONObject _paramInfo)
			throws JSONException {
		Map<String, Param> result = new HashMap<String, Param>();
		String strAppid = _paramInfo.getString("appId");
		Param param = new Param("channel_appId", strAppid, true);
		result.put("appId", param);
		CHANNEL_APPKEY = _paramInfo.getString("appKey");
		Param param1 = new Param("channel_appKey", CHANNEL_APPKEY, true);
		result.put("appKey", param1);

		String strOauthUrl = _paramInfo.getString("server_oauth_url");
		Param param2 = new Param("server_oauth_url", strOauthUrl, true);
		result.put("server_oauth_url", param2);

		String strBackUrl = _paramInfo.getString("server_back_url");
		Param param3 = new Param("server_back_url", strBackUrl, true);
		result.put("server_back_url", param3);

		String strHostUrl = _paramInfo.getString("server_host_url");
		Param param4 = new Param("server_host_url", strHostUrl, true);
		result.put("server_host_url", param4);

		String strHostBackUrl = _paramInfo.getString("server_host_back_url");
		Param param5 = new Param("server_host_back_url", strHostBackUrl, true);
		result.put("server_host_back_url", param5);

		String strKochavaId = _paramInfo.getString("kochavaId");
		Param param6 = new Param("kochavaId", strKochavaId, true);
		result.put("kochavaId", param6);

		return result;
	}
}
