/*
 * Keeps one static wake lock that turns the screen on when acquired. acquire releases any lock
 * already held before taking a new one, and release clears the field so later calls do nothing.
 */
package app.util;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper
{
	private static PowerManager.WakeLock wakeLock;
	
	public static void release()
	{
		if(wakeLock != null)
		{
			wakeLock.release();
		}
		wakeLock = null;
	}
	
	public static void acquire(Context context)
	{
		if(wakeLock != null)
		{
			wakeLock.release();
		}
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
		wakeLock.acquire();
	}
}
