package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.AnswerBean
import com.bellevex.JswApp.entity.CheckInRecordBean
import com.bellevex.JswApp.views.StarBar
import com.bellevex.JswApp.views.VideoPlayerSmallView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * The cards of a check-in period (CardListActivity's examRv), drawn as on the check-in screen:
 * cardType 0 is a question with its options (opinionList, asked for with getTopic the first time
 * the card shows), 1 the analysis of an answered question (video when videoParsingNew is set,
 * else the parsing text), 2 the "all mastered" card with its title only. An unanswered question
 * sends the tapped option with activity.answer on a checked-in day, with activity.reCheckin (补卡)
 * on a day not checked in; an answered one (userChoose, or userOption as the server and a make-up
 * leave it) marks the chosen option and the right one.
 */
class CardListExamAdapter(
    private val activity: CardListActivity,
    list: MutableList<CheckInRecordBean.DataBean>
) : BaseRecyclerAdapter<CheckInRecordBean.DataBean>(list, R.layout.item_do_card_exam, null) {

    override fun onBindViewHolder(holder: SmartViewHolder, model: CheckInRecordBean.DataBean, position: Int) {
        val question = model.cardType == 0
        val analysis = model.cardType == 1
        holder.findViewById(R.id.itemExamAnswerLl).visibility = if (analysis) View.VISIBLE else View.GONE
        holder.findViewById(R.id.optionsRv).visibility = if (question) View.VISIBLE else View.GONE
        holder.findViewById(R.id.titleTv).visibility = if (analysis) View.GONE else View.VISIBLE
        holder.text(R.id.titleTv, model.title ?: "")
        holder.findViewById(R.id.parsingTv).visibility = View.GONE
        holder.findViewById(R.id.txCloudVideoView).visibility = View.GONE
        if (analysis) {
            holder.text(R.id.answerItemTv, model.answer ?: "")
            holder.text(R.id.userItemTv, model.userOption ?: model.userChoose)
            val video = model.videoParsingNew
            if (!video.isNullOrEmpty()) {
                holder.findViewById(R.id.txCloudVideoView).visibility = View.VISIBLE
                if (!model.videoImg.isNullOrEmpty()) {
                    GlideImageLoader().displayBlurTransformation(activity, holder.findViewById<ImageView>(R.id.videoBgIv),
                        model.videoImg, 5f, RoundedCornersTransformation.CornerType.ALL)
                }
                holder.findViewById<VideoPlayerSmallView>(R.id.txCloudVideoView).initVodPlayer(activity, video, false)
            } else {
                holder.findViewById(R.id.parsingTv).visibility = View.VISIBLE
                holder.text(R.id.parsingTv, model.parsing ?: "")
            }
        }

        // Importance 0..5 as whole stars, with its caption.
        val important = model.important.toIntOrNull() ?: 0
        val starBar = holder.findViewById<StarBar>(R.id.starBar)
        starBar.setIntegerMark(true)
        starBar.setClickAble(false)
        starBar.setStarMark(important.toFloat())
        holder.text(R.id.starContentTv, when (important) {
            1 -> "(这是一道送分题！)"
            2 -> "(记住了就比别人多得分！)"
            3 -> "(常年混迹考场！)"
            4 -> "(很重要x3！)"
            5 -> "(敲黑板，必须牢记！)"
            else -> ""
        })

        if (!question) return
        if (model.opinionList.isEmpty()) {
            if (model.gettExamData == 0) {
                model.gettExamData = 1
                activity.getTopic(model.topicId, position, false)
            }
            return
        }
        val chosen = model.userChoose.ifBlank { model.userOption ?: "" }
        val rv = holder.findViewById<RecyclerView>(R.id.optionsRv)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.isNestedScrollingEnabled = false
        rv.adapter = object : BaseRecyclerAdapter<AnswerBean>(model.opinionList, R.layout.item_card_topic_answer, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, option: AnswerBean, positionItem: Int) {
                val name = option.optionName ?: ""
                holder.text(R.id.optionsTv, name)
                holder.text(R.id.optionDescribeTv, option.optionDescribe ?: "")
                if (chosen.isBlank()) {
                    holder.findViewById(R.id.optionsTv).visibility = View.VISIBLE
                    holder.findViewById(R.id.optionIv).visibility = View.GONE
                    holder.findViewById(R.id.parentLl).setOnClickListener {
                        // isRight 1 when the tapped option is the answer, 2 when not.
                        val isRight = if (model.answer == name) 1 else 2
                        val map = HashMap<String, String>()
                        map["day"] = model.day ?: ""
                        map["isAnswer"] = "1"
                        map["isRight"] = isRight.toString()
                        map["userOption"] = name
                        map["topicId"] = model.topicId
                        map["checkinId"] = model.checkinId ?: ""
                        if (model.isCheckin == 1) activity.answer(map, name, isRight, position)
                        else activity.reCheckin(map, name, isRight, position)
                    }
                } else {
                    holder.findViewById(R.id.parentLl).setOnClickListener(null)
                    // The right option and the chosen one show an icon in place of their letter.
                    val mark = when (name) {
                        model.answer -> R.drawable.icon_do_card_item_right
                        chosen -> R.drawable.icon_do_card_item_error
                        else -> 0
                    }
                    holder.findViewById(R.id.optionsTv).visibility = if (mark == 0) View.VISIBLE else View.GONE
                    holder.findViewById(R.id.optionIv).visibility = if (mark == 0) View.GONE else View.VISIBLE
                    if (mark != 0) holder.image(R.id.optionIv, mark)
                }
            }
        }
    }
}
