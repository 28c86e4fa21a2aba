/*
 * Binds each item row of one order in the order list, deciding which badges and subject-selection
 * views are visible. It uses the item's itemType, the enclosing order's actType and whether the
 * item has a skuName. The parent order is held as model, so every row built by one adapter shares
 * the same actType. The rows and the click listener are handed to BaseRecyclerAdapter along with
 * the item_order_lesson layout.
 */
package com.bellevex.JswApp.activitys

import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespOrderListBean

import java.util.ArrayList

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Lists the lessons of one order; activity badges depend on the order's actType.
 */
class OrderLessonAdapter(var activity: MyOrderListActivity,val model:RespOrderListBean.DataBean.RecordsBean, list: ArrayList<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>, listener: AdapterView.OnItemClickListener?)
    : BaseRecyclerAdapter<RespOrderListBean.DataBean.RecordsBean.OrderItemListBean>(list, R.layout.item_order_lesson, listener){
    override fun onBindViewHolder(holder: SmartViewHolder?, bean: RespOrderListBean.DataBean.RecordsBean.OrderItemListBean?, position: Int) {
        // A null productSkuPicture is passed as "", so the lesson is shown without an image.
        GlideImageLoader().displayRoundedCornersTransformation(activity,holder?.findViewById(R.id.productSkuPictureIv) as ImageView,bean?.productSkuPicture ?: "",5f,RoundedCornersTransformation.CornerType.ALL)
        // All three badge views are hidden first so that a recycled row cannot keep a badge left
        // over from an earlier item. The branches below only turn one of them back on.
        holder?.findViewById(R.id.actTypeIv)!!.visibility=View.GONE
        holder?.findViewById(R.id.actTagIv)!!.visibility=View.GONE
        holder?.findViewById(R.id.courseTypeTv)!!.visibility=View.GONE
        // Only itemType "1" with a non-null actType can show an activity badge; any other
        // itemType, including null or empty, shows courseTypeTv instead. For example, itemType "1"
        // with actType "3" shows only actTagIv, while itemType "2" shows only courseTypeTv.
        if (!TextUtils.isEmpty(bean?.itemType)&&bean?.itemType=="1"){
            if (model.actType!=null){
                when(model.actType){
                    "1","2"->{
                        holder?.findViewById(R.id.actTypeIv)!!.visibility=View.VISIBLE
                    }
                    "3"->{
                        holder?.findViewById(R.id.actTagIv)!!.visibility=View.VISIBLE
                    }
                    else->{
                        holder?.findViewById(R.id.actTypeIv)!!.visibility=View.GONE
                        holder?.findViewById(R.id.actTagIv)!!.visibility=View.GONE
                    }
                }
            }
        }else{
            holder?.findViewById(R.id.courseTypeTv)!!.visibility=View.VISIBLE
        }
        // A non-empty skuName shows the chosen-value line and hides the select prompt and its
        // hint. A null or empty skuName does the reverse. When valText is null, the chosen line is
        // still shown but with empty text.
        if (bean?.skuName!=null&&bean?.skuName!!.isNotEmpty()){
            holder?.text(R.id.chooseSubjectTv,if (bean?.valText!=null) "已选：${bean?.valText}" else "")
            holder?.findViewById(R.id.chooseSubjectTv)!!.visibility=View.VISIBLE
            holder?.findViewById(R.id.selectSubjectTv)!!.visibility=View.GONE
            holder?.findViewById(R.id.subjectHintTv)!!.visibility=View.GONE
        }else{
            holder?.findViewById(R.id.chooseSubjectTv)!!.visibility=View.GONE
            holder?.findViewById(R.id.selectSubjectTv)!!.visibility=View.VISIBLE
            holder?.findViewById(R.id.subjectHintTv)!!.visibility=View.VISIBLE
        }
        // A null skuName is shown as empty text, so a recycled row never keeps an earlier name.
        holder?.text(R.id.productSkuNameTv,if (bean?.skuName!=null)  bean?.skuName else "")
    }
}
