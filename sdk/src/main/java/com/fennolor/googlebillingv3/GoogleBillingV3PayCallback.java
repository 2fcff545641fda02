/*
 * Host hook that receives purchases to validate and answers through the given callback.
 */
package com.fennolor.googlebillingv3;

import com.fennolor.googlebillingv3.util.Purchase;

import java.util.List;

public abstract class GoogleBillingV3PayCallback {
	
	public abstract void onPaySuccess(List<Purchase> purchaseList, ServerValidateCallback callback);
}
