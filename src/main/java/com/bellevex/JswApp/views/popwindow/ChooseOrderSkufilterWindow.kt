package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespProductBean
import com.bellevex.JswApp.event.CourseDetailSkuRefreshEvent
import com.bellevex.JswApp.event.SkuRefreshEvent
import com.bellevex.JswApp.utils.SkuFilterUtil
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.EventBus

/**
 * 规格选择 (change of class on an order): the sku's picture, name and price, then each spec key
 * with its values; values that lead to no sellable sku (dataSet) are disabled. A tap selects or
 * clears a value; a complete selection posts SkuRefreshEvent(skuId) so the host loads that sku
 * and calls setData. sureTv (buttonText) posts CourseDetailSkuRefreshEvent with the chosen sku
 * id ("" when none); closeIv closes the window.
 */
open class ChooseOrderSkufilterWindow(
    context: Activity?, image: String?, name: String?, price: String?,
    private val dataSet: SkuFilterUtil, productBean: List<RespProductBean.DataBean>?,
    private val buttonText: String, private val pricePrefix: String = "￥"
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_sku_filter, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    private val specLl: LinearLayout = contentView.requireViewById(R.id.specLl)
    private val keys = productBean.orEmpty()

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setData(image, name, price)
        showSpecs()
        contentView.requireViewById<TextView>(R.id.sureTv).apply {
            text = buttonText
            setOnClickListener {
                // A plain 确定 only changes the sku; 立即报名 / 0元加入 go on to sign up.
                EventBus.getDefault().post(CourseDetailSkuRefreshEvent(dataSet.getSkuId(keys) ?: "", buttonText != "确定"))
            }
        }
        contentView.requireViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }

    /** Shows the sku the host loaded for the current selection. */
    fun setData(image: String?, name: String?, price: String?) {
        val imageIv = contentView.requireViewById<ImageView>(R.id.imageIv)
        Glide.with(imageIv).load(image).into(imageIv)
        contentView.requireViewById<TextView>(R.id.nameTv).text = name
        contentView.requireViewById<TextView>(R.id.priceTv).text = pricePrefix + (price ?: "")
    }

    private fun showSpecs() {
        specLl.removeAllViews()
        val inflater = LayoutInflater.from(contentView.context)
        keys.forEachIndexed { keyIndex, key ->
            val keyView = inflater.inflate(R.layout.popw_item_sku_key, specLl, false)
            keyView.requireViewById<TextView>(R.id.keyTv).text = key.keyName
            val valueLl = keyView.requireViewById<LinearLayout>(R.id.valueLl)
            key.valList.orEmpty().forEachIndexed { valIndex, value ->
                val valueTv = inflater.inflate(R.layout.popw_item_sku_value, valueLl, false) as TextView
                valueTv.text = value.valName
                valueTv.isSelected = value.isSelect
                valueTv.isEnabled = value.isSelect || dataSet.isAble(keys, keyIndex, valIndex)
                valueTv.setOnClickListener { select(keyIndex, valIndex) }
                valueLl.addView(valueTv)
            }
            specLl.addView(keyView)
        }
    }

    private fun select(keyIndex: Int, valIndex: Int) {
        val values = keys[keyIndex].valList.orEmpty()
        val wasSelected = values[valIndex].isSelect
        values.forEachIndexed { i, value -> value.isSelect = i == valIndex && !wasSelected }
        showSpecs()
        dataSet.getSkuId(keys)?.let { EventBus.getDefault().post(SkuRefreshEvent(it)) }
    }
}
