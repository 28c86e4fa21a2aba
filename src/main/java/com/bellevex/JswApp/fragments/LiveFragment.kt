package com.bellevex.JswApp.fragments

import android.animation.Animator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bokecc.sdk.mobile.live.pojo.ChatMessage
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.SendGiftBean
import com.bellevex.JswApp.event.InputShowEvent
import com.bellevex.JswApp.utils.AnimUtil
import com.bellevex.JswApp.utils.NumAnim
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.emoji.EmojiUtil
import com.bellevex.JswApp.views.RoundBackgroundColorSpan
import com.bellevex.JswApp.views.gift.RewardLayout
import com.bellevex.JswApp.views.gift.bean.GiftIdentify
import kotlinx.android.synthetic.main.fragment_online_live.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveFragment : BaseFragment(), AdapterView.OnItemClickListener {
    private var adapter: BaseRecyclerAdapter<ChatMessage>? = null
    private val chatList = ArrayList<ChatMessage>()
    override fun getContentView(): Int {
        return R.layout.fragment_online_live
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        val manager = LinearLayoutManager(activity)
        videoRv.layoutManager = manager
        adapter = object : BaseRecyclerAdapter<ChatMessage>(chatList, R.layout.item_live_chat, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ChatMessage?, position: Int) {

                // Gift notices are messages with a custom mark whose text starts with the gift
                // prefix. They show the sender name followed by a gift phrase, use no avatar, and
                // cover the same five codes as addChat.
                if (model!!.userCustomMark != null && model.message.startsWith("[*aa#_")) {
                    val s = model.userName + model.message
                        .replace("[*aa#_11]", "给老师送了小星星x1")
                        .replace("[*aa#_12]", "给老师送了康乃馨x1")
                        .replace("[*aa#_13]", "给老师送了鼓掌x1")
                        .replace("[*aa#_14]", "给老师送了爱心x1")
                        .replace("[*aa#_21]", "给老师送了棒棒糖x1")
                    val spannableString = SpannableString(s)
                    val color = Color.parseColor("#ff999999")
                    val colorSpan = ForegroundColorSpan(color)
                    // Only the user name is grey. The span end is exclusive, so it stops exactly
                    // at the first character of the gift phrase.
                    spannableString.setSpan(colorSpan, 0, model.userName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    (holder?.findViewById(R.id.itemTitleTv) as TextView).text = EmojiUtil.parseFaceMsg(activity, spannableString)

                    // Holders are recycled, so the icon visibility has to be set in both branches,
                    // or a gift row would leave the avatar hidden on a later chat row.
                    holder?.findViewById(R.id.itemIconIv)?.visibility = View.GONE
                } else {
                    holder?.findViewById(R.id.itemIconIv)?.visibility = View.VISIBLE
                    if (model.userRole != null) {
                        when (model.userRole) {
                            "publisher", "presenter" -> {
                                (holder?.findViewById(R.id.itemTitleTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_00c290))
                                val s = model.userName + "讲师：" + model.message
                                val spannableString = SpannableString(s)
                                val color = Color.parseColor("#ff999999")
                                val colorSpan = ForegroundColorSpan(color)
                                // Grey covers the name, the label and the full-width colon. For a
                                // 3-char name that is 0..6.
                                spannableString.setSpan(colorSpan, 0, (model.userName + "讲师：").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                                val colorBG = Color.parseColor("#00c290")
                                val colorWhite = Color.parseColor("#ffffff")
                                val roundBackgroundColorSpan = RoundBackgroundColorSpan(Paint.Style.FILL, colorWhite, colorBG, ToolUtils.dip2px(activity!!, 10f), 4, 0, 8, 8, 4, 4)
                                // The badge covers only the two-char label and not the colon. For
                                // a 3-char name that is 3..5.
                                spannableString.setSpan(roundBackgroundColorSpan, model.userName.length, (model.userName + "讲师").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                (holder?.findViewById(R.id.itemTitleTv) as TextView).text = EmojiUtil.parseFaceMsg(activity, spannableString)
                            }
                            "teacher", "assistant" -> {
                                (holder?.findViewById(R.id.itemTitleTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_ff9b00))
                                val s = model.userName + "助教：" + model.message
                                val spannableString = SpannableString(s)
                                val color = Color.parseColor("#ff999999")
                                val colorSpan = ForegroundColorSpan(color)
                                spannableString.setSpan(colorSpan, 0, (model.userName + "助教：").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                                val colorBG = Color.parseColor("#ff9b00")
                                val colorWhite = Color.parseColor("#ffffff")
                                val roundBackgroundColorSpan = RoundBackgroundColorSpan(Paint.Style.FILL, colorWhite, colorBG, ToolUtils.dip2px(activity!!, 10f), 4, 0, 8, 8, 4, 4)
                                spannableString.setSpan(roundBackgroundColorSpan, model.userName.length, (model.userName + "助教").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                (holder?.findViewById(R.id.itemTitleTv) as TextView).text = EmojiUtil.parseFaceMsg(activity, spannableString)
                            }
                            else -> {
                                (holder?.findViewById(R.id.itemTitleTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                                val s = model.userName + "：" + model.message
                                val spannableString = SpannableString(s)
                                val color = Color.parseColor("#ff999999")
                                val colorSpan = ForegroundColorSpan(color)
                                spannableString.setSpan(colorSpan, 0, model.userName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                (holder?.findViewById(R.id.itemTitleTv) as TextView).text = EmojiUtil.parseFaceMsg(activity, spannableString)
                            }
                        }

                    } else {
                        (holder?.findViewById(R.id.itemTitleTv) as TextView).setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A1A1A))
                        val s = model.userName + "：" + model.message
                        val spannableString = SpannableString(s)
                        val color = Color.parseColor("#ff999999")
                        val colorSpan = ForegroundColorSpan(color)
                        spannableString.setSpan(colorSpan, 0, model.userName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        (holder?.findViewById(R.id.itemTitleTv) as TextView).text = EmojiUtil.parseFaceMsg(activity, spannableString)
                    }

                    // A null or empty avatar falls back to the default icon, so the recycled
                    // ImageView never keeps a previous row's picture.
                    GlideImageLoader().displayCircleCrop(activity, if (model.avatar == null || model.avatar.isEmpty()) R.drawable.icon_user_default else model.avatar, holder!!.findViewById(R.id.itemIconIv) as ImageView)
                }
            }
        }
        videoRv.adapter = adapter
        initRewardLayout()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Nicknames of up to 6 chars are shown whole. An 8-char nickname shows its first 6 chars
        // plus "...".
        if (App.instance.user_2!!.nickname == null || App.instance.user_2!!.nickname!!.length <= 6) {
            loginToLiveTv.text = "欢迎${App.instance.user_2!!.nickname}进入直播间"
        } else {
            loginToLiveTv.text = "欢迎${App.instance.user_2!!.nickname!!.substring(0, 6) + "..."}进入直播间"
        }
        loginToLiveTv.visibility = View.VISIBLE
        // what=1 is the only code mHandler handles. It hides this welcome banner after 2000 ms and
        // is cancelled in onDestroy.
        val message = Message()
        message.what = 1
        mHandler.sendMessageDelayed(message, 2000)
    }

    override fun initListener() {
        noticeIv.setOnClickListener(this)
        newMessageTv.setOnClickListener(this)
        videoRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when(newState) {
                    // The user is at the bottom once the list can't scroll further down, so the
                    // unread badge is cleared and the count reset.
                    RecyclerView.SCROLL_STATE_IDLE ->                     // 到达底部
                        if (!videoRv.canScrollVertically(1)) {
                            newMessageTv.visibility = View.GONE
                            newMessageNum = 0
                        }
                    else -> {}
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.newMessageTv -> {
                if (videoRv == null) return
                // Jumping is done only when there is more than one message. With zero messages the
                // target index would be -1.
                if (chatList.size > 1) {
                    newMessageNum = 0
                    videoRv.scrollToPosition(chatList.size - 1)
                    newMessageTv.visibility = View.GONE
                }
            }
            R.id.noticeIv -> {
                if (noticeTv.visibility == View.GONE) {
                    noticeRl.setBackgroundResource(R.color.white)
                    noticeTv.visibility = View.VISIBLE
                    noticeIv.setImageResource(R.drawable.icon_notice)
                    showNoticeAnimation()
                } else {
                    noticeIv.setImageResource(R.drawable.icon_notice_close)
                    hideNoticeAnimation()
                }
            }
        }
    }

    private fun showNoticeAnimation() {
        if (Build.VERSION.SDK_INT >= 21) {
            // The reveal grows from the right edge at half the icon's height, so it appears to
            // open out of the notice icon.
            val cx: Int = noticeRl.width
            val cy: Int = noticeIv.height / 2
            val finalRadius = Math.max(noticeRl.width, noticeRl.width)
            val anim = ViewAnimationUtils.createCircularReveal(noticeRl, cx, cy, 0f, finalRadius.toFloat())
            anim.interpolator = AccelerateInterpolator()
            anim.duration = 500
            anim.start()
        }
    }

    private fun hideNoticeAnimation() {
        if (Build.VERSION.SDK_INT >= 21) {
            val cx: Int = noticeRl.width
            val cy: Int = noticeRl.height
            // The collapse starts from the bottom-right corner. The radius is the diagonal, so at
            // the start the circle covers the whole view.
            val initialRadius = Math.hypot(noticeRl.width.toDouble(), noticeRl.height.toDouble()).toFloat()
            val anim = ViewAnimationUtils.createCircularReveal(noticeRl, cx, cy, initialRadius, 0f)
            anim.interpolator = AccelerateInterpolator()
            anim.duration = 500
            anim.start()
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // The text and background are hidden only when the shrink finishes, so they stay
                // visible while it animates.
                override fun onAnimationEnd(animation: Animator) {
                    noticeTv.visibility = View.GONE
                    noticeRl.setBackgroundResource(R.color.transparent)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }


    private fun initRewardLayout() {
        rewardLayout.setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean>() {
            override fun onInit(view: View, bean: SendGiftBean): View {
                val iv_gift_img = view.findViewById<View>(R.id.iv_gift_img) as ImageView
                val tv_gift_amount = view.findViewById<View>(R.id.tv_gift_amount) as TextView
                val tv_user_name = view.findViewById<View>(R.id.tv_user_name) as TextView
                val tv_gift_name = view.findViewById<View>(R.id.tv_gift_name) as TextView
                val riv_gift_my_avatar = view.findViewById<View>(R.id.riv_gift_my_avatar) as ImageView
                GlideImageLoader().displayCircleCrop(activity, if (bean.userImg == null || bean.userImg.isEmpty()) R.drawable.icon_user_default else bean.userImg, riv_gift_my_avatar)
                tv_gift_amount.text = "x${bean.theSendGiftSize}"
                // A new combo entry starts its running total at the size of the first send.
                bean.theGiftCount = bean.theSendGiftSize
                iv_gift_img.setImageResource(bean.giftImg)
                tv_user_name.text = bean.userName
                tv_gift_name.text = "送出 " + bean.giftName
                return view
            }

            override fun onUpdate(view: View, bean: SendGiftBean): View {
                val iv_gift_img = view.findViewById<View>(R.id.iv_gift_img) as ImageView
                val tv_gift_amount = view.findViewById<View>(R.id.tv_gift_amount) as TextView
                // The send is added to the running total. With a total of 3 and a send of 1 the
                // label shows x4 and 4 is stored.
                val totalCount = bean.theGiftCount + bean.theSendGiftSize
                tv_gift_amount.text = "x$totalCount"
                iv_gift_img.setImageResource(bean.giftImg)
                NumAnim().start(tv_gift_amount)
                bean.theGiftCount = totalCount
                // The refresh time and the tag are updated on each merge, so the layout can tell
                // how recently the combo was extended.
                bean.theLatestRefreshTime = System.currentTimeMillis()
                view.tag = bean
                return view
            }

            override fun addAnim(view: View) {
                val tv_gift_amount = view.findViewById<View>(R.id.tv_gift_amount) as TextView
                val iv_gift_img = view.findViewById<View>(R.id.iv_gift_img) as ImageView
                val giftAmountAnimation = AnimUtil.getInAnimation(activity)
                val animation = AnimUtil.getInAnimation(activity)
                val numAnim = NumAnim()
                // The count stays hidden while the gift icon animates in. It is shown and pulsed
                // only when that animation ends.
                animation.startTime = 500
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        tv_gift_amount.visibility = View.GONE
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        tv_gift_amount.visibility = View.VISIBLE
                        numAnim.start(tv_gift_amount)
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                view.startAnimation(giftAmountAnimation)
                iv_gift_img.startAnimation(animation)
            }

            override fun outAnim(): AnimationSet {
                return AnimUtil.getOutAnimation(activity)
            }

            override fun checkUnique(o: SendGiftBean, t: SendGiftBean): Boolean {
                // The same gift id from the same user counts as one combo and goes through
                // onUpdate instead of a new row.
                return if (o.theGiftId == t.theGiftId && o.theUserId == t.theUserId) {
                    true
                } else {
                    false
                }
            }

            override fun generateBean(bean: SendGiftBean): SendGiftBean? {
                try {
                    // Returns null if cloning throws CloneNotSupportedException.
                    return bean.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun onKickEnd(bean: SendGiftBean) {}
            override fun onComboEnd(bean: SendGiftBean) {}
        })
    }


    /**
     * This replaces the whole list. A message is kept only if its status is "0" and it belongs to
     * this group or has no group (null or empty).
     */
    fun refreshChatList(chatList: ArrayList<ChatMessage>, groupId: String) {
        if (adapter == null) return
        this.chatList.clear()
        for (c in chatList) {
            if (c.status == "0" && c.groupId == groupId) {
                this.chatList.add(c)
            } else if (c.status == "0" && (c.groupId == null || c.groupId.isEmpty())) {
                this.chatList.add(c)
            }
        }
        adapter!!.refresh(this.chatList)
        // Jumps to the newest message after a full reload.
        videoRv.scrollToPosition(this.chatList.size - 1)
    }

    var newMessageNum = 0
    fun addChat(chatMessage: ChatMessage) {
        // The size is taken before the add, so the unread count can use the difference.
        val oldSize = chatList.size
        if (adapter == null) return
        // Messages whose status is not "0" are dropped, the same rule refreshChatList applies.
        if (chatMessage.status != "0") return
        chatList.add(chatMessage)
        val message = chatMessage.message
        when {
            // A gift message is kept in the chat list and also sent to the gift banner. A message
            // with any other text stays chat-only.
            message.startsWith("[*aa#_11]") -> {//小星星
                rewardLayout.put(SendGiftBean(chatMessage.userId, 11, chatMessage.userName, "小星星", R.drawable.icon_gift_star, 2000, chatMessage.avatar) as GiftIdentify?)
            }
            message.startsWith("[*aa#_12]") -> {//康乃馨
                rewardLayout.put(SendGiftBean(chatMessage.userId, 12, chatMessage.userName, "康乃馨", R.drawable.icon_gift_flows, 2000, chatMessage.avatar) as GiftIdentify?)
            }
            message.startsWith("[*aa#_13]") -> {//鼓掌
                rewardLayout.put(SendGiftBean(chatMessage.userId, 13, chatMessage.userName, "鼓掌", R.drawable.icon_gift_hand, 2000, chatMessage.avatar) as GiftIdentify?)
            }
            message.startsWith("[*aa#_14]") -> {//爱心
                rewardLayout.put(SendGiftBean(chatMessage.userId, 14, chatMessage.userName, "爱心", R.drawable.icon_gift_heart, 2000, chatMessage.avatar) as GiftIdentify?)
            }
            message.startsWith("[*aa#_21]") -> {//棒棒糖
                rewardLayout.put(SendGiftBean(chatMessage.userId, 21, chatMessage.userName, "棒棒糖", R.drawable.icon_gift_sugar, 2000, chatMessage.avatar) as GiftIdentify?)
            }
        }
        // The list refresh happens before the view check, so the data stays current even if the
        // view is gone.
        adapter!!.refresh(chatList)
        if (videoRv == null) return
        if (chatList.size > 1) {
            // If the user is already at the bottom, the list follows new messages. Otherwise they
            // are counted as unread.
            if (!videoRv.canScrollVertically(1)) {
                videoRv.scrollToPosition(chatList.size - 1)
                newMessageTv.visibility = View.GONE
                newMessageNum = 0
            } else {
                if (chatList.size > oldSize) {//新增内容
                    if (newMessageTv.visibility == View.VISIBLE) {
                        // While the badge is showing, each new message adds one.
                        newMessageNum++
                    } else {
                        // The first unread message starts the count at the number just added,
                        // which is 1.
                        newMessageNum = chatList.size - oldSize
                        newMessageTv.visibility = View.VISIBLE
                        if (!videoRv.canScrollVertically(1)) {
                            newMessageTv.visibility = View.GONE
                            newMessageNum = 0
                        }
                    }
                    newMessageTv.text = "$newMessageNum" + "条新消息"
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (rewardLayout != null) {
            rewardLayout.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (rewardLayout != null) {
            rewardLayout.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops a pending welcome-hide message so it can't run after the fragment is destroyed.
        mHandler.removeMessages(1)
        if (rewardLayout != null) {
            rewardLayout.onDestroy()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

    override fun initImmersionBar() {
    }


    //公告
    @SuppressLint("SetTextI18n")
    fun onAnnouncement(isEmpty: Boolean, content: String?) {
        // The view may not be created yet when an announcement arrives, so nothing is updated
        // then.
        if (noticeTv == null) return
        // An empty announcement shows a centred placeholder. Otherwise the content follows a label
        // and is vertically centred.
        if (isEmpty) {
            noticeTv.text = "暂无公告"
            noticeTv.gravity = Gravity.CENTER
        } else {
            noticeTv.text = "公告：$content"
            noticeTv.gravity = Gravity.CENTER_VERTICAL
        }
        noticeRl.setBackgroundResource(R.color.white)
        noticeTv.visibility = View.VISIBLE
        noticeIv.setImageResource(R.drawable.icon_notice)
        showNoticeAnimation()

    }

    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The banner view may already be gone when the delayed message arrives.
                1 -> if (loginToLiveTv != null) {
                    loginToLiveTv.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs on the main thread because it moves the RecyclerView. When the input shows, the list
     * jumps to the last message so it stays visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInputShowEvent(event: InputShowEvent) {
        if (videoRv == null) return
        if (chatList.size > 1) {
            videoRv.scrollToPosition(chatList.size - 1)
        }
    }
}
