package com.bellevex.JswApp.event

/** WeChat answered the learning mini-program launch. */
class WeChatLearningEvent(val openId: String?)
