// Stand-in for the unified SDK framework's Param: one init parameter of a channel.
package com.fennolor.sdk.core.param;

public class Param {
	private final String mValue;

	// name and flag are the framework's own bookkeeping; nothing here reads them
	public Param(String name, String value, boolean flag) {
		mValue = value;
	}

	public String getStringValue() {
		return mValue;
	}
}
