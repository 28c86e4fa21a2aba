// Stand-in for the JiGuang core (cn.jiguang): whether the user allowed the push SDK to collect
// data, kept in the app's preferences. JPushInterface starts only once this was granted.
package cn.jiguang.api.utils;

import android.content.Context;

public final class JCollectionAuth {
    static final String PREFS = "jpush_stand_in";

    private JCollectionAuth() {
    }

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }

    public static boolean getAuth(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("auth", false);
    }
}
