package com.bellevex.JswApp.entity

class SendGiftBean(
    val clone: String = "",
    val getTheGiftId: String = "",
    val giftImg: String = "",
    val giftName: String = "",
    val isCheck: Boolean = false,
    val setTheLatestRefreshTime: String = "",
    var theGiftCount: String = "",
    val theGiftId: String = "",
    var theLatestRefreshTime: String = "",
    val theSendGiftSize: String = "",
    val theUserId: String = "",
    val userImg: String? = null,
    val userName: String = ""
)
