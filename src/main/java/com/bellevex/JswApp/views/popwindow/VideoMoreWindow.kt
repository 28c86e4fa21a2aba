package com.bellevex.JswApp.views.popwindow

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bellevex.JswApp.R

/**
 * 直播更多菜单, shown above the more button: shareTv (share the class, named for a public class
 * when isPublicClass) and commentTv (chat history) go to the listener.
 */
class VideoMoreWindow(context: Activity?, isPublicClass: Boolean, listener: View.OnClickListener) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popw_video_more, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.requireViewById<TextView>(R.id.shareTv).apply {
            setText(if (isPublicClass) R.string.popw_share_public else R.string.popw_share_class)
            setOnClickListener(listener)
        }
        contentView.requireViewById<View>(R.id.commentTv).setOnClickListener(listener)
    }
}
