// Stand-in for Unity's UnityPlayer: the game's current activity, which the game sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
