/*
 * Handles the course detail response for CourseDetailActivity. It copies the returned course into
 * the activity's fields (spuType, shelfFlag, actFlag, spuId, courseBean, hasAddress), gives data
 * to the description, answer and task fragments, and loads the cover image. Login state then
 * decides the rest. With no user_2, it sets up the buy and collect views itself and calls
 * getVipSku. Otherwise it hands off to isBySku and isSkuCollection. A null response, onFail, and
 * an error code that carries a message all re-enable tv_buy.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

/**
 * 课程详情
 */
class CourseDetailGetDetailObserver(private val courseActivity: CourseDetailActivity, private val skuId: String, private val isSelectToBuy: Boolean):BaseObserver<RespClassDetailBean>(courseActivity) {
    override fun onSuccess(t: RespClassDetailBean?) {
        // The pager is shown as soon as any response arrives, before the code or the data is
        // checked.
        courseActivity.findViewById<ViewPager>(R.id.vp_courseDetial).visibility = View.VISIBLE
        if (t != null) {
            when(t.code){
                0->{
                    t.data?.apply {
                        courseActivity.spuType = t.data.spuType
                        // shelfFlag and actFlag are reset on each response so that values from an
                        // earlier load do not carry over. The shelf check below may set shelfFlag
                        // back to true.
                        courseActivity.shelfFlag = false
                        courseActivity.actFlag = false//初始化时默认不是活动

                        //判断是否在下架时间内
                        if( t.data.shelfFlag == 1 && t.data.shelfDate!=null && ToolUtils.dateShelf(t.data.shelfDate,App.instance.time)){
                            courseActivity.shelfFlag = true
                            courseActivity.courseDescriptionFragment!!.setShelfFlag(courseActivity.shelfFlag)
                        }

                        // A null spuId is stored as an empty string, so later readers of spuId do
                        // not get null.
                        courseActivity.spuId = if (t.data.spuId!=null) t.data.spuId else ""
                        //课程详情
                        courseActivity.courseBean = t.data

                        //设置课程明细fragment数据
                        courseActivity.courseDescriptionFragment?.apply {
                            // actFlag is still false here, so the description first shows the
                            // plain priceSale. The activity config observer later calls setData
                            // again with actFlag true and the activity price.
                            setData(t.data, courseActivity.actFlag,t.data.priceSale)
                        }
                        //设置问答fragment数据
                        courseActivity.courseAnswerFragment?.apply {
                            setData(t.data.faqImg)
                        }

                        //课程是否需要地址信息
                        courseActivity.hasAddress = (t.data.addressRequiredFlag!=null) and (t.data.addressRequiredFlag == "2")
                        courseActivity.findViewById<LinearLayout>(R.id.updateLl).visibility = View.GONE
                        //设置封图
                        if(t.data.image != null)
                            // A null image falls back to the bundled loading drawable in the same
                            // cover view.
                            GlideImageLoader().displayImageView(courseActivity,t.data.image, courseActivity.findViewById<ImageView>(R.id.iv_courseImg))
                        else
                            GlideImageLoader().displayImageView(courseActivity,R.drawable.icon_defoult_lodding, courseActivity.findViewById<ImageView>(R.id.iv_courseImg))
                    }
                    //登录就判断是否报名和是否收藏

                    if(App.instance.user_2 == null){
                        courseActivity.buyFlag = false//课程是否报名，false为没报名，true为已报名
                        courseActivity.findViewById<TextView>(R.id.tv_buy).visibility = View.VISIBLE
                        courseActivity.findViewById<LinearLayout>(R.id.collectLl).visibility = View.VISIBLE
                        courseActivity.findViewById<TextView>(R.id.goTv).visibility = View.GONE
                        if(courseActivity.shelfFlag){
                            courseActivity.findViewById<TextView>(R.id.tv_buy).text = "已暂停售卖"//已下架
                            courseActivity.findViewById<TextView>(R.id.shelfTv).visibility = View.VISIBLE
                            courseActivity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(courseActivity,R.color.color_cccccc))
                            // For a paused course viewed without login, this early return skips
                            // getVipSku and the task fragment setup.
                            return
                        }else{
                            // spuType "8" changes only the button label. The colour and shelf
                            // label are the same as for other types.
                            if (courseActivity.spuType == "8"){
                                courseActivity.findViewById<TextView>(R.id.tv_buy).text = "0元加入"
                            }else{
                                courseActivity.findViewById<TextView>(R.id.tv_buy).text = "立刻报名"
                            }
                            courseActivity.findViewById<TextView>(R.id.shelfTv).visibility = View.GONE
                            courseActivity.findViewById<TextView>(R.id.tv_buy).setBackgroundColor(ContextCompat.getColor(courseActivity,R.color.color_FF4E00))

                        }
                        courseActivity.getVipSku(skuId,isSelectToBuy)//获取是否超级vip定制课
                        courseActivity.courseDescriptionFragment!!.setIsBuy(false)


                        // notice and presaleTime are passed as empty strings when they are null or
                        // empty. buyFlag was set to false above, so the task fragment is built for
                        // a user who has not enrolled.
                        if ((courseActivity.courseTaskFragment != null) and (courseActivity.courseBean != null)) {
                            courseActivity.courseTaskFragment?.apply {
                                setData(skuId, courseActivity.buyFlag, if (courseActivity.courseBean!!.notice!=null &&  courseActivity.courseBean!!.notice.count()>0 ) courseActivity.courseBean!!.notice else "",
                                    if (courseActivity.courseBean!!.presaleTime!=null &&  courseActivity.courseBean!!.presaleTime.count()>0 ) courseActivity.courseBean!!.presaleTime else "",courseActivity.courseBean!!.spuType)
                            }
                        }
                    }else{
                        // For a logged-in user, the enrolment and collection lookups take over.
                        // None of the buy button, collect or shelf-label setup above is done on
                        // this path.
                        courseActivity.isBySku(isSelectToBuy)//课程是否报名
                        courseActivity.isSkuCollection()//课程是否收藏
                    }
                }else->{//失败
                // tv_buy is re-enabled only when the error carries a message. An error code with a
                // null message leaves the button as it was.
                t.message?.apply {
                    courseActivity.toast(t.message!!)
                    courseActivity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
                }
            }
            }
        }else {
            courseActivity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
        }
    }

    /**
     * A failed request only re-enables tv_buy and leaves every other view and activity field
     * unchanged.
     */
    override fun onFail(e: ApiException?) {
        courseActivity.findViewById<TextView>(R.id.tv_buy).isEnabled = true
    }
}
