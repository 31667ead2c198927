/*
 * Holds a static Context and checks strings for emptiness.
 */
package app.util;

import android.content.Context;

public class StringUtils {

    private static Context context;

    public static boolean isEmpty(String text) {
        // Only null and a length of zero count as empty, so a string of spaces is not empty.
        return text == null || text.length() == 0;
    }

    public static void setContext(Context context) {
        StringUtils.context = context;
    }

    public static void prepare(Context context) {
        setContext(context);
    }
}
