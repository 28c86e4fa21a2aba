/*
 * Loads the exercise records for an exam session. It restores the elapsed-time chronometer from
 * the durations already recorded, stores the paper id and batch number on TakingExamActivity, and
 * then passes the records to fillData. A null or empty result, a non-zero code or a failure shows
 * the empty message instead, and the chronometer does not start.
 */
package com.bellevex.JswApp.activitys

import android.os.SystemClock
import android.widget.Chronometer
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespExerciseListEntity
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView

class TabLoadObserver constructor(private val activity: TakingExamActivity) :
    BaseObserver<RespExerciseListEntity>(activity) {
    override fun onSuccess(data: RespExerciseListEntity?) {
        if (data != null && "0" == data.code) {
            if (data.data != null && data.data.records != null && data.data.records.isNotEmpty()) {
                // Sums the per-record durations in seconds; for example, durations "30" and "45"
                // give 75.
                var count = 0L
                for (bean in data.data.records) {
                    if (bean.duration != null && bean.duration.isNotEmpty()) {
                        count += bean.duration.toLong()
                    }
                }

                // Setting the base 75 000 ms in the past makes the chronometer start at 01:15 and
                // keep counting from there.
                activity.findViewById<Chronometer>(R.id.chronometer).base =
                    (SystemClock.elapsedRealtime() - count * 1000)
                activity.findViewById<Chronometer>(R.id.chronometer).format = "%s"
                activity.findViewById<Chronometer>(R.id.chronometer).start()
                activity.examPaperId =
                    if (data.data.examPaperId != null) data.data.examPaperId else ""
                // When the server sends no batch number, the current epoch time in milliseconds is
                // used instead.
                activity.batchNo =
                    if (data.data.batchNo != null && data.data.batchNo.isNotEmpty()) data.data.batchNo else System.currentTimeMillis()
                        .toString()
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
        activity.findViewById<MultipleStatusView>(R.id.examloadingLayout)
            .showEmpty("暂无习题数据")
    }
}
