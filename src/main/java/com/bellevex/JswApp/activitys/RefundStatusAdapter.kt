/*
 * Binds each status code in a list as one refund button, setting the label, text color and
 * background of refoundTv per code. The constructor unwraps the Ref holder once, so the adapter
 * keeps the list object that element pointed to when it was built.
 */
package com.bellevex.JswApp.activitys

import android.widget.AdapterView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder

import kotlin.jvm.internal.Ref

/**
 * Shows one refund action button per refund status code ("1", "2" or "3").
 */
class RefundStatusAdapter(list: Ref.ObjectRef<List<String>>, listener: AdapterView.OnItemClickListener?)
    : BaseRecyclerAdapter<String>(list.element, R.layout.item_refound_order_lesson, listener){
    /**
     * Codes "1" and "2" get white text on the solid drawable, and "3" gets color_ff4e00 text on
     * the stroke drawable. Any other code sets nothing, so the view keeps its inflated or
     * previously bound look.
     */
    override fun onBindViewHolder(hold: SmartViewHolder?, bean: String, position: Int) {
        when(bean){
            "1"->{
                hold?.text(R.id.refoundTv,"完善退款信息")
                hold?.textColorId(R.id.refoundTv,R.color.white)
                hold?.backgroundResource(R.id.refoundTv,R.drawable.shape_ellipse_solid_ff4e00_5dp)
            }
            "2"->{
                hold?.text(R.id.refoundTv,"查看退款信息")
                hold?.textColorId(R.id.refoundTv,R.color.white)
                hold?.backgroundResource(R.id.refoundTv,R.drawable.shape_ellipse_solid_ff4e00_5dp)
            }
            "3"->{
                hold?.text(R.id.refoundTv,"退款记录")
                hold?.textColorId(R.id.refoundTv,R.color.color_ff4e00)
                hold?.backgroundResource(R.id.refoundTv,R.drawable.shape_ellipse_stroke_ff4e00_5dp)
            }
        }
    }
}
