/*
 * Holds one payment order as a Serializable set of strings. The constructor stores the values,
 * checkPayInfo decides whether the order may go ahead, and toJson and fromJson convert it to and
 * from a JSON string. checkPayInfo also reads SDK state (login status and user id), not just its
 * own fields.
 */
package com.fennolor.sdk.plugin;

import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class ZLPayInfo implements Serializable {
	/**
	 * Prefix for log messages from toJson and fromJson.
	 */
	private static final String TAG = ZLPayInfo.class.getSimpleName(); 
	private String orderId;// 订单号
	private String openid;
	private String product_id;
	private String username;
	private String server_id;
	private String amount;// 购买商品总价格
	private String currency;// 货币种类
	private String gm_callback_url; // 游戏服务器提供的回调地址
	private String extInfo;

	public String getExtInfo() {
		return this.extInfo;
	}
	
	public String getGm_callback_url() {
		return this.gm_callback_url;
	}

	public String getUsername() {
		return this.username;
	}

	public String getOpenid() {
		return this.openid;
	}

	public String getServer_id() {
		return this.server_id;
	}

	public String getProduct_id() {
		return this.product_id;
	}

	public String getAmount() {
		return this.amount;
	}

	public String getCurrency() {
		return this.currency;
	}

	public String getOrderId() {
		return this.orderId;
	}

	/**
	 * The argument order differs from the field order: product_id comes first and orderId second.
	 * Swapping them compiles, because both are Strings.
	 */
	public ZLPayInfo(String product_id, String orderId, String amount, String currency, String server_id, String gm_callback_url, String openid, String extInfo) {
		this.orderId = orderId;
		this.openid = openid;
		this.server_id = server_id;
		this.product_id = product_id;
		this.amount = amount;
		this.currency = currency;
		this.gm_callback_url = gm_callback_url;
		this.extInfo = extInfo; 
		LogUtil.LogE("ZLPayInfo init with params!");
	}

	/**
	 * Returns true only when every checked field is non-null and non-empty, the amount passes
	 * StringUtil.isNumberic, the SDK reports a login, and a non-empty user id exists. extInfo is
	 * not checked.
	 */
	public boolean checkPayInfo() {
		if (this.getOrderId() == null || this.getOpenid() == null
				|| this.getServer_id() == null || this.getProduct_id() == null
				|| this.getAmount() == null || this.getCurrency() == null
				|| this.getGm_callback_url() == null) {

			LogUtil.LogE("ZLPayInfo params has null !");
			return false;
		}

		// Runs after the null check, so none of these equals calls can throw a
		// NullPointerException.
		if (this.getOrderId().equals("") || this.getOpenid().equals("")
				|| this.getServer_id().equals("")
				|| this.getProduct_id().equals("")
				|| this.getAmount().equals("") || this.getCurrency().equals("")
				|| this.getGm_callback_url().equals("")) {
		
			LogUtil.LogE("ZLPayInfo params error!");
			return false;
		}
		
		if( !StringUtil.isNumberic(this.getAmount())){
			LogUtil.LogE("ZLPayInfo amount error!");
			return false;
		}

		// The login and user-id checks come last, so a bad field is reported even when no user is
		// logged in.
		if (!FennoLorSDK.isLogined()) {
			LogUtil.LogE("User not logined!");
			return false;
		}

		String uid = FennoLorSDK.getUserId();
		if (StringUtil.isEmpty(uid)) {
			LogUtil.LogE("can not find userid!");
			return false;
		}

		return true;
	}

	/**
	 * Each value goes through StringUtil.formatString before being put in the JSON. Any exception
	 * is logged and the method returns null.
	 */
	public String toJson() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("orderId", StringUtil.formatString(orderId));
			jo.put("openid", StringUtil.formatString(openid));
			jo.put("server_id", StringUtil.formatString(server_id));
			jo.put("product_id", StringUtil.formatString(product_id));
			jo.put("amount", StringUtil.formatString(amount));
			jo.put("currency", StringUtil.formatString(currency));
			jo.put("gm_callback_url", StringUtil.formatString(gm_callback_url));
			jo.put("extInfo", StringUtil.formatString(this.extInfo));
			return jo.toString();
		} catch (Exception e) {
			LogUtil.LogE(TAG + " toJson ", e);
		}

		return null;
	}

	/**
	 * Returns null for empty input. Otherwise only orderId (non-null) and amount (non-empty) are
	 * required. For example, {"orderId":"A1","amount":"6"} builds an object with a null currency,
	 * which checkPayInfo then rejects.
	 */
	public static ZLPayInfo fromJson(String jsonString) {
		ZLPayInfo ret = null;
		if (!StringUtil.isEmpty(jsonString)) {
			Map<String, String> stringMap = JSONUtil.getStringMap(jsonString);
			String orderId = stringMap.get("orderId");
			String openid = stringMap.get("openid");
			String server_id = stringMap.get("server_id");
			String product_id = stringMap.get("product_id");

			String amount = stringMap.get("amount");
			String currency = stringMap.get("currency");
			String gm_callback_url = stringMap.get("gm_callback_url");
			String extInfo = stringMap.get("extInfo");

			if (orderId != null && !StringUtil.isEmpty(amount)) {
				// Arguments are passed in the constructor's order, product_id first, not the order
				// in which they were read above.
				ret = new ZLPayInfo(product_id, orderId, amount, currency,
						server_id, gm_callback_url, openid, extInfo);
			} else {
				LogUtil.LogE(TAG + " fromJson Exception " + jsonString);
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		// Builds a readable dump of every field except username, for logging.
		return "ZLPayInfo[" + "orderId=" + orderId + ",openid=" + openid
				+ ",server_id=" + server_id + ",product_id=" + product_id
				+ ",amount=" + amount + ",currency=" + currency
				+ ",gm_callback_url=" + gm_callback_url +",extInfo"+extInfo+"']";
	}

}
