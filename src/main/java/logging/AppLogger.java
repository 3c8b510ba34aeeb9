/*
 * Writes info and debug messages to the Android log under one fixed tag, through static methods.
 */
package logging;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "GeriSayimVeGunSayaci";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
