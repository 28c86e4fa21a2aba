/*
 * Checks the week schedule returned for MyClassDetailActivity. If any day has statusDay "2" or
 * "3", it posts InterViewRobTagEvent(true) on the default EventBus; otherwise, and on failure,
 * nothing is posted.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.WeekBean
import com.bellevex.JswApp.event.InterViewRobTagEvent
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import org.greenrobot.eventbus.EventBus

class DateObserver(detailActivity: MyClassDetailActivity?) : BaseObserver<WeekBean?>(detailActivity) {

    override fun onSuccess(dateBean: WeekBean?) {
        if (dateBean != null && dateBean.code == 0 && dateBean.data != null && !dateBean.data.isEmpty()) {
            for (i in dateBean.data.indices) {
                if (dateBean.data[i].statusDay == "2" || dateBean.data[i].statusDay == "3") {
                    EventBus.getDefault().post(InterViewRobTagEvent(true))
                    // Leaving the loop at the first matching day means the event is posted at most
                    // once per response.
                    break
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {}

}
