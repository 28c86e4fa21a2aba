package com.bellevex.JswApp.entity

/** Whether an order may change class: flag 1 (with the amount to pay), 2 or 3; other flags may not. */
class RespJuChangeClassBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: Data? = null
) {

    class Data(
        val amount: String = "",
        val flag: Int = 0
    )
}
