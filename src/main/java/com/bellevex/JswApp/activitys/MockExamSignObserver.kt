/*
 * Handles the response that loads mock-exam details for the sign-up screen: it fills the title,
 * image and signed-up count, then decides what the single action button says and does. The choice
 * is written into the activity's signType and signPosition, alongside the button text: 0 sign up,
 * 1 already signed up, 2 start exam, 3 continue exam, 4 view report, 5 watch live analysis.
 * onSuccess also sets the activity's sign, peopleNum and beginMock. The button is chosen by a
 * chain of passes over the paper list, and each match ends the method with return. onFail shows
 * the no-network view, whose retry action hides the content and calls activity.getMock() again.
 */
package com.bellevex.JswApp.activitys

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.MockSubjectBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout

/**
 * 模考大赛—报名页面获取模考信息的回调
 */
class MockExamSignObserver : BaseObserver<MockSubjectBean> {
    /**
     * The activity whose views are looked up and whose fields this observer writes; the same
     * instance is also passed to the BaseObserver constructor.
     */
    val activity: MockExamSignActivity

    constructor(activity: MockExamSignActivity) : super(activity){
        this.activity=activity
    }

    //页面控件，每次访问都从页面查找
    private val refreshLayout: SmartRefreshLayout
        get() = activity.findViewById(R.id.refreshLayout)
    private val loadingLayout: MultipleStatusView
        get() = activity.findViewById(R.id.loadingLayout)
    private val mockTitleTv: TextView
        get() = activity.findViewById(R.id.mockTitleTv)
    private val mockIv: ImageView
        get() = activity.findViewById(R.id.mockIv)
    private val mockLl: LinearLayout
        get() = activity.findViewById(R.id.mockLl)
    private val buyNumTv: TextView
        get() = activity.findViewById(R.id.buyNumTv)
    private val signTv: TextView
        get() = activity.findViewById(R.id.signTv)

