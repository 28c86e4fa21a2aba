// Stand-in for the Umeng common SDK (com.umeng.commonsdk): keeps whether the user granted the
// privacy policy (saved in the app's preferences, as the SDK does) and whether the SDK was
// initialised; analytics and share stand-ins collect only when both hold.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String PREFS = "umeng_stand_in";
    private static volatile boolean initialized;
    private static Context appContext;

    private UMConfigure() {
    }

    /** Records the user's answer to the privacy policy. */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
        prefs(context).edit().putBoolean("policyGranted", granted).apply();
        appContext = context.getApplicationContext();
        if (!granted) initialized = false;
    }

    /** Starts the SDK for the given device type; it stays off while the policy is refused. */
    public static void init(Context context, int type, String pushSecret) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = prefs(context);
        if (prefs.contains("policyGranted") && !prefs.getBoolean("policyGranted", false)) {
            Log.w("UMConfigure", "privacy policy refused: SDK stays off");
            return;
        }
        initialized = true;
    }

    /** Whether analytics may collect: initialised and the policy not refused. */
    public static boolean isCollecting() {
        return initialized && appContext != null
                && prefs(appContext).getBoolean("policyGranted", true);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
