// Stand-in for the unified SDK framework's ConfigReader: reads the channel's init parameters, a JSON
// object in the app's assets (CONFIG_FILE), and hands it to the channel's readChannelInitParams.
package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.sdk.core.param.Param;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigReader {
	public static final String CONFIG_FILE = "fennolor_channel.json";
	private final Context mContext;

	public ConfigReader(Context context) {
		mContext = context;
	}

	protected abstract Map<String, Param> readChannelInitParams(JSONObject paramInfo) throws JSONException;

	public Map<String, Param> read() throws IOException, JSONException {
		String text;
		try (InputStream in = mContext.getAssets().open(CONFIG_FILE)) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		return readChannelInitParams(new JSONObject(text));
	}
}