    /**
     * Runs a cascade of rules and stops at the first that matches, so the order of the passes sets
     * the priority: start, continue, live analysis for status "20", live analysis for status
     * "30"/"40", report, then plain sign-up state.
     */
    override fun onSuccess(t: MockSubjectBean?) {
        // Called before any check so the pull-to-refresh spinner stops whether or not the data can
        // be shown.
        refreshLayout.finishRefresh()
        // Only code 0 with non-null data counts as content; any other response falls through to
        // the empty view at the end.
        if (t != null && t.code == 0 && t.data!=null) {
            mockIv.visibility = View.VISIBLE
            mockLl.visibility = View.VISIBLE
            loadingLayout.showContent()
            //模考名称
            if (t.data?.name!=null) {
                mockTitleTv.text = t.data?.name!!
            }
            //模考详情图片
            if (t.data?.imageBackgroundApp != null && !TextUtils.isEmpty(t.data?.imageBackgroundApp)) {
                // The image is loaded only for a non-empty URL; otherwise mockIv is made visible
                // but keeps whatever it displayed before.
                GlideImageLoader().displayImageView(activity,t.data?.imageBackgroundApp,mockIv)
            }
            //模考报名人数
            if (t.data?.peopleNum!=null){
                // Example: peopleNum 35 sets activity.peopleNum to 35 and the label to "已报名人数   |
                // 35人".
                activity. peopleNum = t.data?.peopleNum!!.toInt()
                buyNumTv.text = "已报名人数   |   ${t.data?.peopleNum}人"
            }else{
                // Here peopleNum is null, so the string template writes the word null into the
                // count.
                buyNumTv.text = "已报名人数   |   ${t.data?.peopleNum}人"
            }
            //是否报名
            activity. sign = t.data?.signUp != null && t.data?.signUp == "2"
            // beginMock is only ever set to true in this method, never back to false, so a true
            // from an earlier load survives a refresh.
            if ( t.data?.allowEnroll==2) {
                activity. beginMock = true
            }

            //试卷列表
            if (t.data?.mockExampapers != null && t.data?.mockExampapers!!.isNotEmpty()) {
                // The list is cleared and refilled in place, so the adapter is refreshed with the
                // same list object the activity holds.
                activity.subjectList!!.clear()
                activity.subjectList!!.addAll(t.data?.mockExampapers!!)
                activity.adapter!!.refresh(activity.subjectList)

                // First match wins: the earliest paper with examState "2" and a userExamState that
                // is empty or "1" gets "start exam", even if a later paper is already in progress.
                for (i in 0 until activity.subjectList!!.size){
                    if (activity.subjectList!![i].examState!=null && activity.subjectList!![i].examState=="2"&& (activity.subjectList!![i]!!.userExamState.isNullOrEmpty()||(activity.subjectList!![i]!!.userExamState)=="1") ){
                        //开始考试
                        signTv.text = "开始考试！"
                        signTv.isEnabled = true
                        signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                        signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                        activity. signType = 2
                        activity. signPosition = i
                        return
                    }
                }
                // signType is the activity's field and is not reset at the start of onSuccess.
                // After an earlier load left it non-zero, every pass guarded this way is skipped;
                // only the unguarded first pass above can then change the button.
                if (activity. signType == 0) {
                    // Second pass: the first paper with examState "2" and userExamState "2" gets
                    // "continue exam" with signType 3.
                    for (i in 0 until activity.subjectList!!.size){
                        if (activity.subjectList!![i].examState!=null && activity.subjectList!![i].examState=="2"&&
                            activity.subjectList!![i].userExamState!=null && activity.subjectList!![i].userExamState=="2"){
                            //继续考试
                            signTv.text = "继续考试！"
                            signTv.isEnabled = true
                            signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                            signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                            activity. signType = 3
                            activity. signPosition = i
                            return
                        }
                    }
                }
                // Third pass looks only at papers whose lesperiod.status is "20" and tests them in
                // order for start, continue, then examState "2" or "3" for live analysis. Example:
                // status "20", examState "3", userExamState "3" gives signType 5 at that index.
                if (activity. signType == 0) {
                    for (i in 0 until activity.subjectList!!.size){
                        if (activity.subjectList!![i].lesperiod!=null &&
                            activity.subjectList!![i].lesperiod.status!=null &&
                            activity.subjectList!![i].lesperiod.status=="20") {
                            if (activity.subjectList!![i].examState!=null && activity.subjectList!![i].examState=="2"&& (activity.subjectList!![i]!!.userExamState.isNullOrEmpty()||(activity.subjectList!![i]!!.userExamState)=="1")){
                                //开始考试
                                signTv.text = "开始考试！"
                                signTv.isEnabled = true
                                signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                activity. signType = 2
                                activity. signPosition = i
                                return
                            }else if (activity.subjectList!![i].examState!=null && activity.subjectList!![i].examState=="2"&&
                                activity.subjectList!![i].userExamState!=null && activity.subjectList!![i].userExamState=="2"){
                                //继续考试
                                signTv.text = "继续考试！"
                                signTv.isEnabled = true
                                signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                activity. signType = 3
                                activity. signPosition = i
                                return
                            }else if (activity.subjectList!![i].examState!=null && (activity.subjectList!![i].examState=="2"||
                                        activity.subjectList!![i].examState=="3" )){
                                //观看直播解析
                                signTv.text = "观看直播解析！"
                                signTv.isEnabled = true
                                signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                activity. signType = 5
                                activity. signPosition = i
                                return
                            }
                        }
                    }
                }
                // Fourth pass applies the same three tests to papers whose lesperiod.status is
                // "30" or "40".
                if (activity. signType == 0) {
                    for (i in 0 until activity.subjectList!!.size){
                        if (activity.subjectList!![i].lesperiod!=null && activity.subjectList!![i].lesperiod.status!=null &&
                            (activity.subjectList!![i].lesperiod.status=="30"||activity.subjectList!![i].lesperiod.status=="40")) {
                            if (activity.subjectList!![i].examState!=null && activity.subjectList!![i].examState=="2"&& (activity.subjectList!![i]!!.userExamState.isNullOrEmpty()||(activity.subjectList!![i]!!.userExamState)=="1")){
                                //开始考试
                                signTv.text = "开始考试！"
                                signTv.isEnabled = true
                                signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                activity. signType = 2
                                activity. signPosition = i
                                return
                            }else if (activity.subjectList!![i].examState!=null && activity.subjectList!![i].examState=="2"&&
                                activity.subjectList!![i].userExamState!=null && activity.subjectList!![i].userExamState=="2"){
                                //继续考试
                                signTv.text = "继续考试！"
                                signTv.isEnabled = true
                                signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                activity. signType = 3
                                activity. signPosition = i
                                return
                            }else if (activity.subjectList!![i].examState!=null && (activity.subjectList!![i].examState=="2"||
                                        activity.subjectList!![i].examState=="3" )){
                                //观看直播解析
                                signTv.text = "观看直播解析！"
                                signTv.isEnabled = true
                                signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                activity. signType = 5
                                activity. signPosition = i
                                return
                            }
                        }
                    }
                }
                // Fifth pass: papers with examState "2" or "3" and userExamState "3". A lesperiod
                // status of "20", "30" or "40" gives live analysis; any other status, including
                // null, gives "view report". Papers with a null lesperiod are skipped.
                if (activity. signType == 0) {
                    for (i in 0 until activity.subjectList!!.size){
                        if (activity.subjectList!![i].examState!=null && (activity.subjectList!![i].examState=="2" || activity.subjectList!![i].examState=="3") && activity.subjectList!![i].userExamState!=null && activity.subjectList!![i].userExamState =="3"){
                            if (activity.subjectList!![i].lesperiod!=null){
                                when (activity.subjectList!![i].lesperiod.status){
                                    "30","20","40"->{
                                        //观看直播解析
                                        signTv.text = "观看直播解析！"
                                        signTv.isEnabled = true
                                        signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                        signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                        activity. signType = 5
                                        activity. signPosition = i
                                        return
                                    }
                                    else->{
                                        //查看报告
                                        signTv.text = "查看报告！"
                                        signTv.isEnabled = true
                                        signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                                        signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                                        activity. signType = 4
                                        activity. signPosition = i
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
                // No paper matched any pass, so the button falls back to the sign-up state and
                // signPosition is reset to 0.
                if (activity. signType == 0) {
                    if (t.data?.signUp !=null && t.data?.signUp == "2") {
                        signTv.text = "已报名"
                        signTv.setTextColor(ContextCompat.getColor(activity, R.color.color_999999))
                        signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                        signTv.isEnabled = false
                        activity. signType = 1
                        activity. signPosition = 0
                    } else {
                        signTv.text = "报名"
                        signTv.isEnabled = true
                        signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                        signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                        activity. signType = 0
                        activity. signPosition = 0
                    }
                    // allowEnroll 2 overrides the colours and disables the button whatever text
                    // was chosen. Example: signUp "1" with allowEnroll 2 keeps the text "报名" but
                    // shows it grey and disabled, and sets beginMock. Otherwise the button is
                    // enabled unless the text is "已报名".
                    if ( t.data!!.allowEnroll==2) {
                        activity. beginMock = true
                        signTv.setTextColor(ContextCompat.getColor(activity, R.color.color_999999))
                        signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                        signTv.isEnabled = false
                    } else {
                        signTv.isEnabled = signTv.text.toString() != "已报名"
                    }
                }
            } else {
                // Same sign-up fallback as above, used when the paper list is null or empty, so no
                // paper state can be shown.
                if (t.data?.signUp !=null && t.data?.signUp == "2") {
                    signTv.text = "已报名"
                    signTv.setTextColor(ContextCompat.getColor(activity, R.color.color_999999))
                    signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                    signTv.isEnabled = false
                    activity. signType = 1
                    activity. signPosition = 0
                } else {
                    signTv.text = "报名"
                    signTv.isEnabled = true
                    signTv.setTextColor(ContextCompat.getColor(activity, R.color.white))
                    signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_25dp)
                    activity. signType = 0
                    activity. signPosition = 0
                }
                // As in the paper-list path, allowEnroll 2 greys out and disables the button after
                // the text is chosen.
                if ( t.data!!.allowEnroll==2) {
                    activity. beginMock = true
                    signTv.setTextColor(ContextCompat.getColor(activity, R.color.color_999999))
                    signTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f1f0ee_25dp)
                    signTv.isEnabled = false
                } else {
                    signTv.isEnabled = signTv.text.toString() != "已报名"
                }
            }

            // Reached only when no pass returned early; the early returns rely on the visibility
            // already set at the top of this branch.
            mockIv.visibility = View.VISIBLE
            mockLl.visibility = View.VISIBLE
            loadingLayout.showContent()
        } else {
            // A failed code or null data hides the image and detail block and shows the empty
            // view; the button is left as it was.
            mockIv.visibility = View.GONE
            mockLl.visibility = View.GONE
            loadingLayout.showEmpty()
        }
    }

    /**
     * Request failure: the spinner is stopped first, and the content is not hidden until the user
     * triggers the retry.
     */
    override fun onFail(e: ApiException?) {
        refreshLayout.finishRefresh()
        // The lambda is the retry action of the no-network view; it hides the image and details
        // before asking the activity to fetch the mock data again.
        loadingLayout.showNoNetwork {
            mockIv.visibility = View.GONE
            mockLl.visibility = View.GONE
            activity.getMock()
        }
    }

}
