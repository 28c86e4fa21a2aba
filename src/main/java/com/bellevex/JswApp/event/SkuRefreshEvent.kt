package com.bellevex.JswApp.event

/** Another sku was picked. */
class SkuRefreshEvent(val id: String)
