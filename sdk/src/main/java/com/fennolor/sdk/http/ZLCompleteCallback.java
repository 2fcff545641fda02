/*
 * A single callback that reports, as a boolean, whether an operation succeeded.
 */
package com.fennolor.sdk.http;

public interface ZLCompleteCallback{
	void onComplete(boolean isSuc);
}
