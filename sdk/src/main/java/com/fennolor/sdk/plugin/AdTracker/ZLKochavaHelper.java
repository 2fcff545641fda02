/*
 * Keeps one lazily created, shared holder for a Kochava Feature tracker. Call init before
 * sendEvent: until init runs, the tracker is null and events are dropped without error.
 */
package com.fennolor.sdk.plugin.AdTracker;

import android.content.Context;

import com.kochava.android.tracker.Feature;

public class ZLKochavaHelper {
	/**
	 * Double-checked lazy singleton; the field is not volatile, so only the synchronized block
	 * orders creation between threads.
	 */
	private static ZLKochavaHelper mInstance = null;
	private Feature mTracker = null;
	
	public static ZLKochavaHelper getInstance() {
        if(mInstance == null) {
        	synchronized (ZLKochavaHelper.class) {
				if(mInstance == null) {
					mInstance = new ZLKochavaHelper();
				}
			}
        }
        return mInstance;
    }

	public void init(Context context, String appID) {
		mTracker = new Feature(context, appID);
	}
	
	public void sendEvent(String event, String jsonData) {
		if(mTracker != null) {
			mTracker.event(event, jsonData);
		}
	}
}
