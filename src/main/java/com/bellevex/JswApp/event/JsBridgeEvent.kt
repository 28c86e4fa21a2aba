package com.bellevex.JswApp.event

import com.bellevex.JswApp.entity.JsBridgeBean

/** The captcha page answered through the JS bridge. */
class JsBridgeEvent(val jsBridgeBean: JsBridgeBean)
