/*
 * Abstract hook whose onComplete receives one untyped result object.
 */
package com.fennolor.sharesdk;

public abstract class ZLThirdSDKCustomActionCallback {

	/**
	 * 自定义回调
	 */
	public abstract void onComplete(Object _params);
}
