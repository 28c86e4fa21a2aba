/*
 * Holds a single nullable taskId, which is null unless given.
 */
package com.bellevex.JswApp.entity.requestbean

class IntegralCenterBean(
    val taskId: String? = null
)
