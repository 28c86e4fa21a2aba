package com.bellevex.JswApp.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Checks a mainland resident ID number: 18 characters (17 digits and a check character computed
 * with the GB 11643 weights) or the old 15-digit form; the area code's province must exist and the
 * birth date must be a real date not in the future.
 */
class IdcardValidator {

    private val provinces = setOf(
        "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
        "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
        "65", "71", "81", "82", "91"
    )
    private val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private val checkCodes = charArrayOf('1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2')

    fun isValidatedAllIdcard(idcard: String?): Boolean {
        if (idcard == null) return false
        val id = idcard.trim().uppercase(Locale.ROOT)
        return when (id.length) {
            15 -> isValid15Idcard(id)
            18 -> isValid18Idcard(id)
            else -> false
        }
    }

    private fun isValid18Idcard(id: String): Boolean {
        if (!Regex("^\\d{17}[\\dX]$").matches(id)) return false
        if (id.substring(0, 2) !in provinces) return false
        if (!isValidDate(id.substring(6, 14))) return false
        var sum = 0
        for (i in 0 until 17) {
            sum += (id[i] - '0') * weights[i]
        }
        return checkCodes[sum % 11] == id[17]
    }

    private fun isValid15Idcard(id: String): Boolean {
        if (!Regex("^\\d{15}$").matches(id)) return false
        if (id.substring(0, 2) !in provinces) return false
        return isValidDate("19" + id.substring(6, 12))
    }

    private fun isValidDate(yyyyMMdd: String): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        format.isLenient = false
        return try {
            val date = format.parse(yyyyMMdd) ?: return false
            yyyyMMdd.substring(0, 4).toInt() >= 1900 && !date.after(Date())
        } catch (e: Exception) {
            false
        }
    }
}
