// Stand-in for JPush (cn.jpush.android.api): no push server is reached. init starts the SDK when
// JCollectionAuth granted it; setAlias then keeps the alias (with its sequence) in the app's
// preferences, where getAlias reads it. A notification the user opens reaches the app's receiver as
// the broadcast ACTION_NOTIFICATION_OPENED, its extras a JSON object under EXTRA_EXTRA.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

public final class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static volatile boolean started;
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }

    public static void init(Context context) {
        started = JCollectionAuth.getAuth(context);
        if (!started) Log.w(TAG, "collection not authorised: push stays off");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (!started) {
            Log.w(TAG, "setAlias before init: ignored");
            return;
        }
        prefs(context).edit().putString("alias", alias).putInt("aliasSequence", sequence).apply();
    }

    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }
}
