package com.bellevex.JswApp.utils

/**
 * Guards against double taps: a click counts as "fast" when the same button (or, without an id,
 * any button) was clicked less than the interval ago.
 */
object ButtonUtils {
    private const val DEFAULT_DIFF = 1000L
    private var lastClickTime = 0L
    private var lastButtonId = -1

    @JvmStatic
    fun isFastDoubleClick(): Boolean = isFastDoubleClick(-1, DEFAULT_DIFF)

    @JvmStatic
    fun isFastDoubleClick(buttonId: Int): Boolean = isFastDoubleClick(buttonId, DEFAULT_DIFF)

    @JvmStatic
    fun isFastDoubleClick(buttonId: Int, diff: Long): Boolean {
        val time = System.currentTimeMillis()
        val fast = lastButtonId == buttonId && lastClickTime > 0 && time - lastClickTime < diff
        if (!fast) {
            lastClickTime = time
            lastButtonId = buttonId
        }
        return fast
    }
}
