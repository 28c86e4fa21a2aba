package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import com.bellevex.JswApp.entity.RespProductBean
import com.bellevex.JswApp.utils.SkuFilterUtil

/**
 * 规格选择 on the course detail page: the same spec chooser as ChooseOrderSkufilterWindow, its
 * button reading title (确定 / 立即报名 / 0元加入); with actFlag the price is the activity price.
 */
class ChooseProductSkufilterWindow(
    context: Activity?, image: String?, name: String?, price: String?, dataSet: SkuFilterUtil,
    productBean: List<RespProductBean.DataBean>?, title: String, actFlag: Boolean
) : ChooseOrderSkufilterWindow(
    context, image, name, price, dataSet, productBean, title, if (actFlag) "活动价 ￥" else "￥"
)
