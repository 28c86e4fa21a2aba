/*
 * Loads each banner path through Glide, cropped to the view, with 8 dp rounded corners.
 */
package com.bellevex.JswApp.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bellevex.JswApp.views.banner.loader.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** The home banners' picture loader: each picture cropped to the banner with 8 dp corners. */
class ImageOptionsUtils : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        // Glide refuses to start a load for a destroyed activity, so a banner that pages after its
        // screen has closed loads nothing.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        Glide.with(context).load(path)
            .transform(CenterCrop(), RoundedCorners(ToolUtils.dip2px(context, 8f)))
            .into(imageView)
    }
}
