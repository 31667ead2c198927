/*
 * Returns a new random type-4 UUID string, with hyphens, on each call.
 */
package app.util;

import java.util.UUID;

public class DeviceIdUtils {

    public static String createId() {
        return UUID.randomUUID().toString();
    }
}
