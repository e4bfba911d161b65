// Stand-in for the crash-reporting client that SentryLogger calls. Its service can't be reached from
// here, so this plain stand-in only records events and errors in the log (android.util.Log) and sends
// nothing anywhere.
package io.sentry;

import android.util.Log;

public final class Sentry {
    private static final String TAG = "Sentry";

    private Sentry() {
    }

    public static void init(String dsn) {
        Log.i(TAG, "set up; events and errors are only logged here");
    }

    public static void captureMessage(String message) {
        Log.i(TAG, "event: " + message);
    }

    public static void captureException(Throwable throwable) {
        Log.e(TAG, "error: " + throwable, throwable);
    }
}
