package com.bellevex.JswApp.entity

class RespNewsBean(
    var code: Int = 0,
    var message: String? = null,
    val `data`: DataBean? = null,
    val errMsg: String = ""
) {

    class DataBean(
        val records: MutableList<RecordsBean>? = null
    ) {

        class RecordsBean(
            val descIntroduce: String? = null,
            val dzNumber: String? = null,
            val getId: String = "",
            val id: Boolean? = null,
            val imgUrl: String? = null,
            var isPraise: Boolean? = null,
            val picUrl: String = "",
            var praise: Boolean = false,
            var praiseTotal: String = "",
            val readTotal: String = "",
            val releaseDate: String? = null,
            val setPraise: String = "",
            val title: String? = null,
            val virtualReadCount: String? = null
        )
    }
}
