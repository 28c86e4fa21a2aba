package com.bellevex.JswApp.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Status container: its children from the layout are the content. showEmpty and showNoNetwork
 * hide the content and show a message instead (the no-network one with a retry button that
 * calls back); showContent brings the content back.
 */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private var statusView: View? = null

    fun showContent() {
        removeStatusView()
        for (i in 0 until childCount) getChildAt(i).visibility = View.VISIBLE
    }

    fun showEmpty() {
        showEmpty(DEFAULT_EMPTY)
    }

    fun showEmpty(message: String?) {
        showStatus(message ?: DEFAULT_EMPTY, null)
    }

    /** The retry button hides the message, shows the content again and runs [retry]. */
    fun showNoNetwork(retry: () -> Unit) {
        showStatus(NO_NETWORK) {
            showContent()
            retry()
        }
    }

    private fun showStatus(message: String, retry: (() -> Unit)?) {
        removeStatusView()
        for (i in 0 until childCount) getChildAt(i).visibility = View.GONE
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        box.addView(TextView(context).apply {
            text = message
            gravity = Gravity.CENTER
            setTextColor(Color.GRAY)
        })
        if (retry != null) {
            box.addView(TextView(context).apply {
                text = RETRY
                gravity = Gravity.CENTER
                setTextColor(Color.DKGRAY)
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                setOnClickListener { retry() }
            })
        }
        statusView = box
        addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun removeStatusView() {
        statusView?.let { removeView(it) }
        statusView = null
    }

    private companion object {
        const val DEFAULT_EMPTY = "暂无数据"
        const val NO_NETWORK = "网络连接失败"
        const val RETRY = "点击重试"
    }
}
