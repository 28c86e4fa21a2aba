package com.bellevex.JswApp.entity

/** Generic server envelope: code (0 = success), message and the typed payload in data. */
class BaseEntity<T>(val code: Int, val message: String?, val data: T)
