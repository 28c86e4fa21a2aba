package com.bellevex.JswApp.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Glide loads for the home page's list items. */
object GlideOptionsUtils {

    /** Loads the image as it is. */
    @JvmStatic
    fun loadUrl(context: Context?, url: String?, imageView: ImageView?) {
        if (imageView == null) return
        Glide.with(context ?: imageView.context).load(url).into(imageView)
    }

    /** Loads the image cropped to the view with 5 dp rounded corners. */
    @JvmStatic
    fun loadUrl5(context: Context?, url: String?, imageView: ImageView?) {
        if (imageView == null) return
        val ctx = context ?: imageView.context
        Glide.with(ctx).load(url)
            .transform(CenterCrop(), RoundedCorners(ToolUtils.dip2px(ctx, 5f)))
            .into(imageView)
    }
}
