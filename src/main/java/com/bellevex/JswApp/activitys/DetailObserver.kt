/*
 * Builds the course tabs of MyClassDetailActivity from the class-detail response. onSuccess copies
 * the summary, title and QR fields into the activity. For each lesson kind the counts report, it
 * appends a fragment to fragmentList together with its label in tabList, and it always ends the
 * list with a progress tab. It then posts a MyClassDetailGuideEvent and connects a
 * ClassDetailPagerAdapter and courseTab to courseVp. Next it replaces each tab with a custom title
 * view and attaches CourseTabSelectedListener, and finally it asks the activity for its day
 * lessons and dates.
 */
package com.bellevex.JswApp.activitys

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.ClassDetailPagerAdapter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespMyClassDetailBean
import com.bellevex.JswApp.event.MyClassDetailGuideEvent
import com.bellevex.JswApp.fragments.ClassDetailInterViewFragment
import com.bellevex.JswApp.fragments.ClassDetailMaterialFragment
import com.bellevex.JswApp.fragments.ClassDetailMeetFragment
import com.bellevex.JswApp.fragments.ClassDetailProgressFragment
import com.bellevex.JswApp.fragments.ClassDetailWrittenFragment
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.tabLayout.XTabLayout
import org.greenrobot.eventbus.EventBus

class DetailObserver(private val detailActivity: MyClassDetailActivity) : BaseObserver<RespMyClassDetailBean>(detailActivity) {

