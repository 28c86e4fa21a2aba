/*
 * A touch state machine drives one number, offset, and every visual follows from it. Content,
 * header and footer are all translated by offset, so a pull slides an indicator in from outside
 * the bounds. Intercept and touch handling move the state from IDLE into a pulling state, and
 * finger moves change offset. Release then either snaps back or enters refreshing or loading,
 * which holds the indicator open. Only the finish methods bring the state back to IDLE, and new
 * pulls start only from IDLE.
 */
package com.bellevex.JswApp.views.smartRefreshLayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

/**
 * Pull-to-refresh container around one content view (the first child from the layout).
 * Dragging down while the content is at its top shows a header; releasing past the header's height
 * starts a refresh (listener.onRefresh) and keeps the header until finishRefresh. Dragging up while
 * the content is at its end does the same with a footer and listener.onLoadMore, until
 * finishLoadMore. After finishLoadMoreWithNoMoreData no more loads start until the next refresh.
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs), RefreshLayout {

    /**
     * REFRESHING and LOADING last until the matching finish call.
     */
    private enum class State { IDLE, PULLING_DOWN, PULLING_UP, REFRESHING, LOADING }

    private val density = resources.displayMetrics.density
    /**
     * 56 dp is both the indicator height and the pull distance needed to trigger; at density 3
     * that is 168 px.
     */
    private val indicatorHeight = (56 * density).toInt()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val header = indicator("下拉刷新")
    private val footer = indicator("上拉加载更多")

    private var listener: OnRefreshLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var noMoreData = false
    private var state = State.IDLE
    /**
     * Positive while the header shows, negative while the footer shows, zero at rest.
     */
    private var offset = 0f
    private var downY = 0f
    /**
     * lastY is the y of the last handled event; moves are measured from it, so each event adds
     * only its own delta.
     */
    private var lastY = 0f

    init {
        addView(header)
        addView(footer)
    }

    private fun indicator(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.GRAY)
        visibility = View.INVISIBLE
    }

    /**
     * Computed on each access: the first child that is neither indicator, or null. Any further
     * children are never measured or laid out.
     */
    private val content: View?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== header && it !== footer }

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener): SmartRefreshLayout {
        this.listener = listener
        return this
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        val content = content
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec)
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) height = content.measuredHeight
        }
        val indicatorSpec = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY)
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        header.measure(widthSpec, indicatorSpec)
        footer.measure(widthSpec, indicatorSpec)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        content?.layout(0, 0, width, height)
        // The indicators sit outside the layout's bounds and appear only when applyOffset
        // translates them in.
        header.layout(0, -indicatorHeight, width, 0)
        footer.layout(0, height, width, height + indicatorHeight)
        applyOffset()
    }

    private fun applyOffset() {
        content?.translationY = offset
        header.translationY = offset
        footer.translationY = offset
        header.visibility = if (offset > 0) View.VISIBLE else View.INVISIBLE
        footer.visibility = if (offset < 0) View.VISIBLE else View.INVISIBLE
    }

    private fun setOffset(value: Float) {
        offset = value
        applyOffset()
    }

    /**
     * canScrollVertically(-1) being false means the content is already at its top; with no content
     * both checks are false.
     */
    private fun canPullDown() = enableRefresh && state == State.IDLE && content?.canScrollVertically(-1) == false

    private fun canPullUp() =
        enableLoadMore && !noMoreData && state == State.IDLE && content?.canScrollVertically(1) == false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // Past the slop in a pullable direction, the gesture is taken from the children.
                // lastY is reset so that the slop distance itself adds nothing to the offset.
                if (dy > touchSlop && canPullDown()) {
                    state = State.PULLING_DOWN
                    lastY = ev.y
                    return true
                }
                if (dy < -touchSlop && canPullUp()) {
                    state = State.PULLING_UP
                    lastY = ev.y
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Claims the gesture on down only when idle and a pull is possible, so later moves
            // arrive here when no child took the touch.
            MotionEvent.ACTION_DOWN -> return state == State.IDLE && (canPullDown() || canPullUp()).also {
                downY = event.y
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Without an intercept the direction is chosen here, with the same slop and
                // conditions as in onInterceptTouchEvent.
                if (state == State.IDLE) {
                    val dy = event.y - downY
                    if (dy > touchSlop && canPullDown()) state = State.PULLING_DOWN
                    else if (dy < -touchSlop && canPullUp()) state = State.PULLING_UP
                    lastY = event.y
                }
                // The drag is damped to half the finger's travel.
                val moved = (event.y - lastY) / 2
                lastY = event.y
                when (state) {
                    State.PULLING_DOWN -> {
                        // Clamped at zero, so moving back up past the start hides the header
                        // instead of showing the footer. With a 168 px indicator and halved moves,
                        // the finger needs 336 px of travel past the slop to reach the release
                        // text.
                        setOffset((offset + moved).coerceAtLeast(0f))
                        header.text = if (offset >= indicatorHeight) "释放立即刷新" else "下拉刷新"
                    }
                    State.PULLING_UP -> {
                        setOffset((offset + moved).coerceAtMost(0f))
                        footer.text = if (-offset >= indicatorHeight) "释放立即加载" else "上拉加载更多"
                    }
                    else -> return false
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                when (state) {
                    // Released short of the indicator height, the pull snaps back to IDLE without
                    // calling the listener.
                    State.PULLING_DOWN -> if (offset >= indicatorHeight) startRefresh() else close()
                    State.PULLING_UP -> if (-offset >= indicatorHeight) startLoadMore() else close()
                    else -> return false
                }
                return true
            }
        }
        return false
    }

    private fun startRefresh() {
        // REFRESHING blocks new pulls, and clearing noMoreData lets loading more resume after a
        // refresh.
        state = State.REFRESHING
        noMoreData = false
        header.text = "正在刷新..."
        setOffset(indicatorHeight.toFloat())
        // The offset is set before the listener runs, so a listener that finishes at once closes
        // an already open header.
        listener?.onRefresh(this)
    }

    private fun startLoadMore() {
        state = State.LOADING
        footer.text = "正在加载..."
        setOffset(-indicatorHeight.toFloat())
        listener?.onLoadMore(this)
    }

    private fun close() {
        state = State.IDLE
        setOffset(0f)
    }

    override fun finishRefresh(): RefreshLayout {
        if (state == State.REFRESHING || offset > 0) close()
        return this
    }

    override fun finishRefresh(success: Boolean): RefreshLayout {
        // Outside a refresh, no result text is shown and the header closes at once. Inside one,
        // the result text stays for 300 ms.
        if (state != State.REFRESHING) return finishRefresh()
        header.text = if (success) "刷新完成" else "刷新失败"
        return finishRefresh(300)
    }

    override fun finishRefresh(delayed: Int): RefreshLayout {
        if (delayed <= 0) return finishRefresh()
        // The posted call rechecks state and offset when it runs, so it does nothing if the header
        // has already closed.
        postDelayed({ finishRefresh() }, delayed.toLong())
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        if (state == State.LOADING || offset < 0) close()
        return this
    }

    override fun finishLoadMore(delayed: Int): RefreshLayout {
        if (delayed <= 0) return finishLoadMore()
        postDelayed({ finishLoadMore() }, delayed.toLong())
        return this
    }

    override fun finishLoadMoreWithNoMoreData(): RefreshLayout {
        // Set before closing, so canPullUp stays false until the next startRefresh.
        noMoreData = true
        return finishLoadMore()
    }

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout {
        // Only stops new pulls from starting; a refresh already running still waits for
        // finishRefresh.
        enableRefresh = enabled
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        enableLoadMore = enabled
        return this
    }
}
