/*
 * Turns the channel parameter JSON object into a map of Param values keyed by the JSON key names
 * that FennolorSDK later looks up. Each of the seven keys is read with getString, so one missing
 * key throws JSONException and no map is returned. The appKey value is also kept in a static
 * field.
 */
package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FennolorConfigReader extends ConfigReader {
	public FennolorConfigReader(Context context) {
		super(context);
	}

	public static int CHANNEL_APPID;
	/**
	 * Overwritten on every readChannelInitParams call, so it holds the appKey from the most recent
	 * read.
	 */
	public static String CHANNEL_APPKEY;

	protected Map<String, Param> readChannelInitParams(JSONObject _paramInfo)
			throws JSONException {
		Map<String, Param> result = new HashMap<String, Param>();
		String strAppid = _paramInfo.getString("appId");
		// Map keys match the JSON keys, but the Param names for appId and appKey carry a
		// "channel_" prefix. Every other entry uses the same string for both.
		result.put("appId", new Param("channel_appId", strAppid, true));
		CHANNEL_APPKEY = _paramInfo.getString("appKey");
		result.put("appKey", new Param("channel_appKey", CHANNEL_APPKEY, true));

		String strOauthUrl = _paramInfo.getString("server_oauth_url");
		result.put("server_oauth_url", new Param("server_oauth_url", strOauthUrl, true));

		String strBackUrl = _paramInfo.getString("server_back_url");
		result.put("server_back_url", new Param("server_back_url", strBackUrl, true));

		String strHostUrl = _paramInfo.getString("server_host_url");
		result.put("server_host_url", new Param("server_host_url", strHostUrl, true));

		String strHostBackUrl = _paramInfo.getString("server_host_back_url");
		result.put("server_host_back_url", new Param("server_host_back_url", strHostBackUrl, true));

		String strKochavaId = _paramInfo.getString("kochavaId");
		result.put("kochavaId", new Param("kochavaId", strKochavaId, true));

		return result;
	}
}
