/*
 * Sends debug messages and throwables to the Android log under one fixed tag; throwables go at
 * error level with their stack trace.
 */
package unnamed;

import android.util.Log;

/**
 * Writes diagnostics to the Android log.
 */
public class Logger {

    private static final String TAG = "Dratetra";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(Throwable throwable) {
        Log.e(TAG, throwable.toString(), throwable);
    }
}
