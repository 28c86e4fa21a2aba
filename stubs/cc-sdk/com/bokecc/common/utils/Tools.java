// Stand-in for the CC live SDK (not served): com.bokecc.common.utils.Tools, its logging helpers,
// plus the main-thread hand-off the other CC stand-ins use for their callbacks.
package com.bokecc.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Tools {
    private static final String TAG = "CCSDK";
    private static Handler mainHandler;

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Runs r later on the main thread, the way the SDK answers a request once its server has
     * replied. Callers' listeners may therefore touch views or post to the UI thread themselves.
     */
    public static synchronized void postToMain(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
