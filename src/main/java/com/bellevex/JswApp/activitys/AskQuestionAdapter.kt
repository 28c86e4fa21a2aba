package com.bellevex.JswApp.activitys

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.AskMessageBean
import com.bellevex.JswApp.utils.ToolUtils

/**
 * The ask screen's chat rows. msgSide 2 is the user's own message (right), any other side the
 * other party's (left, with avatar and nickname). msgType 2 is a picture whose URL is the content,
 * sized from specs "width*height" and opened full screen on a tap; other types are text. A row
 * with showComment is the evaluation that closed the ask. The time shows where isShowDate is "1".
 */
class AskQuestionAdapter(private val activity: AskQuestionActivity, list: List<AskMessageBean.Data.RecordBean>) :
    BaseRecyclerAdapter<AskMessageBean.Data.RecordBean>(list, R.layout.item_ask_question_msg, null) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: AskMessageBean.Data.RecordBean?, position: Int) {
        if (holder == null || model == null) return
        val dateTv = holder.findViewById<TextView>(R.id.askDateTv)
        val leftLl = holder.findViewById<View>(R.id.askLeftLl)
        val rightLl = holder.findViewById<View>(R.id.askRightLl)
        val commentLl = holder.findViewById<View>(R.id.askCommentLl)
        if (model.showComment) {
            dateTv.visibility = View.GONE
            leftLl.visibility = View.GONE
            rightLl.visibility = View.GONE
            commentLl.visibility = View.VISIBLE
            holder.text(R.id.askSatisfactionTv, "满意度：${model.satisfaction ?: ""}分")
            val solveTv = holder.findViewById<TextView>(R.id.askSolveTv)
            // "1" solved, "2" not solved; an answer left empty shows nothing.
            when (model.solve) {
                "1" -> solveTv.text = "问题已解决"
                "2" -> solveTv.text = "问题未解决"
                else -> solveTv.text = ""
            }
            solveTv.visibility = if (solveTv.text.isEmpty()) View.GONE else View.VISIBLE
            val evaluateTv = holder.findViewById<TextView>(R.id.askEvaluateTv)
            evaluateTv.text = model.evaluate ?: ""
            evaluateTv.visibility = if (model.evaluate.isNullOrBlank()) View.GONE else View.VISIBLE
            return
        }
        commentLl.visibility = View.GONE
        if (model.isShowDate == "1" && !model.showDate.isNullOrBlank()) {
            dateTv.visibility = View.VISIBLE
            dateTv.text = ToolUtils.dateToMDHS(model.showDate)
        } else {
            dateTv.visibility = View.GONE
        }
        val mine = model.msgSide == 2
        leftLl.visibility = if (mine) View.GONE else View.VISIBLE
        rightLl.visibility = if (mine) View.VISIBLE else View.GONE
        val iconIv = holder.findViewById<ImageView>(if (mine) R.id.askRightIconIv else R.id.askLeftIconIv)
        val contentTv = holder.findViewById<TextView>(if (mine) R.id.askRightContentTv else R.id.askLeftContentTv)
        val imageIv = holder.findViewById<ImageView>(if (mine) R.id.askRightImageIv else R.id.askLeftImageIv)
        GlideImageLoader().displayCircleCropWithDefault(activity,
            if (model.photoUrl.isNullOrBlank()) null else model.photoUrl, R.drawable.icon_user_default, iconIv)
        if (!mine) holder.text(R.id.askLeftNameTv, model.nickname)
        if (model.msgType == 2) {
            contentTv.visibility = View.GONE
            imageIv.visibility = View.VISIBLE
            sizeImage(imageIv, model.specs)
            val url = model.content ?: ""
            GlideImageLoader().displayImageView(activity, url, imageIv)
            imageIv.setOnClickListener {
                val array = SparseArray<ImageView>()
                array.put(0, imageIv)
                activity.iwHelper.show(imageIv, array, listOf(Uri.parse(url)))
            }
        } else {
            imageIv.visibility = View.GONE
            imageIv.setOnClickListener(null)
            contentTv.visibility = View.VISIBLE
            contentTv.text = model.content ?: ""
        }
    }

    /**
     * Fits "width*height" into a MAX_IMAGE_DP square, keeping the picture's shape; specs that
     * don't read as two positive numbers give the full square.
     */
    private fun sizeImage(imageIv: ImageView, specs: String?) {
        val max = ToolUtils.dip2px(activity, MAX_IMAGE_DP)
        val parts = specs?.split("*")
        val w = parts?.getOrNull(0)?.trim()?.toIntOrNull() ?: 0
        val h = parts?.getOrNull(1)?.trim()?.toIntOrNull() ?: 0
        val params = imageIv.layoutParams
        if (w > 0 && h > 0) {
            val scale = minOf(max.toFloat() / w, max.toFloat() / h)
            params.width = (w * scale).toInt()
            params.height = (h * scale).toInt()
        } else {
            params.width = max
            params.height = max
        }
        imageIv.layoutParams = params
    }

    companion object {
        private const val MAX_IMAGE_DP = 140f
    }
}
