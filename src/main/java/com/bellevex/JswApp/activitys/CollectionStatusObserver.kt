/*
 * Reads the exam's collect status from the server and stores it on TakingExamActivity, as 1 when
 * the payload is exactly "1" and 0 otherwise.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.ExamCollectStatusBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class CollectionStatusObserver constructor(
    private val activity: TakingExamActivity
) : BaseObserver<ExamCollectStatusBean>(activity) {
    override fun onSuccess(data: ExamCollectStatusBean?) {
        // A null response or a non-zero code leaves collectStatus unchanged.
        if (data != null && data.code == 0) {
            activity.collectStatus =
                if (data.data != null && data.data == "1") {
                    1
                } else {
                    0
                }
        }
    }

    override fun onFail(e: ApiException?) {

    }
}
