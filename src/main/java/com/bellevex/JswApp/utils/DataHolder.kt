package com.bellevex.JswApp.utils

/**
 * Holds data too large for an Intent (the "examlist" of questions) between two screens, by key.
 */
class DataHolder private constructor() {
    private val data = HashMap<String, Any?>()

    fun setData(key: String, value: Any?) {
        data[key] = value
    }

    fun getData(key: String): Any? = data[key]

    companion object {
        private val instance = DataHolder()

        @JvmStatic
        fun getInstance(): DataHolder = instance
    }
}
