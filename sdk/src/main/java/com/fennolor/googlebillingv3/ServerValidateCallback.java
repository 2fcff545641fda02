/*
 * Host's validation verdict: onComplete proceeds to consumption, onError ends the flow.
 */
package com.fennolor.googlebillingv3;

public abstract class ServerValidateCallback {
	
	public abstract void onComplete();
	
	public abstract void onError();
	
}
