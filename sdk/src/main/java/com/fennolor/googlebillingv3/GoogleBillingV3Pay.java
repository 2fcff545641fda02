/*
 * A single shared bridge between the host app and GoogleBillingV3Activity. pay stores the host
 * callback and starts the activity for a result. The activity then calls serverValidatePurchase to
 * hand purchases to that callback, and setResult to pack each outcome into the result intent. Only
 * one callback is held, so a later pay call replaces an earlier one.
 */
package com.fennolor.googlebillingv3;

import android.app.Activity;
import android.content.Intent;

import com.fennolor.googlebillingv3.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingV3Pay {
	
	private static GoogleBillingV3Pay mInstance;
	private GoogleBillingV3PayCallback mBillingPayCallback;
	
	/**
	 * The instance is created lazily on the first call, under the class lock.
	 */
	public static GoogleBillingV3Pay getInstance(){
		if(null == mInstance){
			synchronized(GoogleBillingV3Pay.class){
				if(null == mInstance){
					mInstance = new GoogleBillingV3Pay();
				}
			}
		}
		
		return mInstance;
	}
	
	public void pay(Activity activity, String productid, String publickey, String payload, GoogleBillingV3PayCallback callback){
		mBillingPayCallback = callback;
		Intent intent = new Intent(activity, GoogleBillingV3Activity.class);
		intent.putExtra(GoogleBillingV3Util.INTENT_KEY_PRODUCT_ID, productid);
		intent.putExtra(GoogleBillingV3Util.INTENT_KEY_PUBLIC_KEY, publickey);
		intent.putExtra(GoogleBillingV3Util.INTENT_KEY_PAYLOAD, payload);
		
		// The outcome comes back to the caller's onActivityResult under
		// GOOGLE_ACTIVITY_REQUEST_CODE.
		activity.startActivityForResult(intent, GoogleBillingV3Util.GOOGLE_ACTIVITY_REQUEST_CODE);
	}
	
	public void serverValidatePurchase(Purchase purchase, ServerValidateCallback callback){
		if(mBillingPayCallback == null && callback != null){
			return;
		}
		List<Purchase> purchaseList = new ArrayList<Purchase>();
		// A single purchase is wrapped so the host always receives a list.
		purchaseList.add(purchase);
		mBillingPayCallback.onPaySuccess(purchaseList, callback);
	}
	
	public void serverValidatePurchase(List<Purchase> purchaseList, ServerValidateCallback callback){
		if(mBillingPayCallback == null && callback != null){
			return;
		}
		mBillingPayCallback.onPaySuccess(purchaseList, callback);
	}
	
	public void setResult(Activity activity, int resultCode, int responseCode, String message){
		if(activity != null){
			Intent intent = new Intent();
			intent.putExtra(GoogleBillingV3Util.PAY_RESULT_CODE, resultCode);
			intent.putExtra(GoogleBillingV3Util.PAY_RESPONSE_CODE, responseCode);
			intent.putExtra(GoogleBillingV3Util.PAY_RESPONSE_MSG, message);
			// The activity result code is always GOOGLE_ACTIVITY_RESULT_CODE; outcomes differ only
			// in the PAY_RESULT_CODE extra.
			activity.setResult(GoogleBillingV3Util.GOOGLE_ACTIVITY_RESULT_CODE, intent);
		}
	}
	
}
