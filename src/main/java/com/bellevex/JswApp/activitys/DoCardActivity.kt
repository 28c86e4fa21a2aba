/*
 * Shows a check-in screen: a seven-column grid of the period's days and, below it, a horizontally
 * scrolling deck that holds the day's question and, once it is answered, a second card with the
 * answer and explanation. doCardBean is injected from the launching intent in initView. initData
 * then calls setData, which picks the record flagged as today, stores its checkinId, day and
 * topicId, and fetches that topic through getTopic. Tapping an option on the open question calls
 * answer(); on success it marks the choice on examList[0], appends an explanation card with
 * cardType 1 and scrolls to it. onPause, onDestroy and the scroll listener pause or release the
 * video player on the card at deck position 1.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.CardExamBean
import com.bellevex.JswApp.entity.DoCardBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.StarBar
import com.bellevex.JswApp.views.VideoPlayerSmallView
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.TVideos.fragments.dialog.DoCardDatePopFragment
import com.bellevex.TVideos.fragments.dialog.DoCardTodayPopFragment
import com.umeng.analytics.MobclickAgent
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_do_card.*

/**
 * 打卡
 */
class DoCardActivity : BaseActivity(), View.OnClickListener {
    // Set from the "doCardBean" Parcelable extra by the injector class below; while it is null,
    // initData skips setData and both lists stay empty.
    @JvmField
    var doCardBean:DoCardBean.DataBean?=null
    // Backing list for the date grid; setData replaces its contents with doCardBean.records, so
    // there is one cell per record.
    private val list = mutableListOf<DoCardBean.DataBean.RecordsBean>()
    private lateinit var adapter:BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>
    // Adapter for the question deck, assigned in initView; getTopic and answer refresh it with
    // examList.
    lateinit var examAdapter:BaseRecyclerAdapter<CardExamBean.DataBean>
    // Wait dialog shown while answer() is in flight and dismissed in both its success and its
    // failure callback.
    var customeDialog: CustomWaitDialog? = null
    // Index 0 holds the day's question from getTopic; after a successful answer, index 1 holds the
    // explanation card built from it.
    var examList= mutableListOf<CardExamBean.DataBean>()
    // checkinId, topicId and day are copied from today's record in setData and sent with each
    // answer request; they stay empty when no record has isToday == 1.
    var checkinId=""
    var topicId=""
    var day=""

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Draws content under a transparent status bar with dark icons, with keyboard handling
        // enabled.
        mImmersionBar.reset().fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).keyboardEnable(true).init()
    }

    override fun getContentView(): Int {

        return R.layout.activity_do_card
    }

    override fun initView() {
        // Fills doCardBean from the intent extras through the injector class in the second file.
        ARouter.getInstance().inject(this)
        customeDialog = CustomWaitDialog(this, false)
        // Seven columns, so the records wrap into rows of seven: the 8th record is labelled 8天 and
        // starts the second row.
        val manager = GridLayoutManager(this, 7)
        manager.orientation = GridLayoutManager.VERTICAL
        dateRv.layoutManager = manager

        adapter = object : BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>(list,R.layout.item_do_card_date, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: DoCardBean.DataBean.RecordsBean?, position: Int) {

                // The label is the 1-based adapter position, not the record's day field.
                holder?.text(R.id.cardNameTv,"${position+1}天")
                // There are three states: a future day (isFuture == 1) shows icon and label on a
                // coloured background with white text, a checked-in day (isCheckin == 1) shows a
                // check icon on white, and any other day hides both and shows the make-up button
                // instead.
                if (model!!.isFuture == 1) {
                    //未来几天
                    holder!!.itemView.findViewById<View>(R.id.cardIcon).visibility = View.VISIBLE
                    // Each branch sets all three visibilities, because a recycled holder keeps
                    // whatever state the day it showed before left on it.
                    holder.itemView.findViewById<View>(R.id.cardNameTv).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.replacementCardTv).visibility = View.GONE


                    holder.itemView.findViewById<View>(R.id.cardLl).setBackgroundResource(R.drawable.shape_ellipse_solid_e72d0f_3dp)
                    holder.itemView.findViewById<ImageView>(R.id.cardIcon).setImageResource(R.drawable.icon_do_card_feature)
                    holder.itemView.findViewById<TextView>(R.id.cardNameTv).setTextColor(ContextCompat.getColor(this@DoCardActivity,R.color.white))
                } else {
                   //已经打卡
                    if(model!!.isCheckin==1){
                        holder!!.itemView.findViewById<View>(R.id.cardIcon).visibility = View.VISIBLE
                        holder.itemView.findViewById<View>(R.id.cardNameTv).visibility = View.VISIBLE
                        holder.itemView.findViewById<View>(R.id.replacementCardTv).visibility = View.GONE
                        holder.itemView.findViewById<View>(R.id.cardLl).setBackgroundResource(R.drawable.shape_ellipse_solid_white_3dp)
                        holder.itemView.findViewById<ImageView>(R.id.cardIcon).setImageResource(R.drawable.icon_do_card_check)
                        holder.itemView.findViewById<TextView>(R.id.cardNameTv).setTextColor(ContextCompat.getColor(this@DoCardActivity,R.color.color_ff5b13))

                    }else{
                        holder!!.itemView.findViewById<View>(R.id.cardIcon).visibility = View.GONE
                        holder.itemView.findViewById<View>(R.id.cardNameTv).visibility = View.GONE
                        holder.itemView.findViewById<View>(R.id.replacementCardTv).visibility = View.VISIBLE
                        //补卡: the period's days, where a missed day is made up
                        holder.itemView.findViewById<View>(R.id.replacementCardTv).setOnClickListener {
                            // Opens the make-up dialog with the whole period bean, whichever
                            // missed cell was tapped.
                            DoCardDatePopFragment().newInstance(doCardBean!!, "").show(supportFragmentManager, "DoCardDatePopFragment")
                        }
                    }

                }

            }

        }
        dateRv.adapter = adapter

        /*创建题目*/
        examRv.setOrientation(DSVOrientation.HORIZONTAL);
        // Lays out two extra cards beyond the visible one, and the side cards shrink to 92% scale.
        examRv.setOffscreenItems(2);
        examRv.setItemTransformer(ScaleTransformer.Builder()
                .setMinScale(0.92f)
                .build());
        examAdapter = object : BaseRecyclerAdapter<CardExamBean.DataBean>(examList,R.layout.item_do_card_exam, null) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: CardExamBean.DataBean?, position: Int) {
                 // cardType 0 is the open question card from the server; answer() builds its
                 // explanation card with cardType 1, which takes the else branch.
                 when (model!!.cardType) {
                         //选择题
                     0 -> {
                            holder!!.itemView.findViewById<View>(R.id.itemExamAnswerLl).visibility = View.GONE
                            holder.itemView.findViewById<View>(R.id.titleTv).visibility= View.VISIBLE
                            holder.itemView.findViewById<View>(R.id.optionsRv).visibility= View.VISIBLE
                            holder.itemView.findViewById<View>(R.id.parsingTv).visibility= View.GONE
                            holder.itemView.findViewById<View>(R.id.txCloudVideoView).visibility= View.GONE


                        }
                         //题目解析
                         else -> {
                        holder!!.itemView.findViewById<View>(R.id.itemExamAnswerLl).visibility = View.VISIBLE
                        holder.itemView.findViewById<View>(R.id.titleTv).visibility= View.GONE
                        holder.itemView.findViewById<View>(R.id.optionsRv).visibility= View.GONE
                        // Shows the correct answer beside the user's choice, and either is blank
                        // when null.
                        holder?.text(R.id.answerItemTv,model?.answer?:"")
                        holder?.text(R.id.userItemTv,model?.userOption?:"")
                              //有视频
                        if(model.videoParsingNew != null && model.videoParsingNew!!.isNotEmpty()){
                            holder.itemView.findViewById<View>(R.id.txCloudVideoView).visibility= View.VISIBLE
                            holder.itemView.findViewById<View>(R.id.parsingTv).visibility= View.GONE
                            //显示背景
                            if(model.videoImg!=null){
                                // Blurred, rounded cover image placed behind the player.
                                GlideImageLoader().displayBlurTransformation(this@DoCardActivity,holder.itemView.findViewById(R.id.videoBgIv) as ImageView,
                                    model?.videoImg!!,5f,
                                    RoundedCornersTransformation.CornerType.ALL)

                            }

                            // Each bind sets up the player with this card's video; onPause,
                            // onDestroy and the scroll listener later find it again at deck
                            // position 1.
                            holder.itemView.findViewById<VideoPlayerSmallView>(R.id.txCloudVideoView).initVodPlayer(this@DoCardActivity,model.videoParsingNew!!,false)

                        }else{
                            //无视屏
                            holder.itemView.findViewById<View>(R.id.txCloudVideoView).visibility= View.GONE
                            holder.itemView.findViewById<View>(R.id.parsingTv).visibility= View.VISIBLE
                            holder.text(R.id.parsingTv,model?.parsing?:"")

                        }
                    }

                }
                // The stars show important as a whole-number, read-only rating; values 0 to 5 also
                // pick the caption below, and any other value leaves whatever caption the recycled
                // holder last had.
                holder!!.itemView.findViewById<StarBar>(R.id.starBar).setIntegerMark(true)           //设置是否是整数
                holder.itemView.findViewById<StarBar>(R.id.starBar).setClickAble(false)            //设置是否可点击
                holder.text(R.id.titleTv,"${model?.title ?:""}")
                holder.itemView.findViewById<StarBar>(R.id.starBar).setStarMark(model?.important!!.toFloat())
                when (model.important) {
                    //不重要
                    0 -> {
                        holder.text(R.id.starContentTv,"")
                    }
                    //这是一道送分题！
                    1 -> {
                        holder.text(R.id.starContentTv,"(这是一道送分题！)")
                    }
                    //记住了就比别人多得分！
                    2 -> {
                        holder.text(R.id.starContentTv,"(记住了就比别人多得分！)")

                    }
                    //常年混迹考场！
                    3 -> {
                        holder.text(R.id.starContentTv,"(常年混迹考场！)")

                    }

                    //很重要x3！
                    4 -> {
                        holder.text(R.id.starContentTv,"(很重要x3！)")
                    }
                    //敲黑板，必须牢记！
                    5 -> {
                        holder.text(R.id.starContentTv,"(敲黑板，必须牢记！)")

                    }
                }

                //设置选项
                if (model?.topicOptions != null && model?.topicOptions!!.isNotEmpty()) {
                    val rv = holder.itemView.findViewById<RecyclerView>(R.id.optionsRv)
                    // A non-scrolling vertical list nested in the card, given a fresh adapter on
                    // every bind.
                    rv.layoutManager = LinearLayoutManager(this@DoCardActivity)
                    rv.isNestedScrollingEnabled=false
                    rv.adapter = object : BaseRecyclerAdapter<CardExamBean.DataBean.TopicOptionsBean>(model!!.topicOptions!!, R.layout.item_card_topic_answer, null) {
                        override fun onBindViewHolder(holder: SmartViewHolder?, modelItem: CardExamBean.DataBean.TopicOptionsBean, positionItem: Int) {

                            holder!!.itemView.findViewById<View>(R.id.optionsTv).visibility = View.VISIBLE
                            holder.itemView.findViewById<View>(R.id.optionIv).visibility = View.GONE
                            holder?.text(R.id.optionsTv,modelItem!!.optionName ?: "")
                            holder?.text(R.id.optionDescribeTv,modelItem?.optionDescribe ?: "")



                            // A blank userOption means the question is still open, so each option
                            // row sends an answer when tapped; once answered, rows get no new
                            // listener and show marks instead.
                            if(model.userOption.isNullOrBlank()){
                                //为做题
                                holder.itemView.findViewById<View>(R.id.parentLl).setOnClickListener {
                                    val map = HashMap<String, String>()
                                    map["day"] = day
                                    map["isAnswer"] = "1"//是否回答
                                    // Correctness is judged here by comparing option name with
                                    // answer: with answer "B", tapping "B" sends 1 and tapping "C"
                                    // sends 2.
                                    map["isRight"] = if(model!!.answer==modelItem?.optionName) "1" else "2"//是否正确 1正确 2 错误
                                    map["userOption"] = modelItem.optionName!!
                                    map["topicId"] = topicId
                                    map["checkinId"] = checkinId
                                    answer(map,modelItem.optionName!!)
                                }

                            }else{
                                // The user's pick gets a tick if it equals the answer and a cross
                                // otherwise, while every other row shows its option name.
                                if (model.userOption==modelItem?.optionName) {
                                    holder.itemView.findViewById<View>(R.id.optionsTv).visibility = View.GONE
                                    holder.itemView.findViewById<View>(R.id.optionIv).visibility = View.VISIBLE

                                    if(model.userOption == model.answer){
                                        holder.itemView.findViewById<ImageView>(R.id.optionIv).setImageResource(R.drawable.icon_do_card_item_right)
                                    }else{
                                        holder.itemView.findViewById<ImageView>(R.id.optionIv).setImageResource(R.drawable.icon_do_card_item_error)
                                    }
                                } else {
                                    holder.itemView.findViewById<View>(R.id.optionsTv).visibility = View.VISIBLE
                                    holder.itemView.findViewById<View>(R.id.optionIv).visibility = View.GONE

                                }

                                // Runs after the block above so the correct option always ends
                                // with the tick: with answer "B" and pick "C", C shows a cross and
                                // B a tick.
                                if(modelItem?.optionName == model.answer){
                                        holder.itemView.findViewById<ImageView>(R.id.optionIv).setImageResource(R.drawable.icon_do_card_item_right)
                                        holder.itemView.findViewById<View>(R.id.optionsTv).visibility = View.GONE
                                        holder.itemView.findViewById<View>(R.id.optionIv).visibility = View.VISIBLE

                                    }

                            }


                        }

                    }
                }
            }

        }

        examRv.adapter = examAdapter
    }

    override fun initListener() {
        backIv.setOnClickListener(this)
        cardCenterTv.setOnClickListener(this)
        examRv.addScrollStateChangeListener(object:
            DiscreteScrollView.ScrollStateChangeListener<SmartViewHolder> {
            override fun onScrollStart(currentItemHolder: SmartViewHolder, adapterPosition: Int) {
            }

            override fun onScrollEnd(currentItemHolder: SmartViewHolder, adapterPosition: Int) {
                // Back on the question card, with an explanation card present, the player at
                // position 1 is paused; each null check covers that card not being laid out.
                if(adapterPosition==0 && examList.size>1){
                    if(examRv.layoutManager!=null && examRv.layoutManager!!.findViewByPosition(1)!=null && examRv.layoutManager!!.findViewByPosition(1)!!.findViewById<VideoPlayerSmallView>(R.id.txCloudVideoView)!=null){
                        examRv.layoutManager!!.findViewByPosition(1)!!.findViewById<VideoPlayerSmallView>(R.id.txCloudVideoView).pausePlay()
                    }
                }


            }


            override fun onScroll(
                scrollPosition: Float,
                currentPosition: Int,
                newPosition: Int,
                currentHolder: SmartViewHolder?,
                newCurrent: SmartViewHolder?
            ) {
            }
        })
    }

    override fun initData() {
        // Without the injected bean the screen stays empty, with no grid and no question.
        if(doCardBean!=null){
            setData()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            //返回
            R.id.backIv -> {
                // Sends an analytics event before closing the screen.
                MobclickAgent.onEvent(this,"event314")
                finish()
            }
            //学习卡记录
            R.id.cardCenterTv ->{
                // Opens the card record screen by route path.
                ARouter.getInstance().build("/app/class/course/CardCenterActivity").navigation()

            }
        }
    }

    private fun setData() {
            // Null or empty records skip everything, including the title and the today popup.
            if(doCardBean!=null && doCardBean!!.records!=null && !doCardBean!!.records!!.isEmpty()){
                for(item in doCardBean!!.records !!){
                    //判断当前日期
                    if(item.isToday==1){
                        checkinId=item.checkinId
                        day= item.day!!
                        topicId=item.topicId.toString()
                        getTopic(item.topicId.toString())
                    }
                }
                // The title is formatted by ToolUtils from App.instance.time, not from the
                // records.
                dateInfoTv.text=ToolUtils.getDoCardTitle(App.instance.time.toString())

                // Cleared before adding, so calling setData again does not duplicate cells.
                list.clear()
                list.addAll(doCardBean!!.records!!)
                adapter.refresh(list)
                //打卡页面
                DoCardTodayPopFragment().newInstance(doCardBean!!.continuousDay!!).show(supportFragmentManager,"DoCardTodayPopFragment")

            }



    }

    override fun onPause() {
        super.onPause()
        // Only deck position 1, the explanation card, is checked for a player; the lookup gives
        // null when that card is not laid out.
        if(examList.size>1){
            if(examRv.layoutManager!=null && examRv.layoutManager!!.findViewByPosition(1)!=null && examRv.layoutManager!!.findViewByPosition(1)!!.findViewById<VideoPlayerSmallView>(R.id.txCloudVideoView)!=null){
                examRv.layoutManager!!.findViewByPosition(1)!!.findViewById<VideoPlayerSmallView>(R.id.txCloudVideoView).pausePlay()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player rather than pausing it, since the activity is being destroyed.
        if(examList.size>1){
            if(examRv.layoutManager!=null && examRv.layoutManager!!.findViewByPosition(1)!=null && examRv.layoutManager!!.findViewByPosition(1)!!.findViewById<VideoPlayerSmallView>(R.id.txCloudVideoView)!=null){
                examRv.layoutManager!!.findViewByPosition(1)!!.findViewById<VideoPlayerSmallView>(R.id.txCloudVideoView).releasePlayer()
            }
        }
    }

    private fun getTopic(topicId:String) {
        // Runs the request on the IO thread and delivers the result on the main thread, with the
        // subscription tied to the activity lifecycle.
        RetrofitFactory.getFactory().createService().
                getTopic(topicId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CardExamBean>(this)
            {
                override fun onSuccess(t: CardExamBean?) {
                    if(t!=null){
                        // Only code 0 counts as success, and it replaces the deck with the single
                        // question card; other codes and onFail leave the deck as it was.
                        if(t.code==0){
                           examList.clear()
                           examList.add(t.data)
                           examAdapter.refresh(examList)
                        }
                    }

                }

                override fun onFail(e: ApiException?) {

                }
            })
    }   internal fun answer(hashMap: HashMap<String, String>, optionName: String) {
        // Sends the chosen option with today's ids; the dialog is shown first and dismissed in
        // both callbacks.
        if (customeDialog != null) {
            customeDialog!!.show()
        }

        RetrofitFactory.getFactory().createService().answer(hashMap)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CardExamBean>(this) {
                    override fun onSuccess(t: CardExamBean?) {
                        if (customeDialog != null) {
                            customeDialog!!.dismiss()
                        }

                        if (t != null && t.code == 0) {
                            // Records the choice on the question card, so its options draw tick
                            // and cross on the next bind.
                            examList[0].userOption=optionName
                            // The explanation card copies the question's answer, rating and
                            // explanation fields, with null text turned into empty strings;
                            // cardType 1 sends it down the explanation branch of the deck adapter.
                            val bean = CardExamBean.DataBean()
                            bean.userOption= if(examList[0].userOption !=null) examList[0].userOption else ""
                            bean.answer= if(examList[0].answer !=null) examList[0].answer!! else ""
                            bean.important= examList[0].important
                            bean.parsing= if(examList[0].parsing !=null) examList[0].parsing else ""
                            bean.videoParsingNew= if(examList[0].videoParsingNew !=null) examList[0].videoParsingNew else ""
                            bean.videoImg= if(examList[0].videoImg !=null) examList[0].videoImg else ""
                            bean.cardType=1
                            examList.add(bean)
                            examAdapter.refresh(examList)
                                // The scroll to the new card waits 500 ms, giving the refreshed
                                // deck time to lay out card 1 before moving to it.
                                examRv.postDelayed( {
                                    runOnUiThread { kotlin.run {
                                        examRv.smoothScrollToPosition(1)
                                    }

                                } }, 500)
                        }
                    }

                    // On failure only the dialog closes, and the question stays open for another
                    // tap.
                    override fun onFail(e: ApiException?) {
                        if (customeDialog != null) {
                            customeDialog!!.dismiss()
                        }
                    }
                })
    }

}
