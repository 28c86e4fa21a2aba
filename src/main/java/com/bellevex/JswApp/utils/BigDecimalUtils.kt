package com.bellevex.JswApp.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Exact arithmetic on amounts given as strings. Blank or unreadable values count as 0; results
 * are rounded half up to the given scale, e.g. sub("1999.00", "1299.00", 2) gives "700.00".
 */
object BigDecimalUtils {

    private fun of(v: String?): BigDecimal = try {
        if (v.isNullOrBlank()) BigDecimal.ZERO else BigDecimal(v.trim())
    } catch (e: NumberFormatException) {
        BigDecimal.ZERO
    }

    @JvmStatic
    fun add(v1: String?, v2: String?, scale: Int): String =
        of(v1).add(of(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString()

    @JvmStatic
    fun sub(v1: String?, v2: String?, scale: Int): String =
        of(v1).subtract(of(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString()

    @JvmStatic
    fun mul(v1: String?, v2: String?, scale: Int): String =
        of(v1).multiply(of(v2)).setScale(scale, RoundingMode.HALF_UP).toPlainString()

    /** Division by zero gives 0 at the scale. */
    @JvmStatic
    fun div(v1: String?, v2: String?, scale: Int): String {
        val divisor = of(v2)
        if (divisor.signum() == 0) return BigDecimal.ZERO.setScale(scale).toPlainString()
        return of(v1).divide(divisor, scale, RoundingMode.HALF_UP).toPlainString()
    }
}
