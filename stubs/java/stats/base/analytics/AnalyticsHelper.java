// Stand-in for an analytics library that can't be had: only logs the call.
package stats.base.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelper {
    public static void init(Context context) {
        Log.i("AnalyticsHelper", "init");
    }
}
