// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.DWLiveEngine, which holds the
// application context the live SDK was initialised with.
package com.bokecc.sdk.mobile.live;

import android.content.Context;

public class DWLiveEngine {
    private static DWLiveEngine instance;
    private Context context;

    public static synchronized DWLiveEngine getInstance() {
        if (instance == null) {
            instance = new DWLiveEngine();
        }
        return instance;
    }

    /** Called once by the application when the SDK is set up (after the privacy consent). */
    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    /** The application context given to init, or null before init. */
    public Context getContext() {
        return context;
    }
}
