package com.bellevex.JswApp.entity

class RespClassDetailBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null,
    val giveawayAllNumber: String = "",
    val giveawayOptionalNumber: String = ""
) {

    class DataBean(
        val abstracts: String? = null,
        val actId: String = "",
        val actType: String = "",
        val addressRequiredFlag: String = "",
        val applauseRateBase: String? = null,
        val buyers: String = "",
        val faqImg: String = "",
        val giveawayAllNumber: String = "",
        val giveawayOptionalNumber: String = "",
        val id: String = "",
        val image: String? = null,
        val keyValJson: String? = null,
        val lessionTotal: String = "",
        val logisticsBagId: String? = null,
        val notice: String? = null,
        val presaleTime: String? = null,
        var priceMin: String = "",
        var priceSale: String? = null,
        val priceView: String? = null,
        val service: String = "",
        val shelfDate: String? = null,
        val shelfFlag: Int = 0,
        val skuGiftList: String? = null,
        val skuName: String? = null,
        val spuId: String = "",
        val spuType: String? = null,
        val summary: String = "",
        val teacherList: String = ""
    ) {

        class SkuGiftListBean(
            val image: String? = null,
            val name: String? = null,
            val valTexts: MutableList<ValTextsBean>? = null
        ) {

            class ValTextsBean
        }

        class TeacherListBean(
            val appTeacherTagList: String = "",
            val introduction: String? = null,
            val nickname: String? = null,
            val photoUrl: String = "",
            val score: String? = null
        )
    }
}
