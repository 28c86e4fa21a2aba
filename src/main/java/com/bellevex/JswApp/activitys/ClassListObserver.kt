/*
 * Turns the class-task response into the two lists the replay screen holds. The first, list, has
 * one copied course entry for each course that keeps at least one lesson period. The second,
 * listItem, is a flat run of every kept period in response order. Periods are filtered by type and
 * status and are marked checked when their id matches the activity's relationId. The rebuilt
 * course list is then passed to the live class fragment together with the skuId, and a failed
 * request leaves both lists as they were.
 */
package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespMyClassTaskBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import java.util.ArrayList

class ClassListObserver(private val activity: RePlayRecordingActivity) : BaseObserver<RespMyClassTaskBean?>(activity) {
    override fun onSuccess(t: RespMyClassTaskBean?) {
        if (t != null && t.code == 0) {
            if (t.data != null && t.data!!.isNotEmpty()) {
                // Clearing only happens when the response carries data, so an empty response or
                // one with a non-zero code keeps the previous lists.
                if (activity.list != null) {
                    activity.list!!.clear()
                }
                if (activity.listItem != null) {
                    activity.listItem!!.clear()
                }
                for (bean in t.data!!) {
                    // Each course is copied into a fresh DataBean with isCheck reset to false and
                    // an empty period list, instead of reusing the response object.
                    val item = RespMyClassTaskBean.DataBean()
                    item.beginDate = bean.beginDate
                    item.isCheck = false
                    item.beginDateNearly = bean.beginDateNearly
                    item.categoryId = bean.categoryId
                    item.beginDateNearly = bean.beginDateNearly
                    item.delFlag = bean.delFlag
                    item.endDate = bean.endDate
                    item.id = bean.id
                    item.insertBy = bean.insertBy
                    item.insertDate = bean.insertDate
                    item.lastUpdateBy = bean.lastUpdateBy
                    item.lastUpdateDate = bean.lastUpdateDate
                    item.lesTotal = bean.lesTotal
                    item.mediaLong = bean.mediaLong
                    item.name = bean.name
                    item.remarks = bean.remarks
                    item.sortNum = bean.sortNum
                    item.summary = bean.summary
                    item.teachers = bean.teachers
                    item.version = bean.version
                    item.listLesperiod = ArrayList()
                    if (bean.listLesperiod != null) {
                        for (lesperiod in bean.listLesperiod!!) {
                            // Types 1, 4, 5 and 6 are only listed with status 40; type 2 is always listed
                            if (lesperiod.type == "1" || lesperiod.type == "5" || lesperiod.type == "4" || lesperiod.type == "6") {
                                if (lesperiod.status == "40") {
                                    // The same period object goes into both the course's list and
                                    // listItem, so the isCheck set here is seen through either
                                    // list. For example, a relationId of 17 checks only the period
                                    // whose id is 17.
                                    lesperiod.isCheck = lesperiod.id == activity.relationId
                                    item.listLesperiod!!.add(lesperiod)
                                    if (activity.listItem != null) {
                                        activity.listItem!!.add(lesperiod)
                                    }
                                }
                            } else if (lesperiod.type == "2") {
                                lesperiod.isCheck = lesperiod.id == activity.relationId
                                item.listLesperiod!!.add(lesperiod)
                                if (activity.listItem != null) {
                                    activity.listItem!!.add(lesperiod)
                                }
                            }
                        }
                    }
                    // A course whose periods were all filtered out, for instance one that has only
                    // type 1 periods with status 30, is left out of list entirely.
                    if (item.listLesperiod != null && item.listLesperiod!!.isNotEmpty()) {
                        if (activity.list != null) {
                            activity.list!!.add(item)
                        }
                    }
                }
                if (activity.liveClassFragment != null && activity.list != null && activity.list!!.isNotEmpty()) {
                    activity.liveClassFragment!!.setList(activity.list!!, activity.skuId)
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
