// Stand-in for Kochava's tracker Feature: keeps the app id; every event is logged and recorded in Feature.events
// (where Kochava would send it).
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Feature {
	public static final class Event {
		public final String appId;
		public final String name;
		public final String data;

		Event(String appId, String name, String data) {
			this.appId = appId;
			this.name = name;
			this.data = data;
		}
	}

	public static final List<Event> events = new CopyOnWriteArrayList<Event>();

	private final String appId;

	public Feature(Context context, String appId) {
		this.appId = appId;
	}

	public void event(String name, String data) {
		Log.i("Kochava", "event " + name + " " + data + " (app " + appId + ")");
		events.add(new Event(appId, name, data));
	}
}
