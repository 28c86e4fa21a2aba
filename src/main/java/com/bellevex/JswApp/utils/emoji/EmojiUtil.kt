package com.bellevex.JswApp.utils.emoji

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.ToolUtils
import java.util.Locale

/**
 * Chat emoji. In text an emoji is the 8-character code "[em2_NN]" (NN from 01); the panel shows
 * imgs, whose last cell is the delete key. parseFaceMsg turns the codes into pictures.
 */
object EmojiUtil {

    val imgs: IntArray = intArrayOf(
        R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
        R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08,
        R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
        R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16,
        R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20,
        R.drawable.emoji_delete
    )

    private val CODE = Regex("\\[em2_(\\d{2})]")

    private fun code(index: Int) = String.format(Locale.ROOT, "[em2_%02d]", index + 1)

    /** Inserts emoji number position (0-based) at the cursor, shown as its picture. */
    @JvmStatic
    fun addEmoji(context: Context, editText: EditText?, position: Int) {
        if (editText == null || position < 0 || position >= imgs.size - 1) return
        val span = SpannableString(code(position))
        imageSpan(context, position, editText.textSize.toInt())?.let {
            span.setSpan(it, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val start = editText.selectionStart.coerceAtLeast(0)
        editText.text.insert(start, span)
    }

    /** Deletes what is before the cursor: a whole emoji code, or one character. */
    @JvmStatic
    fun deleteInputOne(editText: EditText?) {
        if (editText == null) return
        val end = editText.selectionStart.coerceAtLeast(0)
        if (end == 0) return
        val before = editText.text.substring(0, end)
        val last = CODE.findAll(before).lastOrNull()
        val start = if (last != null && last.range.last == end - 1) last.range.first else end - 1
        editText.text.delete(start, end)
    }

    /** The text with every emoji code shown as its picture, the text's own spans kept. */
    @JvmStatic
    fun parseFaceMsg(context: Context?, text: CharSequence?): SpannableString {
        val result = SpannableString(text ?: "")
        if (context == null) return result
        val size = ToolUtils.dip2px(context, 18f)
        for (match in CODE.findAll(result)) {
            val index = match.groupValues[1].toInt() - 1
            if (index < 0 || index >= imgs.size - 1) continue
            imageSpan(context, index, size)?.let {
                result.setSpan(it, match.range.first, match.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return result
    }

    private fun imageSpan(context: Context, index: Int, size: Int): ImageSpan? {
        val drawable = ContextCompat.getDrawable(context, imgs[index]) ?: return null
        drawable.setBounds(0, 0, size, size)
        return ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
    }
}
