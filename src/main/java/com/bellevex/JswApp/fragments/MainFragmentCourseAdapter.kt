/*
 * Binds course entries into the main page's course list, filling in the title, rounded cover,
 * buyer count, price and type tag, and making a tap open the course detail screen. Rows with
 * actType "3" also run a countdown measured from the fragment's timestamp. The timers for these
 * rows are kept in the owning MainFragment's countDownCounters map and its countDownTimer field.
 * The fragment also supplies the activity used for image loading, analytics and navigation.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespMainCourseBean
import com.bellevex.JswApp.utils.ActicitvCountDownTimer
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.umeng.analytics.MobclickAgent

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class MainFragmentCourseAdapter(private val fragment: MainFragment, list: List<RespMainCourseBean.DataBean?>?) :


    BaseRecyclerAdapter<RespMainCourseBean.DataBean>(list,R.layout.item_main,null) {


    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMainCourseBean.DataBean?, position: Int) {
        holder?.text(R.id.tv_item_title, model!!.skuName?:"")
        GlideImageLoader().displayRoundedCornersTransformation(fragment.activity,holder?.findViewById(R.id.iv_src) as ImageView,
            model?.image,5f,
            RoundedCornersTransformation.CornerType.ALL)
        holder?.text(R.id.tv_buyPerson, model!!.buyers.toString()+"人购买")
        // Both optional sections are hidden first, so a recycled row that showed a countdown
        // before does not keep it when bound to an item with another actType.
        holder.findViewById(R.id.priceLayout)?.visibility = View.GONE
        holder.findViewById(R.id.countDownLayout)?.visibility = View.GONE
        // actType 为 3 时显示倒计时和扣除定金后的价格
        if (!TextUtils.isEmpty(model?.actType) && model?.actType == "3") {
            holder.findViewById(R.id.priceLayout)?.visibility = View.VISIBLE
            holder.findViewById(R.id.countDownLayout)?.visibility = View.VISIBLE

            val dayTv = holder.findViewById(R.id.dayTv) as TextView
            val hourTv = holder.findViewById(R.id.hourTv) as TextView
            val minuteTv = holder.findViewById(R.id.minuteTv) as TextView
            val secondTv = holder.findViewById(R.id.secondTv) as TextView

            // Timers are keyed by the hash code of this row's priceLayout view, so rebinding a
            // recycled row finds and cancels the timer it started for its previous item before a
            // new one starts; otherwise two timers would write into the same four TextViews.
            fragment.countDownTimer = fragment.countDownCounters.get(holder.findViewById(R.id.priceLayout).hashCode())
            if (fragment.countDownTimer != null) fragment.countDownTimer?.cancel()
            // The duration is dateDiff between the fragment's timestamp and the item's
            // countdownDate, multiplied by 1000L, and the started timer drives the day, hour,
            // minute and second fields.
            fragment.countDownTimer = ActicitvCountDownTimer(ToolUtils.dateDiff(fragment.timestamp,
                model.countdownDate)*1000L,dayTv,hourTv,minuteTv, secondTv).start() as ActicitvCountDownTimer?
            fragment.countDownCounters.put(holder.findViewById(R.id.priceLayout).hashCode(), fragment.countDownTimer)

            // An empty deposit is passed as "0", so a priceSale of "199" with no deposit becomes
            // sub("199", "0", 2), and the result is shown after the ￥ sign.
            holder.text(R.id.tv_price, "￥"+ BigDecimalUtils.sub(model.priceSale,if (TextUtils.isEmpty(model.deposit)) "0" else model.deposit,2))

        } else {
            if (model?.spuType == "8"){
                holder?.text(R.id.tv_price, "￥0.00")
            } else{
                holder?.text(R.id.tv_price, "￥"+model!!.priceSale)
            }

        }

        if (model?.spuType != null) {
            holder.findViewById(R.id.tagTv).visibility = View.VISIBLE
            // The default background is set before the when block because rows are recycled, and
            // only spuType "1" replaces it, so a row that was bound to type "1" before gets the
            // default back here.
            holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
            when(model.spuType){
                "1" -> {
                    holder?.text(R.id.tagTv, "系统班")
                    holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ffb400_5dp)
                }
                "2" -> holder?.text(R.id.tagTv, "专题课")
                "3" -> holder?.text(R.id.tagTv, "公开课")
                "4" -> holder?.text(R.id.tagTv, "书籍")
                "5" -> holder?.text(R.id.tagTv, "章节习题")
                "6" -> holder?.text(R.id.tagTv, "试卷习题")
                "8" -> {
                    holder?.text(R.id.tagTv, "免费")
                    holder.findViewById(R.id.tagTv).setBackgroundResource(R.drawable.shape_ellipse_solid_ff19d6bd_5dp)
                }
            }
        } else {
            holder.findViewById(R.id.tagTv).visibility = View.GONE
        }
        // A tap records analytics event "event023" with the item's skuName and id, then opens
        // CourseDetailActivity with the id as the "skuId" extra.
        holder.findViewById(R.id.item_tech_main).setOnClickListener {
            var map = HashMap<String, String>()
            map["name"]= model!!.skuName
            map["mid"] = model.id
            MobclickAgent.onEvent(fragment.activity, "event023", map)

            fragment.startActivity(Intent(fragment.activity, CourseDetailActivity::class.java)
                .putExtra("skuId", model.id.toString()))
        }
    }
}
