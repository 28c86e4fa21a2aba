/*
 * Builds each row's text in one TextView: the sender name plus the message, a grey span over the
 * name's characters and a text colour chosen by role. The whole SpannableString is then passed
 * through EmojiUtil.parseFaceMsg. The avatar view is set to hidden or visible on every bind, so a
 * recycled row never keeps the previous row's visibility.
 */
package com.bellevex.JswApp.activitys

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.utils.emoji.EmojiUtil
import com.bokecc.sdk.mobile.live.pojo.ChatMessage

/**
 * The small classroom's chat rows: "name：message" with the name in grey, the teacher's rows
 * (userRole "1") in green, and the sender's avatar (the default icon when it has none). Gift
 * messages ("[*aa#_11]"...) read as the gift sent, without avatar, as in the live room's chat.
 */
class ChatMessageAdapter(private val context: Context, list: List<ChatMessage>) :
    BaseRecyclerAdapter<ChatMessage>(list, R.layout.item_live_chat, null) {

    override fun onBindViewHolder(holder: SmartViewHolder, model: ChatMessage, position: Int) {
        val name = model.userName ?: ""
        val message = model.message ?: ""
        val titleTv = holder.findViewById<TextView>(R.id.itemTitleTv)
        val iconIv = holder.findViewById<ImageView>(R.id.itemIconIv)
        // Only messages that start with the gift prefix take this branch. The five listed codes
        // are replaced in place, any other code stays as sent, and the name is joined straight to
        // the text with no separator.
        val text = if (message.startsWith("[*aa#_")) {
            iconIv.visibility = View.GONE
            name + message
                .replace("[*aa#_11]", "给老师送了小星星x1")
                .replace("[*aa#_12]", "给老师送了康乃馨x1")
                .replace("[*aa#_13]", "给老师送了鼓掌x1")
                .replace("[*aa#_14]", "给老师送了爱心x1")
                .replace("[*aa#_21]", "给老师送了棒棒糖x1")
        } else {
            iconIv.visibility = View.VISIBLE
            // A missing avatar loads the default drawable through the same circle crop, so every
            // non-gift row shows an icon.
            GlideImageLoader().displayCircleCrop(context,
                if (model.avatar.isNullOrEmpty()) R.drawable.icon_user_default else model.avatar, iconIv)
            "$name：$message"
        }
        titleTv.setTextColor(ContextCompat.getColor(context,
            if (model.userRole == "1") R.color.color_00c290 else R.color.color_1A1A1A))
        val spannableString = SpannableString(text)
        // The grey span covers exactly the name's length in both branches. An empty name gives a
        // zero-length span, which leaves the whole row in the role colour.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ff999999")), 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        titleTv.text = EmojiUtil.parseFaceMsg(context, spannableString)
    }
}
