/*
 * One or two requests run in sequence: the lesson's document list is checked for code 0, and its
 * first entry either opens at once or waits on a wholeUrl call whose returned data becomes the
 * address; both paths end in open, which starts WebsActivity with the document's name as title.
 * The second request has its own anonymous observer, so its failures and non-zero codes are
 * handled apart from the first.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.ConstantUtils
import com.bellevex.JswApp.entity.CourseLesperiodBean
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Opens the first courseware document of a lesson of a special class. A file on the course CDN
 * opens in the document viewer (OFFICE_ONE); any other file name is first signed by the server's
 * wholeUrl and opens at OFFICE_TWO.
 */
class LesperiodDocObserver(private val activity: MySpecialClassDetailActivity) : BaseObserver<CourseLesperiodBean>(activity) {

    override fun onSuccess(t: CourseLesperiodBean?) {
        if (t == null) return
        if (t.code != 0) {
            if (t.message != null) ToastUtil.showShort(activity, t.message)
            return
        }
        // A null or empty list returns with no message; entries after the first are never looked
        // at.
        val doc = t.data?.firstOrNull() ?: return
        // A null url becomes "", which fails the prefix test below and so is sent to wholeUrl as
        // an empty string.
        val url = doc.url ?: ""
        val title = doc.name ?: ""
        if (url.startsWith("https://files.courseware.example")) {
            open(ConstantUtils.OFFICE_ONE + url, title)
            return
        }
        RetrofitFactory.getFactory().createService().wholeUrl(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(activity) {
                // A non-zero code or null data here opens nothing and shows no toast, unlike the
                // outer response, which toasts its message.
                override fun onSuccess(t: RespQrCodeBean?) {
                    if (t != null && t.code == 0 && t.data != null) open(ConstantUtils.OFFICE_TWO + t.data, title)
                }

                override fun onFail(e: ApiException?) {}
            })
    }

    /**
     * Both branches end here, passing the address and title as the extras webUrl and title.
     */
    private fun open(webUrl: String, title: String) {
        activity.startActivity(Intent(activity, WebsActivity::class.java)
            .putExtra("webUrl", webUrl).putExtra("title", title))
    }

    /**
     * A failed list request shows nothing and opens nothing.
     */
    override fun onFail(e: ApiException?) {}
}
