/*
 * Handles the response of a mini-class lookup for MainFragment and decides where the user goes
 * next. A response with code 0 and more than one entry opens the fragment's choice dialog through
 * showMiniAlert. With exactly one entry it goes straight to MyClassDetailActivity, and a null,
 * failed or empty response shows the same toast. Errors delivered to onFail are ignored.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.entity.MiniClassAlertBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class MainFragmentMiniClassObserver(private val fragment: MainFragment, activity: FragmentActivity):
    BaseObserver<MiniClassAlertBean>(activity) {
    override fun onSuccess(t: MiniClassAlertBean?) {
        if (fragment.activity == null) {
            return
        }
        if (t != null && t.code == 0 && t.data != null) {
            if (t.data!!.isNotEmpty()) {
                var dataList = t.data!!
                if (dataList.size > 1) {
                    fragment.activity!!.runOnUiThread {
                        fragment.showMiniAlert(t)
                    }
                } else {
                    // For a single entry, its skuId, its skuName as "title" and its abstracts as
                    // "content" are passed, with an empty string in place of null abstracts.
                    fragment.startActivity(
                        Intent(
                            fragment.activity,
                            MyClassDetailActivity::class.java
                        )
                            .putExtra("skuId", dataList[0].skuId)
                            .putExtra("title", dataList[0].skuName)
                            .putExtra("content", if (dataList[0].abstracts != null) dataList[0].abstracts else "")
                    )
                }
            } else {
                ToastUtil.showShort(fragment.activity, "您暂无面试课，不需要预约哦~")
            }
        } else {
            ToastUtil.showShort(fragment.activity, "您暂无面试课，不需要预约哦~")
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
