/*
 * Shows a dialog that plays a video from a URL using AliPlayer, drawn onto a SurfaceView, with an
 * optional bottom row that toggles a boolean saved to preferences. newInstance puts the url and
 * the row flag into the arguments. initView reads them, creates the player, connects it to the
 * surface callback, sets the source and prepares it. The close button stops and releases the
 * player, clears the field, posts AlertAntiFragmentFinishEvent and dismisses the dialog. onDestroy
 * releases the player only if it is still set.
 */
package com.bellevex.JswApp.fragments.dialog

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.AlertAntiFragmentFinishEvent

import kotlinx.android.synthetic.main.dialog_alert_anti.*

import org.greenrobot.eventbus.EventBus

/**
 * 防跑偏提示fragment
 */
class AlertAntiFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Starts false in every instance, so the first click on the bottom row always stores true,
     * whatever value the preferences already hold.
     */
    var bottomIsCheck = false
    /**
     * Stays null until initView creates the player, and becomes null again after the close button
     * releases it; the safe calls in onDestroy depend on this.
     */
    private var aliPlayer: AliPlayer? = null

    /**
     * Returns a new fragment with the url and the row flag in its arguments; the instance it is
     * called on does not change.
     */
    fun newInstance(
        url: String,
        isShowBottomView: Boolean
    ): AlertAntiFragment {
        val fragment = AlertAntiFragment()
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putBoolean("isShowBottomView", isShowBottomView)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_alert_anti
    }

    override fun initView() {
        if (arguments != null) {
            // The !! throws if arguments exist but hold no "url" string.
            val url = requireArguments().getString("url")!!
            val isShowBottomView = requireArguments().getBoolean("isShowBottomView")
            if (isShowBottomView) {
                bottomLl.visibility = View.VISIBLE
            } else {
                bottomLl.visibility = View.GONE
            }

            aliPlayer = AliPlayerFactory.createAliPlayer(context)
            aliPlayer?.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
            // The player can render only while a surface exists: surfaceCreated passes the surface
            // to it, surfaceChanged reports a size change, and surfaceDestroyed detaches it.
            videoPlayer.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    aliPlayer?.setSurface(holder.surface)
                }

                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                    aliPlayer?.surfaceChanged()
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    aliPlayer?.setSurface(null)
                }
            })
            // The data source must be set before prepare(), which is why these steps come in this
            // order.
            val urlSource = UrlSource()
            urlSource.uri = url

            aliPlayer?.setDataSource(urlSource)
            aliPlayer!!.prepare()
        }
    }

    override fun initListener() {
        closeIv.setOnClickListener(this)
        bottomLl.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> {
                // The player is released here and the field is set to null, so onDestroy does not
                // stop and release it a second time.
                aliPlayer?.apply {
                    stop()
                    release()
                }
                aliPlayer = null
                // Only the close button posts this event; if the dialog is destroyed some other
                // way, no event is sent.
                EventBus.getDefault().post(AlertAntiFragmentFinishEvent())
                dismiss()
            }
            R.id.bottomLl -> {
                bottomIsCheck = !bottomIsCheck
                // Saves the new state in the "jswApp" preferences under "AlertAnti"; activity!!
                // throws if the fragment is detached.
                SPUtils.setBooleanPreferences(activity!!, "jswApp", "AlertAnti", bottomIsCheck)
                if (bottomIsCheck) {
                    bottomIv.setImageResource(R.drawable.icon_anit_check)
                } else {
                    bottomIv.setImageResource(R.drawable.icon_alert_anit_normal)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player when the dialog closes some other way than the close button; after a
        // close click aliPlayer is null, so nothing runs.
        aliPlayer?.apply {
            stop()
            release()
        }
    }
}
