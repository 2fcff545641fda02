/*
 * Shared constants and a log switch for the billing flow. It holds the intent keys passed from
 * pay() to the activity, the result extra keys, and the outcome codes. Logging stays off until
 * LogEnable(true) is called, and the activity reads the same switch for IabHelper debug logging.
 */
package com.fennolor.googlebillingv3;

import android.util.Log;

public class GoogleBillingV3Util {
	
	private static boolean bLogEnable = false;
	public static void LogEnable(boolean bEnable){
		bLogEnable = bEnable;
	}
	public static boolean isLogEnable(){
		return bLogEnable;
	}
	
	public static void LogE(String msg){
		if(bLogEnable){
			Log.e("GoogleBillingV3Util", msg);
		}
	}

	/**inner param**/
	public static final String INTENT_KEY_PRODUCT_ID = "product_id";
	public static final String INTENT_KEY_PUBLIC_KEY = "public_key";
	public static final String INTENT_KEY_PAYLOAD = "develop_payload";
	/**method return param**/
	public static final String PAY_RESPONSE_CODE = "google_pay_response_code";
	public static final String PAY_RESPONSE_MSG = "google_pay_response_msg";
	public static final String PAY_RESULT_CODE = "google_pay_result_code";
	/**google callback consume result**/
	public static final int GOOGLE_PAY_FAILED = -1;
	public static final int GOOGLE_PAY_SETUP_FAILED = -2;
	public static final int GOOGLE_QUERY_FAILED = -3;
	public static final int GOOGLE_PAY_CANCEL = -4;
	public static final int GOOGLE_VALIDATE_ERROR = -5;
	public static final int GOOGLE_CONSUME_FAILED = 1;
	public static final int GOOGLE_CONSUME_SUCCESS = 2;
	public static final int GOOGLE_CONSUME_ERROR = 3;
	//消息中所包含的请求码
    public static final int GOOGLE_ACTIVITY_REQUEST_CODE = 1009;
    //消息中所包含的结果码
    public static final int GOOGLE_ACTIVITY_RESULT_CODE = 1010;
	
}
