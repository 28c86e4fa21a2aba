package com.bellevex.JswApp.views.banner.loader

import android.content.Context
import android.widget.ImageView

/** Puts one banner picture (a URL, resource id...) into the banner's ImageView. */
abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any?, imageView: ImageView)

    open fun createImageView(context: Context): ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
}
