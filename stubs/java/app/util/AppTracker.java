// Stand-in for an app-tracking library that can't be had: only logs the call.
package app.util;

import android.content.Context;
import android.util.Log;

public class AppTracker {
    private static final AppTracker INSTANCE = new AppTracker();

    public static AppTracker getInstance() {
        return INSTANCE;
    }

    public void track(Context context) {
        Log.i("AppTracker", "track");
    }
}
