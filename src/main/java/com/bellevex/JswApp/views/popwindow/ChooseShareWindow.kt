package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.bellevex.JswApp.R

/**
 * 分享: the share targets ll_sendWxFriend (WeChat friend), ll_wxCircleFriends (moments),
 * ll_QQFriend and ll_microblog go to the listener; cancelTv closes the window. hideQQ leaves the
 * QQ target out (for an image share that only WeChat and Weibo take).
 */
class ChooseShareWindow(context: Activity?, hideQQ: Boolean, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_share, null),
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
) {
    constructor(context: Activity?, listener: View.OnClickListener) : this(context, false, listener)

    constructor(context: Activity?, callBack: ICallBack) :
        this(context, false, View.OnClickListener { callBack.onItemChoose(it) })

    interface ICallBack {
        fun onItemChoose(v: View)
    }

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<View>(R.id.ll_QQFriend).visibility = if (hideQQ) View.GONE else View.VISIBLE
        for (id in intArrayOf(R.id.ll_sendWxFriend, R.id.ll_wxCircleFriends, R.id.ll_QQFriend, R.id.ll_microblog)) {
            contentView.requireViewById<View>(id).setOnClickListener(listener)
        }
        contentView.requireViewById<View>(R.id.cancelTv).setOnClickListener { dismiss() }
    }
}
