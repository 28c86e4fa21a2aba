package com.bellevex.JswApp.fragments

import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.emoji.EmojiUtil
import com.bellevex.JswApp.views.RoundBackgroundColorSpan
import kotlinx.android.synthetic.main.fragment_replay_chat.*

class ReplayLiveFragment : BaseFragment(), AdapterView.OnItemClickListener {

    // Null until initView runs. addChat and clearChat return early while it is null.
    private var adapter: BaseRecyclerAdapter<ReplayChatMsg>? = null
    var newMessageNum = 0
    private var touchFlag = false
    // The same list object is passed to the adapter and to refresh, so it is cleared and refilled
    // in place.
    private val chatList: ArrayList<ReplayChatMsg> = ArrayList()

    override fun initData() {


    }

    override fun initView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        videoRv.layoutManager = linearLayoutManager
        adapter = object : BaseRecyclerAdapter<ReplayChatMsg>(chatList, R.layout.item_live_chat, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ReplayChatMsg?, position: Int) {
                // Gift messages are shown as plain text without an avatar
                if (model!!.userCustomMark != null && model.content.startsWith("[*aa#")) {
                    var sb = model.userName + model.content.replace("[*aa#_11]", "给老师送了小星星x1")
                        .replace("[*aa#_12]", "给老师送了康乃馨x1")
                        .replace("[*aa#_13]", "给老师送了鼓掌x1")
                        .replace("[*aa#_14]", "给老师送了爱心x1")
                        .replace("[*aa#_21]", "给老师送了棒棒糖x1").trim()
                    var spannableString = SpannableString(sb)
                    val colorGray = Color.parseColor("#ff999999")
                    spannableString.setSpan(ForegroundColorSpan(colorGray), 0, model.userName.length, SPAN_INCLUSIVE_EXCLUSIVE);
                    (holder?.findViewById(R.id.itemTitleTv) as TextView).text =
                        EmojiUtil.parseFaceMsg(activity, spannableString)
                    (holder?.findViewById(R.id.itemTitleTv) as TextView)
                        .setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                    // The early return skips the avatar loading below.
                    holder?.findViewById(R.id.itemHeadImg)?.visibility = View.GONE
                    return
                }
                // Rows are recycled, so a row last used for a gift message must get its avatar
                // back.
                holder?.findViewById(R.id.itemHeadImg)?.visibility = View.VISIBLE

                // The text color is set in every branch so that a recycled row never keeps another
                // role's color.
                if (model.userRole == null) {
                    (holder?.findViewById(R.id.itemTitleTv) as TextView)
                        .setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                    val sb = model.userName + "：" + model.content
                    var spannableString = SpannableString(sb)
                    val colorGray = Color.parseColor("#ff999999")
                    spannableString.setSpan(ForegroundColorSpan(colorGray), 0, model.userName.length, SPAN_INCLUSIVE_EXCLUSIVE);
                    (holder?.findViewById(R.id.itemTitleTv) as TextView).text =
                        EmojiUtil.parseFaceMsg(activity, spannableString)
                } else if (model.userRole == "publisher" || model.userRole == "presenter") {
                    (holder?.findViewById(R.id.itemTitleTv) as TextView)
                        .setTextColor(ContextCompat.getColor(activity!!, R.color.color_00c290))
                    // Example: userName "Li" gives "Li讲师：". The gray span covers 0..5 and the
                    // rounded badge covers 2..4, which is only "讲师".
                    val sb = model.userName + "讲师：" + model.content
                    var spannableString = SpannableString(sb)

                    val colorGray = Color.parseColor("#ff999999")
                    spannableString.setSpan(
                        ForegroundColorSpan(colorGray),
                        0,
                        (model.userName + "讲师：").length,
                        SPAN_INCLUSIVE_EXCLUSIVE
                    );

                    var bgColor = Paint.Style.FILL
                    var textColor_ring = Color.parseColor("#ffffff")
                    var textColor = Color.parseColor("#00c290")
                    var strokeSize = ToolUtils.dip2px(activity!!, 10f)
                    spannableString.setSpan(
                        RoundBackgroundColorSpan(
                            bgColor,
                            textColor_ring,
                            textColor,
                            strokeSize,
                            4,
                            0,
                            8,
                            8,
                            4,
                            4,
                        ), model.userName.length,
                        (model.userName + "讲师").length,
                        SPAN_INCLUSIVE_EXCLUSIVE
                    );
                    (holder?.findViewById(R.id.itemTitleTv) as TextView).text =
                        EmojiUtil.parseFaceMsg(activity, spannableString)
                } else if (model.userRole == "teacher" || model.userRole == "assistant" || model.userRole == "4") {
                    (holder?.findViewById(R.id.itemTitleTv) as TextView)
                        .setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff9b00))
                    // Same layout as the publisher branch, with "助教" and orange in place of "讲师"
                    // and green.
                    val sb = model.userName + "助教：" + model.content
                    var spannableString = SpannableString(sb)

                    val colorGray = Color.parseColor("#ff999999")
                    spannableString.setSpan(
                        ForegroundColorSpan(colorGray),
                        0,
                        (model.userName + "助教：").length,
                        SPAN_INCLUSIVE_EXCLUSIVE
                    );

