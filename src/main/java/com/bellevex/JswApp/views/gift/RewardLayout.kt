package com.bellevex.JswApp.views.gift

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationSet
import android.widget.LinearLayout
import com.bellevex.JswApp.R
import com.bellevex.JswApp.views.gift.bean.GiftIdentify

/**
 * Column of gift banners (at most two at a time). put(gift) adds to the banner of the same combo
 * (GiftAdapter.checkUnique) or opens a new one, queueing when both places are taken. A banner leaves
 * with outAnim once its gift's stay time passed since the latest gift (onComboEnd); a waiting gift
 * then takes its place. The adapter fills and animates the banners.
 */
class RewardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    abstract class GiftAdapter<T : GiftIdentify> {
        abstract fun onInit(view: View, bean: T): View
        abstract fun onUpdate(view: View, bean: T): View
        /** A banner was removed before its combo ended (onDestroy). */
        abstract fun onKickEnd(bean: T)
        /** A banner's combo ended and it left. */
        abstract fun onComboEnd(bean: T)
        abstract fun checkUnique(o: T, t: T): Boolean
        abstract fun outAnim(): AnimationSet
        abstract fun addAnim(view: View)
        /** A copy of the gift to keep in the banner; null drops the gift. */
        abstract fun generateBean(bean: T): T?
    }

    private val maxBanners = 2
    private val handler = Handler(Looper.getMainLooper())
    private val waiting = ArrayList<GiftIdentify>()
    private var adapter: GiftAdapter<GiftIdentify>? = null
    private var paused = false
    private val check = object : Runnable {
        override fun run() {
            removeEndedCombos()
            if (childCount > 0 || waiting.isNotEmpty()) handler.postDelayed(this, CHECK_INTERVAL)
        }
    }

    init {
        orientation = VERTICAL
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : GiftIdentify> setGiftAdapter(adapter: GiftAdapter<T>) {
        this.adapter = adapter as GiftAdapter<GiftIdentify>
    }

    fun put(gift: GiftIdentify?) {
        val adapter = adapter ?: return
        if (gift == null) return
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val shown = view.tag as? GiftIdentify ?: continue
            if (adapter.checkUnique(shown, gift)) {
                adapter.onUpdate(view, shown)
                shown.theLatestRefreshTime = System.currentTimeMillis()
                return
            }
        }
        val copy = adapter.generateBean(gift) ?: return
        if (shownCount() < maxBanners) show(copy) else waiting.add(copy)
        scheduleCheck()
    }

    private fun shownCount() = (0 until childCount).count { getChildAt(it).tag != null }

    private fun show(gift: GiftIdentify) {
        val adapter = adapter ?: return
        gift.theLatestRefreshTime = System.currentTimeMillis()
        val view = LayoutInflater.from(context).inflate(R.layout.ui_reward_gift_item, this, false)
        adapter.onInit(view, gift)
        view.tag = gift
        addView(view)
        adapter.addAnim(view)
        val rest = waiting.iterator()
        while (rest.hasNext()) {
            if (adapter.checkUnique(gift, rest.next())) {
                adapter.onUpdate(view, gift)
                rest.remove()
            }
        }
    }

    private fun removeEndedCombos() {
        if (paused) return
        val adapter = adapter ?: return
        val now = System.currentTimeMillis()
        for (i in childCount - 1 downTo 0) {
            val view = getChildAt(i)
            val gift = view.tag as? GiftIdentify ?: continue
            if (now - gift.theLatestRefreshTime >= gift.theGiftStay) {
                // The banner stops counting at once (tag cleared), so a waiting gift can come in,
                // and is removed when its leaving animation is over.
                view.tag = null
                val out = adapter.outAnim()
                view.startAnimation(out)
                handler.postDelayed({ removeView(view) }, out.computeDurationHint())
                adapter.onComboEnd(gift)
            }
        }
        while (shownCount() < maxBanners && waiting.isNotEmpty()) show(waiting.removeAt(0))
    }

    private fun scheduleCheck() {
        handler.removeCallbacks(check)
        if (!paused) handler.postDelayed(check, CHECK_INTERVAL)
    }

    fun onPause() {
        paused = true
        handler.removeCallbacks(check)
    }

    fun onResume() {
        paused = false
        scheduleCheck()
    }

    fun onDestroy() {
        handler.removeCallbacks(check)
        val adapter = adapter
        for (i in 0 until childCount) {
            val gift = getChildAt(i).tag as? GiftIdentify ?: continue
            adapter?.onKickEnd(gift)
        }
        waiting.clear()
        removeAllViews()
    }

    private companion object {
        const val CHECK_INTERVAL = 300L
    }
}
