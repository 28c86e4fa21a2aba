package com.bellevex.JswApp.utils

import com.google.gson.Gson
import com.google.gson.JsonParser

object GsonUtils {
    private val gson = Gson()

    /** Reads a JSON array into a list of the given class; blank or non-array text gives an empty list. */
    @JvmStatic
    fun <T> fromJsonArray(json: String?, clazz: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        if (json.isNullOrBlank()) return list
        val element = JsonParser.parseString(json)
        if (!element.isJsonArray) return list
        for (item in element.asJsonArray) {
            list.add(gson.fromJson(item, clazz))
        }
        return list
    }
}
