/*
 * Bridges the image viewer's loader interface to Glide: each load call starts one Glide request
 * for the uri and passes its start, success and failure on to the viewer's callback through a
 * one-off CustomTarget.
 */
package com.bellevex.JswApp.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.ielse.imagewatcher.ImageWatcher

/** Loads the pictures of the full-screen image viewer with Glide and reports back to it. */
class GlideSimpleLoader : ImageWatcher.Loader {
    override fun load(context: Context, uri: Uri, lc: ImageWatcher.LoadCallback) {
        // No placeholder or error drawable is set on this request, so the drawables handed on to
        // lc may be null.
        Glide.with(context).load(uri).into(object : CustomTarget<Drawable>() {
            override fun onLoadStarted(placeholder: Drawable?) {
                lc.onLoadStarted(placeholder)
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                lc.onResourceReady(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                lc.onLoadFailed(errorDrawable)
            }

            // Nothing is passed on when Glide clears the target; this class keeps no reference to
            // the drawable.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
