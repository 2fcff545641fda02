/*
 * Opens the Android package installer for the APK at the given path from Unity's current activity.
 * It first holds a screen wake lock, then posts the install intent to the UI thread.
 */
package com.seldenia.zl3d;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class InstallApk 
{
    public static void install(String apkPathFinal)
    {
    	Log.d( "InstallApk", "install " + apkPathFinal );
    	
        // Keep the screen on for a while so the installer can come up
        PowerManager pm = (PowerManager)UnityPlayer.currentActivity.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "InstallApk");
        
        // The timed acquire releases itself after 30*1000 ms, or 30 seconds, so no release call is
        // needed.
        wl.acquire(30*1000);

        UnityPlayer.currentActivity.runOnUiThread( new Runnable() 
        {            
            public void run() 
            {
            	Log.d( "InstallApk", "runOnUiThread" );

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package-archive MIME type routes this view intent to the system installer.
                intent.setDataAndType(Uri.fromFile(new File(apkPathFinal)),	"application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                UnityPlayer.currentActivity.startActivity(intent);
            }
        } );
    }
}