    override fun onSuccess(t: RespMyClassDetailBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.data != null) {
                    // Null summary and name fall back to an empty string, and skuName supplies
                    // both titleStr and the activity title.
                    detailActivity.content = if (t.data.abstracts != null) t.data.abstracts else ""
                    detailActivity.titleStr = if (t.data.skuName != null) t.data.skuName else ""
                    detailActivity.title = if (t.data.skuName != null) t.data.skuName else ""
                    //二维码
                    if (t.data.qrcodeImage != null && t.data.qrcodeImage.length > 0) {
                        detailActivity.weChatQueenVisibility = true
                        detailActivity.qrImageUrl = t.data.qrcodeImage
                        detailActivity.qrImageType = 2
                    } else {
                        detailActivity.weChatQueenVisibility = false
                        detailActivity.qrImageUrl = ""
                    }
                    //笔试课程
                    if (t.data.writeLesNum > 0) {
                        detailActivity.hasWritten = true
                        detailActivity.classDetailWrittenFragment = ClassDetailWrittenFragment().newInstance(detailActivity.skuId, detailActivity.spuType, detailActivity.expiryDate)

                        detailActivity.fragmentList.add(detailActivity.classDetailWrittenFragment!!)


                        detailActivity.tabList!!.add("笔试课程")
                    } else {
                        detailActivity.hasWritten = false
                    }
                    //笔试面试1v1都没有
                    if (t.data.interviewLesNum <= 0 && t.data.writeLesNum <= 0 && t.data.v1LesNum <= 0) {
                        detailActivity.hasWritten = true

                        detailActivity.classDetailWrittenFragment = ClassDetailWrittenFragment().newInstance(detailActivity.skuId, detailActivity.spuType, detailActivity.expiryDate)

                        detailActivity.fragmentList.add(detailActivity.classDetailWrittenFragment!!)


                        detailActivity.tabList!!.add("课程列表")
                    }

                    //面试课
                    if (t.data.interviewLesNum > 0) {
                        detailActivity.hasMeet = true
                        detailActivity.meetFragment = ClassDetailMeetFragment().newInstance(detailActivity.skuId, detailActivity.spuType, detailActivity.expiryDate)
                        detailActivity.fragmentList.add(detailActivity.meetFragment!!)
                        detailActivity.tabList!!.add("面试课程")
                    } else {
                        detailActivity.hasMeet = false
                    }

                    //1v1课
                    if (t.data.v1LesNum > 0) {
                        detailActivity.hasInterveiw = true
                        detailActivity.classDetailInterViewFragment = ClassDetailInterViewFragment().newInstance(detailActivity.skuId, detailActivity.spuType, detailActivity.expiryDate)

                        detailActivity.fragmentList.add(detailActivity.classDetailInterViewFragment!!)

                        detailActivity.tabList!!.add("面试1v1")
                    } else {
                        detailActivity.hasInterveiw = false
                    }
                    //教辅资料
                    if (t.data.isHavingMaterial != null && t.data.isHavingMaterial.length > 0 && t.data.isHavingMaterial == "1") {
                        detailActivity.hasMaterial = true

                        detailActivity.materialFragment = ClassDetailMaterialFragment().newInstance(detailActivity.skuId, detailActivity.expiryDate)

                        detailActivity.fragmentList.add(detailActivity.materialFragment!!)


                        detailActivity.tabList!!.add("教辅资料")
                    } else {
                        detailActivity.hasMaterial = false
                    }

                    //学习流程
                    EventBus.getDefault().post(MyClassDetailGuideEvent(detailActivity.hasWritten, detailActivity.hasMeet, detailActivity.hasInterveiw, detailActivity.hasMaterial))

                    //学习总进度
                    detailActivity.progressFragment = if (t.data.interviewLesNum > 0) ClassDetailProgressFragment().newInstance(detailActivity.skuId, true) else ClassDetailProgressFragment().newInstance(detailActivity.skuId, false)
                    detailActivity.fragmentList.add(detailActivity.progressFragment!!)
                    detailActivity.tabList!!.add("学习总记录")

                    if (detailActivity.tabList!!.size > 3)
                        detailActivity.findViewById<XTabLayout>(R.id.courseTab).tabMode = 0
                    else
                        detailActivity.findViewById<XTabLayout>(R.id.courseTab).tabMode = 0


                    // The adapter shares the activity's fragmentList and tabList.
                    // setupWithViewPager then creates one tab per page, which the loop below
                    // relies on when it calls getTabAt for every tabList index.
                    detailActivity.findViewById<ViewPager>(R.id.courseVp).adapter = ClassDetailPagerAdapter(detailActivity.supportFragmentManager, detailActivity.fragmentList, detailActivity.tabList)
                    detailActivity.findViewById<XTabLayout>(R.id.courseTab).setupWithViewPager(detailActivity.findViewById<ViewPager>(R.id.courseVp))

                    // Each tab gets a freshly inflated title view. Index 0 starts styled as
                    // selected, with 16sp and the dark colour, and the others as unselected, with
                    // 14sp and grey.
                    for (i in detailActivity.tabList!!.indices) {
                        val xTabLayout = detailActivity.findViewById<XTabLayout>(R.id.courseTab)
                        val tabLayout = xTabLayout.getTabAt(i)
                        tabLayout?.customView = null
                        val view = LayoutInflater.from(detailActivity).inflate(R.layout.item_class_detail_tablayout_textview, null)
                        val xTabTitleTv = view.findViewById<TextView>(R.id.xTabTitleTv)
                        val xTabIv = view.findViewById<ImageView>(R.id.xTabIv)
                        val xTabInfoIv = view.findViewById<ImageView>(R.id.xTabInfoIv)
                        if (i == 0) {
                            xTabTitleTv.textSize = 16f
                            xTabTitleTv.setTextColor(ContextCompat.getColor(detailActivity, R.color.color_1A1A1A))

                            xTabTitleTv.isSingleLine = true
                            // The !! depends on getTabAt returning a tab for every index, which
                            // holds because tabList and the adapter's pages have the same count.
                            xTabTitleTv.text = tabLayout!!.text
                        } else {
                            xTabTitleTv.textSize = 14f
                            xTabTitleTv.setTextColor(ContextCompat.getColor(detailActivity, R.color.color_666666))

                            xTabTitleTv.text = tabLayout!!.text
                            xTabTitleTv.isSingleLine = true
                        }
                        // Only the tab labelled as the 1v1 tab shows xTabIv, and only while
                        // robVisibility is set. Its xTabInfoIv stays INVISIBLE, so it keeps its
                        // space, while every other tab hides both icons with GONE.
                        if (xTabTitleTv.text == "面试1v1" && detailActivity.robVisibility) {
                            xTabIv.visibility = View.VISIBLE
                            xTabInfoIv.visibility = View.INVISIBLE
                        } else {
                            xTabIv.visibility = View.GONE
                            xTabInfoIv.visibility = View.GONE
                        }

                        tabLayout.customView = view

                    }

                    // Attached after every tab has a custom view, because the listener
                    // dereferences customView with !!.
                    detailActivity.findViewById<XTabLayout>(R.id.courseTab).addOnTabSelectedListener(CourseTabSelectedListener(detailActivity))
                    // Both follow-up loads start only on a successful response with data. A null
                    // response, a non-zero code or null data leaves the tabs unbuilt and skips
                    // them.
                    detailActivity.getAppDayLesListInfo3()
                    detailActivity.getDate()
                }
            }

        }
    }

    override fun onFail(e: ApiException?) {}

}
