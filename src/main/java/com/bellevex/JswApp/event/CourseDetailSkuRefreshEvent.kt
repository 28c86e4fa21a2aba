package com.bellevex.JswApp.event

/** Another sku was picked on the course page; isBuy when picked to buy. */
class CourseDetailSkuRefreshEvent(val id: String, val isBuy: Boolean)
