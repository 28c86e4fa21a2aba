package classcool_enterprise.zhixing.com.classcool_enterprise.utils

import com.bellevex.JswApp.App

/**
 * Address prefixes of the online document viewer that course materials open in: OFFICE_ONE for
 * files on the course CDN, OFFICE_TWO for the signed address the server's wholeUrl returns. Both
 * are settings in the "jswApp" preferences ("officeOne", "officeTwo"), so runs can point them at
 * this machine.
 */
object ConstantUtils {
    private const val DEFAULT_VIEWER = "https://view.officeapps.live.com/op/view.aspx?src="

    val OFFICE_ONE: String
        get() = setting("officeOne")

    val OFFICE_TWO: String
        get() = setting("officeTwo")

    private fun setting(key: String): String {
        val app = App.instance ?: return DEFAULT_VIEWER
        return SPUtils.getStringPreference(app, "jswApp", key, DEFAULT_VIEWER)
    }
}
