package com.fennolor.sdk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	private static final String TAG = JSONUtil.class.getSimpleName();
	
	
	/**
	 * Parses "k=v" segments separated by the regex reg. Only the first '=' splits, so "a=b=c"
	 * gives a → "b=c". Segments without '=' are skipped, and later duplicate keys overwrite
	 * earlier ones. For example "a=1&b=&c" with "&" gives {a:"1", b:""}.
	 */
	public static JSONObject splitString2Json(String string, String reg) {
		JSONObject json = new JSONObject();
		if(!StringUtil.isEmpty(string) && !StringUtil.isEmpty(reg)){
			try {
				String[] arrStr = string.split(reg,-1);
				for(int i=0;i<arrStr.length;i++){
					if(!arrStr[i].contains("=")){
						continue;
					}
					String[] arrKeyValue = arrStr[i].split("=");
					json.put(arrKeyValue[0], arrStr[i].substring(arrKeyValue[0].length()+1));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				LogUtil.LogE(TAG+"splitString2Json Exception", ex);
			}
		}
		else {
			LogUtil.LogE(TAG+"splitString2Json string or split is null !");
		}
		return json;
	}

	/**
	 * Json解析到Map
	 * 
	 * @param json
	 * @return
	 */
	public static Map<String, String> parseJson(String json) {
		return getStringMap(json);
	}

	/**
	 * getStringMap:通过传入JSON数据返回结果MAP对象
	 * 
	 * @param json
	 * @return map
	 */
	public static Map<String, String> getStringMap(String json) {
		Map<String, String> map = new HashMap<String, String>();
		if (json == null || json.equals("")) {
			LogUtil.LogE(TAG+"getStringMap json is empty !");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
					String key = iter.next();
					// Nested values are flattened with toString, e.g. {"n":1,"o":{"a":2}} gives n
					// → "1" and o → "{\"a\":2}".
					String value = jsonObject.get(key).toString();
					map.put(key, value);
				}
			} catch (JSONException e) {
				// Malformed input yields an empty map, never null.
				e.printStackTrace();
				LogUtil.LogE(TAG+"getStringMap JSONException", e);
			}
		}
		return map;
	}
	
	public static List<String> getStringList(String json){
		List<String> list = new ArrayList<String>();
		if (StringUtil.isEmpty(json)) {
			LogUtil.LogE(TAG+"getStringList json is empty !");
		} else {
			try {
				JSONArray array = new JSONArray(json);
				for (int i=0; i<array.length();i++) {
					String str = array.get(i).toString();
					list.add(str);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.LogE(TAG+"getStringList JSONException", e);
			}
		}
		return list;
	}

	public static String toJsonString(List<String> list){
		JSONArray arrayJson = new JSONArray();
		if(list != null && !list.isEmpty()){
			for(String str:list){
				arrayJson.put(str);
			}
		}
		return arrayJson.toString();
	}
	
	/**
	 * toJsonString:将Map中的内容拼接为Json格式的String返回
	 * 
	 * @param map
	 * @return
	 */
	public static String toJsonString(Map<String, String> map) {
		JSONObject object = new JSONObject();
		if (map != null && !map.isEmpty()) {
			try {
				Set<Entry<String, String>> set = map.entrySet();
				for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
					Entry<String, String> entry = it.next();
					object.put(entry.getKey(), entry.getValue());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.LogE(TAG+"toJsonString JSONException", e);
			}
		}
		// A null or empty map gives "{}".
		return object.toString();
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static String parseJson(String json, String key) {
		if(StringUtil.isEmpty(json) || StringUtil.isEmpty(key))
			return null;
		// Returns null when the key is missing as well as when either argument is empty.
		return parseJson(json).get(key);
	}
}
