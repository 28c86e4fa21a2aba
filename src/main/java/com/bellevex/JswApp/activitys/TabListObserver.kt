/*
 * Gives the exercise records from a list request to TakingExamActivity, or switches the loading
 * layout to its empty state.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView

class TabListObserver constructor(private val activity: TakingExamActivity) :
    BaseObserver<RespExerciseListEntity>(activity) {
    override fun onSuccess(data: RespExerciseListEntity?) {
        if (data != null && "0" == data.code) {
            // An empty records list still goes to fillData; the empty message appears only when
            // data or records is null.
            if (data.data != null && data.data.records != null) {
                activity.fillData(data.data.records)

            } else {
                activity.findViewById<MultipleStatusView>(R.id.examloadingLayout)
                    .showEmpty("暂无习题数据")
            }
        } else {
            activity.findViewById<MultipleStatusView>(R.id.examloadingLayout).showEmpty("暂无习题数据")
        }
    }

    override fun onFail(e: ApiException) {
        // On failure the layout shows its default empty view, without the custom message.
        activity.findViewById<MultipleStatusView>(R.id.examloadingLayout).showEmpty()
    }
}
