package com.bellevex.JswApp.Glide

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.banner.loader.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The app's image loads. The model is whatever the caller has: a URL or path string, or a
 * drawable/colour resource id. Loads for a closing activity are skipped, as Glide refuses them.
 * It is also a banner's picture loader (pictures cropped to the banner).
 * The target comes as a View (row holders hand their views over untyped); one that is no
 * ImageView gets nothing.
 */
class GlideImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        glide(context, imageView)?.load(path)?.centerCrop()?.into(imageView)
    }

    private fun glide(context: Context?, imageView: ImageView): RequestManager? {
        val ctx = context ?: imageView.context
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) return null
        return Glide.with(ctx)
    }

    fun displayImageView(context: Context?, model: Any?, imageView: View?) {
        if (imageView !is ImageView) return
        glide(context, imageView)?.load(model)?.into(imageView)
    }

    /** Plays an animated GIF resource or URL. */
    fun displayImageViewAsGif(context: Context?, model: Any?, imageView: View?) {
        if (imageView !is ImageView) return
        glide(context, imageView)?.asGif()?.load(model)?.into(imageView)
    }

    fun displayCircleCrop(context: Context?, model: Any?, imageView: View?) {
        if (imageView !is ImageView) return
        glide(context, imageView)?.load(model)?.transform(CircleCrop())?.into(imageView)
    }

    /** A round picture; the default resource shows while loading and when the load fails. */
    fun displayCircleCropWithDefault(context: Context?, model: Any?, defaultRes: Int, imageView: View?) {
        if (imageView !is ImageView) return
        glide(context, imageView)?.load(model)
            ?.placeholder(defaultRes)?.error(defaultRes)
            ?.transform(CircleCrop())?.into(imageView)
    }

    /** A round picture with a border of borderDp dp in borderColor. */
    fun displayCropCircleWithBorderTransformation(
        context: Context?, model: Any?, borderDp: Int, borderColor: Int, imageView: View?
    ) {
        if (imageView !is ImageView) return
        val border = ToolUtils.dip2px(context ?: imageView.context, borderDp.toFloat())
        glide(context, imageView)?.load(model)
            ?.transform(CropCircleWithBorderTransformation(border, borderColor))?.into(imageView)
    }

    /** As displayCropCircleWithBorderTransformation, with the default user avatar when there is none. */
    fun displayCropCircleWithBorderTransformationForUser(
        context: Context?, model: Any?, borderDp: Int, borderColor: Int, imageView: View?
    ) {
        if (imageView !is ImageView) return
        val border = ToolUtils.dip2px(context ?: imageView.context, borderDp.toFloat())
        glide(context, imageView)?.load(model)
            ?.placeholder(R.drawable.icon_user_default)?.error(R.drawable.icon_user_default)
            ?.fallback(R.drawable.icon_user_default)
            ?.transform(CropCircleWithBorderTransformation(border, borderColor))?.into(imageView)
    }

    /** Cropped to the view, then the chosen corners rounded by radiusDp. */
    fun displayRoundedCornersTransformation(
        context: Context?, imageView: View?, model: Any?, radiusDp: Float,
        cornerType: RoundedCornersTransformation.CornerType
    ) {
        if (imageView !is ImageView) return
        val radius = ToolUtils.dip2px(context ?: imageView.context, radiusDp)
        glide(context, imageView)?.load(model)
            ?.transform(CenterCrop(), RoundedCornersTransformation(radius, 0, cornerType))?.into(imageView)
    }

    /** The whole picture (not cropped) with the chosen corners rounded by radiusDp. */
    fun displayRoundedTransformation(
        context: Context?, imageView: View?, model: Any?, radiusDp: Float,
        cornerType: RoundedCornersTransformation.CornerType
    ) {
        if (imageView !is ImageView) return
        val radius = ToolUtils.dip2px(context ?: imageView.context, radiusDp)
        glide(context, imageView)?.load(model)
            ?.transform(RoundedCornersTransformation(radius, 0, cornerType))?.into(imageView)
    }

    /** Cropped, blurred and corner-rounded: the backdrop of a video card. */
    fun displayBlurTransformation(
        context: Context?, imageView: View?, model: Any?, radiusDp: Float,
        cornerType: RoundedCornersTransformation.CornerType
    ) {
        if (imageView !is ImageView) return
        val radius = ToolUtils.dip2px(context ?: imageView.context, radiusDp)
        glide(context, imageView)?.load(model)
            ?.transform(CenterCrop(), BlurTransformation(25, 3), RoundedCornersTransformation(radius, 0, cornerType))
            ?.into(imageView)
    }
}
