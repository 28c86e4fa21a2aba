package classcool_enterprise.zhixing.com.classcool_enterprise.utils

import android.content.Context
import android.graphics.Point

object DeviceUtils {
    /** Width (x) and height (y) of the screen in pixels. */
    @JvmStatic
    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
