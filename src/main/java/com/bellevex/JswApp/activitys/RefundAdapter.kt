package com.bellevex.JswApp.activitys

import android.widget.AdapterView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder

/**
 * The refund buttons of one order row: each entry is a refundButtonStatus, "1" 申请退款,
 * "2" 查看退款, "3" 多次退款 (the refund records). The host's listener handles the clicks.
 */
class RefundAdapter(list: List<String>, listener: AdapterView.OnItemClickListener?) :
    BaseRecyclerAdapter<String>(list, R.layout.item_button, listener) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
        holder?.text(
            R.id.btnTextTv, when (model) {
                "1" -> "申请退款"
                "2" -> "查看退款"
                "3" -> "多次退款"
                else -> ""
            }
        )
    }
}
