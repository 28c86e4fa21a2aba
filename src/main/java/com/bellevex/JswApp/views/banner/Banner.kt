/*
 * Runs a ViewPager of pictures. The setters store the list, loader and listener, and start builds
 * the adapter from a copy of the list and begins the timer. One Runnable on the main-thread
 * Handler turns a page and re-posts itself. The timer is removed when the view leaves the window
 * and posted again on return, if auto-play is on and start has run.
 */
package com.bellevex.JswApp.views.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bellevex.JswApp.views.banner.loader.ImageLoader

/**
 * Picture carousel: setImages(list).setImageLoader(loader).start() shows one page per picture,
 * turning every 3 seconds while auto-play runs (startAutoPlay/stopAutoPlay) and from the last page
 * back to the first; a tap tells the OnBannerListener which picture was tapped.
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun interface OnBannerListener {
        fun onBannerClick(position: Int)
    }

    private val pager = ViewPager(context)
    private val handler = Handler(Looper.getMainLooper())
    private var images: List<Any?> = emptyList()
    private var imageLoader: ImageLoader? = null
    private var listener: OnBannerListener? = null
    private var autoPlay = true
    private val turn = object : Runnable {
        override fun run() {
            // With one picture or none the page stays put but the timer keeps running; the modulo
            // takes the last page, e.g. index 4 of 5, back to 0.
            if (images.size > 1) pager.currentItem = (pager.currentItem + 1) % images.size
            handler.postDelayed(this, DELAY)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setImages(images: List<*>?): Banner {
        // Copied, so later changes to the caller's list don't reach the banner; new images only
        // show after the next start.
        this.images = images?.toList() ?: emptyList()
        return this
    }

    fun setImageLoader(loader: ImageLoader): Banner {
        imageLoader = loader
        return this
    }

    fun setOnBannerListener(listener: OnBannerListener): Banner {
        this.listener = listener
        return this
    }

    fun start(): Banner {
        pager.adapter = BannerAdapter(images.toList())
        if (autoPlay) startAutoPlay()
        return this
    }

    fun startAutoPlay() {
        autoPlay = true
        // A pending turn is removed first, so repeated calls never stack two timers.
        handler.removeCallbacks(turn)
        handler.postDelayed(turn, DELAY)
    }

    fun stopAutoPlay() {
        autoPlay = false
        handler.removeCallbacks(turn)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only start sets pager.adapter, so a banner that was never started doesn't begin turning
        // on attach.
        if (autoPlay && pager.adapter != null) startAutoPlay()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    private inner class BannerAdapter(private val pictures: List<Any?>) : PagerAdapter() {
        override fun getCount(): Int = pictures.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val loader = imageLoader
            // Without a loader, a bare ImageView is shown and nothing is loaded into it.
            val imageView = loader?.createImageView(context) ?: android.widget.ImageView(context)
            loader?.displayImage(context, pictures[position], imageView)
            imageView.setOnClickListener { listener?.onBannerClick(position) }
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    private companion object {
        const val DELAY = 3000L
    }
}
