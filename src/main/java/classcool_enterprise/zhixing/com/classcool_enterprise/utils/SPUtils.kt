/*
 * Each call opens the named file in private mode; writes go through apply, so the new value is
 * visible in memory at once and reaches disk in the background.
 */
package classcool_enterprise.zhixing.com.classcool_enterprise.utils

import android.content.Context

/** Values kept in a named SharedPreferences file (the app uses "jswApp"). */
object SPUtils {

    @JvmStatic
    fun getBooleanPreference(context: Context, fileName: String, key: String, defaultValue: Boolean): Boolean =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defaultValue)

    @JvmStatic
    fun setBooleanPreferences(context: Context, fileName: String, key: String, value: Boolean) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    /**
     * A stored null still yields defaultValue, so callers always get a non-null string.
     */
    @JvmStatic
    fun getStringPreference(context: Context, fileName: String, key: String, defaultValue: String): String =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun setStringPreferences(context: Context, fileName: String, key: String, value: String?) {
        // Passing null as value removes the key, as putString does.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
