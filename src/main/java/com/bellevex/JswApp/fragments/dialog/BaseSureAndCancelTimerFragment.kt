/*
 * Shows the same argument-driven two-button dialog with a countdown that taps the left button
 * itself when time runs out. initView fills the views from the Bundle built by newInstance, copies
 * the timer and type arguments into fields, shows the remaining seconds in tipsTv and posts the
 * first tick one second later. The handler decrements timer once per tick and reschedules itself
 * until it reaches zero, then calls performClick on leftTv, which goes through onClick like a real
 * tap. Each exit path (either button, onDismiss and onDestroy) removes pending tick messages.
 */
package com.bellevex.JswApp.fragments.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.R
import kotlinx.android.synthetic.main.dialog_normal.*

class BaseSureAndCancelTimerFragment : BaseDialogFragment(), View.OnClickListener {

    private var onDialogClickListener: OnDialogClickListener? = null

    // Holds the "type" argument once initView has run and is 0 until then.
    var type=0

    fun newInstance(
        title: String,
        content: String,
        tipsTv: String,
        leftStr: String,
        rightStr: String,
        leftColor: Int,
        rightColor: Int,
        onlyLeft: Boolean,
        timer: Long,
        type: Int
    ): BaseSureAndCancelTimerFragment {
        val fragment = BaseSureAndCancelTimerFragment()
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("content", content)
        bundle.putString("tipsTv", tipsTv)
        bundle.putString("leftStr", leftStr)
        bundle.putString("rightStr", rightStr)
        bundle.putInt("leftColor", leftColor)
        bundle.putInt("rightColor", rightColor)
        bundle.putBoolean("onlyLeft", onlyLeft)
        bundle.putLong("timer", timer)
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_normal
    }

    override fun initView() {
        if (arguments != null) {
            titleTv.text = arguments?.getString("title")
            if (arguments?.getString("content")!=null&&arguments?.getString("content")!!.isNotEmpty()){
                contentTv.text=arguments?.getString("content")
                contentTv.visibility=View.VISIBLE
            }
            if (arguments?.getString("tipsTv")!=null&&arguments?.getString("tipsTv")!!.isNotEmpty()){
                tipsTv.text=arguments?.getString("tipsTv")
                tipsTv.visibility=View.VISIBLE
            }
            leftTv.text = arguments?.getString("leftStr")
            rightTv.text = arguments?.getString("rightStr")
            leftTv.setTextColor(ContextCompat.getColor(activity!!, arguments!!.getInt("leftColor", 0)))
            rightTv.setTextColor(ContextCompat.getColor(activity!!, arguments!!.getInt("rightColor", 0)))
            if (arguments!!.getBoolean("onlyLeft", false)) {
                rightTv.visibility = View.GONE
                lineView.visibility=View.GONE
            } else {
                rightTv.visibility = View.VISIBLE
                lineView.visibility=View.VISIBLE
            }
            arguments!!.getLong("timer",0)
            // The countdown starts from the "timer" argument in seconds, and tipsTv then shows the
            // remaining time instead of the tips argument set above.
            timer= arguments!!.getLong("timer",0)
            tipsTv.text = "${timer}s"
            tipsTv.visibility=View.VISIBLE

            // The first tick comes after one second. For example, timer 3 shows "3s", then "2s",
            // "1s" and "0s" at one-second steps, and the tick after "0s" performs the left click
            // about four seconds in; timer 0 clicks after one second.
            handler.sendEmptyMessageDelayed(1,1000)

            type=arguments!!.getInt("type",0)

        }
    }

    override fun initListener() {
        leftTv.setOnClickListener(this)
        rightTv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftTv -> {
                // Pending ticks are removed before the listener is notified, so a manual tap stops
                // the countdown and it cannot fire a second left click later.
                handler.removeMessages(1)
                onDialogClickListener?.onLeftClickListener()
            }
            R.id.rightTv ->{
                handler.removeMessages(1)
                onDialogClickListener?.onRightClickListener()
            }

        }
    }

    fun setDialogListener(onDialogClickListener: OnDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener
    }

    // Seconds remaining; the handler decrements it only while it is above zero, so it never goes
    // negative.
    var timer: Long = 0

    // Counts down once per second; when it reaches zero the left button is clicked.
    private var handler: Handler = object : Handler() {

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    if (timer > 0) {
                        timer -= 1
                        tipsTv.text = "${timer}s"
                        sendEmptyMessageDelayed(1, 1000)
                    } else {
                        // When zero is reached, performClick runs onClick, which removes the ticks
                        // and calls onLeftClickListener, ending the countdown.
                        leftTv.performClick()
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        // Removing ticks here stops the handler from updating tipsTv or clicking leftTv after the
        // fragment is destroyed.
        handler.removeMessages(1)
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        handler.removeMessages(1)
    }

}
