/*
 * Holds a code and message, with nullable data as a user profile: contact, personal and study
 * fields, userType as an Int and unionId. nickname, photoUrl and tag are var, so they can be
 * changed on a held object. Only insertDate and userType are non-null.
 */
package com.bellevex.JswApp.entity

class RespUserBean(
    val code: Int = 0,
    val message: String? = null,
    val `data`: DataBean? = null
) {

    class DataBean(
        val birthday: String? = null,
        val city: String? = null,
        val courseBase: String? = null,
        val education: String? = null,
        val electPhoto: String? = null,
        val id: String? = null,
        val insertDate: String = "",
        val maritalStatus: String? = null,
        var nickname: String? = null,
        val phone: String? = null,
        var photoUrl: String? = null,
        val realname: String? = null,
        val registerDays: String? = null,
        val sex: String? = null,
        var tag: String? = null,
        val userType: Int = 0,
        val workStatus: String? = null,
        val unionId: String? = null
    )
}
