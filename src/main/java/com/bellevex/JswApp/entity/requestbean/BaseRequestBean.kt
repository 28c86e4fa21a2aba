/*
 * Wraps a single String param, which is empty unless given.
 */
package com.bellevex.JswApp.entity.requestbean

class BaseRequestBean(
    val param: String = ""
)
