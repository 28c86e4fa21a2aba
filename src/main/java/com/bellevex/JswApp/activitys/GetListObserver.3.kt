package com.bellevex.JswApp.activitys

import com.bellevex.JswApp.entity.RespMyClassTaskBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class GetListObserver(private val activity: RePlayActivity): BaseObserver<RespMyClassTaskBean>(activity) {
    override fun onSuccess(t: RespMyClassTaskBean?) {
        if (t != null) {
            if (t.getCode() == 0){
                if (t.data != null &&t.data.isNotEmpty()){
                    // Both lists are cleared only when new data arrives, so an error or empty
                    // response keeps the previous ones.
                    activity.list?.clear()
                    activity.listItem?.clear()
                    for (bean in t.data){
                        // Each course is copied into a fresh DataBean with isCheck false and its
                        // own lesson list, so filtered-out lessons never reach the fragment.
                        val dataBean = RespMyClassTaskBean.DataBean()
                        dataBean.beginDate = bean.beginDate
                        dataBean.isCheck = false
                        dataBean.beginDateNearly = bean.beginDateNearly
                        dataBean.categoryId = bean.categoryId
                        dataBean.beginDateNearly = bean.beginDateNearly
                        dataBean.delFlag = bean.delFlag
                        dataBean.endDate = bean.endDate
                        dataBean.id = bean.id
                        dataBean.insertBy = bean.insertBy
                        dataBean.insertDate = bean.insertDate
                        dataBean.lastUpdateBy = bean.lastUpdateBy
                        dataBean.lastUpdateDate = bean.lastUpdateDate
                        dataBean.lesTotal = bean.lesTotal
                        dataBean.mediaLong = bean.mediaLong
                        dataBean.name = bean.name
                        dataBean.remarks = bean.remarks
                        dataBean.sortNum = bean.sortNum
                        dataBean.summary = bean.summary
                        dataBean.teachers = bean.teachers
                        dataBean.version = bean.version
                        dataBean.listLesperiod = mutableListOf<RespMyClassTaskBean.DataBean.ListLesperiodBean>()
                        if (bean.listLesperiod != null){
                            for (bean2 in bean.listLesperiod){
                                // Types 1, 4, 5 and 6 are kept only with status "40"; type 2 is
                                // kept whatever its status; other types are dropped.
                                if(bean2.type == "1" ||bean2.type == "5"||bean2.type == "4"||bean2.type == "6") {
                                    if (bean2.status == "40") {
                                        // Only lessons whose id equals relationId are checked;
                                        // every other kept lesson is unchecked.
                                        if(bean2.id == activity.relationId){
                                            bean2.isCheck = true
                                        }else{
                                            bean2.isCheck = false
                                        }
                                        dataBean.listLesperiod.add(bean2)
                                        // listItem collects the kept lessons of all courses in
                                        // order.
                                        activity.listItem?.add(bean2)
                                    }
                                }else if(bean2.type == "2"){
                                    if(bean2.id == activity.relationId){
                                        bean2.isCheck = true
                                    }else{
                                        bean2.isCheck = false
                                    }
                                    dataBean.listLesperiod.add(bean2)
                                    activity.listItem?.add(bean2)
                                }
                            }
                        }
                        // Courses left with no kept lesson are not added to list.
                        if(dataBean.listLesperiod != null && !dataBean.listLesperiod.isEmpty()){
                            activity.list?.add(dataBean)
                        }
                    }
                    // The fragment is updated only when list is non-empty; otherwise it keeps what
                    // it showed before.
                    if(activity.liveClassFragment != null){
                        if (activity.list != null && !activity.list!!.isEmpty()) {
                            activity.liveClassFragment!!.setList(activity.list!!,activity.skuId)
                        }
                    }
                }
            }
        }
    }

    override fun onFail(e: ApiException?) {
    }
}