                    var bgColor = Paint.Style.FILL
                    var textColor_ring = Color.parseColor("#ffffff")
                    var textColor = Color.parseColor("#ff9b00")
                    var strokeSize = ToolUtils.dip2px(activity!!, 10f)
                    spannableString.setSpan(
                        RoundBackgroundColorSpan(
                            bgColor,
                            textColor_ring,
                            textColor,
                            strokeSize,
                            4,
                            0,
                            8,
                            8,
                            4,
                            4,
                        ), model.userName.length,
                        (model.userName + "助教").length,
                        SPAN_INCLUSIVE_EXCLUSIVE
                    );

                    (holder?.findViewById(R.id.itemTitleTv) as TextView).text =
                        EmojiUtil.parseFaceMsg(activity, spannableString)
                } else {
                    (holder?.findViewById(R.id.itemTitleTv) as TextView)
                        .setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                    val sb = model.userName + "：" + model.content
                    var spannableString = SpannableString(sb)
                    val colorGray = Color.parseColor("#ff999999")
                    spannableString.setSpan(ForegroundColorSpan(colorGray), 0, model.userName.length, SPAN_INCLUSIVE_EXCLUSIVE);
                    (holder?.findViewById(R.id.itemTitleTv) as TextView).text =
                        EmojiUtil.parseFaceMsg(activity, spannableString)
                }
                // A null or empty avatar falls back to the default icon. This also replaces any
                // image left on a recycled row.
                if (model.avatar != null && model.avatar.length > 0) {
                    GlideImageLoader().displayCircleCrop(
                        activity,
                        model.avatar,
                        holder!!.findViewById(R.id.itemHeadImg) as ImageView
                    )
                } else {
                    GlideImageLoader().displayCircleCrop(
                        activity,
                        R.drawable.icon_user_default,
                        holder!!.findViewById(R.id.itemHeadImg) as ImageView
                    )
                }
            }
        }
        videoRv.adapter = adapter
    }

    override fun initImmersionBar() {
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
    }

    override fun initListener() {
        newMessageTv.setOnClickListener(this)
        videoRv.setOnTouchListener { v, event ->
            when (event!!.action) {
                // Down and move set the flag, and up clears it. The listener returns false, so the
                // RecyclerView still handles the touch.
                MotionEvent.ACTION_DOWN -> touchFlag = true
                MotionEvent.ACTION_MOVE -> touchFlag = true
                MotionEvent.ACTION_UP -> touchFlag = false
            }
            false
        }
        videoRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops at the bottom, the new messages count as seen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //是否到底部了
                    if (!videoRv.canScrollVertically(1)) {
                        newMessageTv.visibility = View.GONE
                        newMessageNum = 0
                    }
                }
            }
        })

    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.newMessageTv -> {
                videoRv?.let {
                    // With one message or none there is nothing to scroll to, so the tap does
                    // nothing.
                    if (chatList.size > 1) {
                        newMessageNum = 0
                        videoRv.scrollToPosition(chatList.size - 1)
                        newMessageTv.visibility = View.GONE
                    }

                }
            }
        }
    }

    fun addChat(ps_chatList: ArrayList<ReplayChatMsg>) {
        // Throws if the fragment is detached, because activity is asserted non-null. The list and
        // views are changed only on the main thread.
        activity!!.runOnUiThread {
            // An empty batch is ignored, so the shown list is never wiped by an empty update.
            // Before initView the adapter is null and the call does nothing.
            if (adapter == null || ps_chatList.isEmpty()) {
                return@runOnUiThread
            }
            // Size is taken before clearing so that growth can be measured. Each call replaces the
            // whole list rather than appending to it.
            val countNow = chatList.size
            chatList.clear()
            for (item in ps_chatList) {
                // Only messages with status "0" are shown.
                if (item.status == "0") {
                    chatList.add(item)
                }
            }
            adapter!!.refresh(chatList)
            videoRv?.let {
                if (chatList.size > 1) {
                    // If the list is already at the bottom, it follows the newest message and the
                    // counter resets.
                    if (!videoRv.canScrollVertically(1)) {
                        videoRv.scrollToPosition(chatList.size - 1)
                        newMessageTv.visibility = View.GONE
                        newMessageNum = 0
                    } else {
                        if (chatList.size > countNow) {
                            // While the badge is showing, each refresh that grows the list adds
                            // one to the count, whatever the number of new items.
                            if (newMessageTv.visibility == View.VISIBLE) {
                                newMessageNum = newMessageNum + 1
                            } else {
                                // Example: 10 messages before and 13 after with the badge hidden
                                // shows "3条新消息".
                                newMessageNum = chatList.size - countNow
                                newMessageTv.visibility = View.VISIBLE
                                if (!videoRv.canScrollVertically(1)) {
                                    newMessageTv.visibility = View.GONE
                                    newMessageNum = 0
                                }

                            }
                            newMessageTv.text = newMessageNum.toString() + "条新消息"

                        }
                    }
                }
            }

        }

    }

    fun clearChat() {
        if (activity == null) {
            return
        }
        // Skips the clear when the activity is finishing, because runOnUiThread would then post to
        // an activity that is going away.
        if (activity?.isFinishing!!) {
            return
        }
        activity!!.runOnUiThread {
            if (adapter == null) {
                return@runOnUiThread
            }
            chatList.clear()
            adapter!!.refresh(chatList)
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_replay_chat
    }
}
