/*
 * Applies a course's activity config to CourseDetailActivity. When actType is 3, it computes an
 * activity price from the course's priceSale, the discount, and, for logged-in users on a type 2
 * config, the basePayAmt. It then pushes that price to the description fragment, shows the
 * activity layouts and starts two countdowns toward actEndTime. Any other actType, a nonzero code
 * or missing data clears actFlag and restores the default layout. Each of these three paths calls
 * signUp last when isSelectToBuy is set. A null response or onFail changes nothing.
 */
package com.bellevex.JswApp.activitys

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.ActConfigBean
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.utils.ActicitvCountDownTimer
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class CourseDetailSkuActivityConfigObserver(private val courseActivity: CourseDetailActivity, private val courseData: RespClassDetailBean.DataBean, private val isSelectToBuy: Boolean): BaseObserver<ActConfigBean>(courseActivity) {
    override fun onSuccess(t: ActConfigBean?) {
        if(t!=null){
            if(t.code==0 && t.data!=null ){
                if(t.data.actType==3){
                    courseActivity.actFlag = true//课程是否处于活动状态

                    //课程现价 = 原价- （课程折扣 + 老用户基础分账金额） ， 价格不大于0的话改1分
                    var priceSale = if( (App.instance.user_2==null) or (t.data.type!=2)){
                        //如果未登录，就当做新用户处理,或者是新用户
                        BigDecimalUtils.sub(courseData.priceSale, if(TextUtils.isEmpty(t.data.discount)) "0" else t.data.discount,2)
                    }else {
                        //老用户减完折扣，剩下的金额减去基础分账金额
                         BigDecimalUtils.sub(BigDecimalUtils.sub(
                                courseData.priceSale,
                                if (TextUtils.isEmpty(t.data.discount))  "0"  else t.data.discount, 2),
                                if(TextUtils.isEmpty(t.data.basePayAmt)) "0" else t.data.basePayAmt, 2)
                    }
                    // A zero or negative result is replaced with "0.01", so the activity price
                    // stays positive. For example, a discount of 120 on a price of 100 gives
                    // "0.01".
                    priceSale = if (priceSale.toDouble()<=0) "0.01" else priceSale//处理价格为1分的情况
                    // actPrice is stored on the activity before the description is refreshed,
                    // because setData below reads it from there.
                    courseActivity.actPrice = priceSale
                    //设置课程明细fragment数据
                    courseActivity.courseDescriptionFragment?.apply {
                        // This replaces the plain-price data the detail observer set earlier, now
                        // with actFlag true and the activity price.
                        setData(courseData, courseActivity.actFlag,courseActivity.actPrice)
                    }

                    // Both branches show the arrow and the activity banner. Enrolled users keep
                    // the default-state layout with no submit image. Users who have not enrolled
                    // get the submit image instead.
                    if(courseActivity.buyFlag){//已经报名
                        courseActivity.findViewById<ImageView>(R.id.imageRight).visibility = View.VISIBLE
                        courseActivity.findViewById<RelativeLayout>(R.id.layoutAct).visibility =View.VISIBLE
                        courseActivity.findViewById<ImageView>(R.id.imageSubmit).visibility = View.GONE
                        courseActivity.findViewById<LinearLayout>(R.id.laytouDefultState).visibility = View.VISIBLE
                    }else{//还未报名
                        courseActivity.findViewById<ImageView>(R.id.imageRight).visibility = View.VISIBLE
                        courseActivity.findViewById<RelativeLayout>(R.id.layoutAct).visibility =View.VISIBLE
                        courseActivity.findViewById<ImageView>(R.id.imageSubmit).visibility = View.VISIBLE
                        courseActivity.findViewById<LinearLayout>(R.id.laytouDefultState).visibility = View.GONE

                    }

                    // layoutActPri appears only for a logged-out user on a type 2 config, which is
                    // the case whose price above left out basePayAmt.
                    if(App.instance.user_2 == null && (t.data.type == 2) ){
                        courseActivity.findViewById<LinearLayout>(R.id.layoutActPri).visibility = View.VISIBLE
                    }else{
                        courseActivity.findViewById<LinearLayout>(R.id.layoutActPri).visibility = View.GONE
                    }

                    courseActivity.findViewById<TextView>(R.id.textNowPrice).text ="￥"+courseActivity.actPrice

                    // The list price comes from priceView, not priceSale. The strike-through
                    // covers the whole string, including the currency sign.
                    var message = "￥"+courseData.priceView
                    var messageStyle=SpannableString(message)
                    messageStyle.setSpan(StrikethroughSpan(),0,message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    courseActivity.findViewById<TextView>(R.id.textOldPrice).text = messageStyle
                    //底部悬浮
                    courseActivity.findViewById<LinearLayout>(R.id.layoutActicitBottom)?.apply {
                        visibility = View.VISIBLE
                    }

                    //初始化倒计时器
                    courseActivity.countDownTimer = if(courseActivity.countDownTimer!=null){
                        courseActivity.countDownTimer?.onFinish()
                        courseActivity.countDownTimer?.cancel()
                        ActicitvCountDownTimer(ToolUtils.dateDiff(t.timestamp.toLong(), t.data.actEndTime) *1000, courseActivity.findViewById<TextView>(R.id.tvHh), courseActivity.findViewById<TextView>(R.id.tvMM), courseActivity.findViewById<TextView>(R.id.tvSS),courseActivity.findViewById<TextView>(R.id.tvMS)).start() as ActicitvCountDownTimer
                    }else{
                        ActicitvCountDownTimer(ToolUtils.dateDiff(t.timestamp.toLong(), t.data.actEndTime) *1000, courseActivity.findViewById<TextView>(R.id.tvHh), courseActivity.findViewById<TextView>(R.id.tvMM), courseActivity.findViewById<TextView>(R.id.tvSS),courseActivity.findViewById<TextView>(R.id.tvMS)).start() as ActicitvCountDownTimer
                    }

                    // A second timer with the same duration drives the tvHh1 to tvMS1 views, so
                    // both countdowns start from the same remaining time.
                    courseActivity.countDownTimer1 = if(courseActivity.countDownTimer1!=null){
                        courseActivity.countDownTimer1?.onFinish()
                        courseActivity.countDownTimer1?.cancel()
                        ActicitvCountDownTimer(ToolUtils.dateDiff(t.timestamp.toLong(), t.data.actEndTime) *1000, courseActivity.findViewById<TextView>(R.id.tvHh1), courseActivity.findViewById<TextView>(R.id.tvMM1), courseActivity.findViewById<TextView>(R.id.tvSS1),courseActivity.findViewById<TextView>(R.id.tvMS1)).start() as ActicitvCountDownTimer
                    }else{
                        ActicitvCountDownTimer(ToolUtils.dateDiff(t.timestamp.toLong(), t.data.actEndTime) *1000, courseActivity.findViewById<TextView>(R.id.tvHh1), courseActivity.findViewById<TextView>(R.id.tvMM1), courseActivity.findViewById<TextView>(R.id.tvSS1),courseActivity.findViewById<TextView>(R.id.tvMS1)).start() as ActicitvCountDownTimer
                    }


                    // The animated submit image is loaded whether or not it is visible; it stays
                    // hidden for enrolled users.
                    GlideImageLoader().displayImageViewAsGif(courseActivity,R.drawable.gif_course_submit,courseActivity.findViewById<ImageView>(R.id.imageSubmit))
                    // signUp runs only after actFlag, actPrice, the layouts and the timers are
                    // set, so it sees the activity state.
                    if(isSelectToBuy){
                        courseActivity.signUp()
                    }
                }else{
                    // A config with any actType other than 3 resets the page to its non-activity
                    // layout. This hides any arrow, banner, submit image and bottom bar that an
                    // earlier config showed.
                    courseActivity.actFlag = false//课程不处于活动状态
                    courseActivity.findViewById<ImageView>(R.id.imageRight).visibility = View.GONE
                    courseActivity.findViewById<RelativeLayout>(R.id.layoutAct).visibility = View.GONE
                    courseActivity.findViewById<ImageView>(R.id.imageSubmit).visibility = View.GONE
                    courseActivity.findViewById<LinearLayout>(R.id.laytouDefultState).visibility = View.VISIBLE
                    courseActivity.findViewById<LinearLayout>(R.id.layoutActicitBottom)?.apply {
                        visibility = View.GONE
                    }
                    if(isSelectToBuy){
                        courseActivity.signUp()
                    }
                }
            }else{
                // A nonzero code or null data is handled the same as a non-activity config. The
                // default layout is restored and signUp still runs when isSelectToBuy is set.
                courseActivity.actFlag = false//课程不处于活动状态
                courseActivity.findViewById<ImageView>(R.id.imageRight).visibility = View.GONE
                courseActivity.findViewById<RelativeLayout>(R.id.layoutAct).visibility = View.GONE
                courseActivity.findViewById<ImageView>(R.id.imageSubmit).visibility = View.GONE
                courseActivity.findViewById<LinearLayout>(R.id.laytouDefultState).visibility = View.VISIBLE
                courseActivity.findViewById<LinearLayout>(R.id.layoutActicitBottom)?.apply {
                    visibility = View.GONE
                }


                if(isSelectToBuy){
                    courseActivity.signUp()
                }
            }
        }

    }

    override fun onFail(e: ApiException?) {

    }

}
