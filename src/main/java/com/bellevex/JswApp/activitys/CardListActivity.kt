/*
 * Shows one period's check-in cards in a horizontal carousel. initData loads the period's records
 * into examList, and the carousel jumps to the card whose day matches the passed day. Each time a
 * card settles, the title and status line update from that card, its topic options are fetched if
 * needed, and videos on other laid-out cards pause. answer writes the user's choice back into
 * examList and refreshes that item. examList is shared by reference with the adapter and read by
 * the network callbacks, scroll handling and lifecycle hooks. The route fields must be injected
 * before initData reads periodId, periodName and day.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator

import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.AnswerBean
import com.bellevex.JswApp.entity.BaseResultEntity
import com.bellevex.JswApp.entity.CheckInRecordBean
import com.bellevex.JswApp.event.CardCenterRefreshEvent
import com.bellevex.JswApp.utils.GsonUtils
import com.bellevex.JswApp.utils.http.ApiSubscriber
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.VideoPlayerSmallView
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.umeng.analytics.MobclickAgent
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_card_list.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

@Route(path = "/app/class/course/CardListActivity")
class CardListActivity : BaseActivity() {
    /**
     * The bar is reset first so earlier settings are dropped; content then draws under a
     * transparent status bar with dark icons.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar.reset().fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).keyboardEnable(true).init()
    }

    //传递参数
    @JvmField
    var periodId: String? = ""//当前期的id
    @JvmField
    var todayPeriodId: String? = ""
    /**
     * Shown as the title until records arrive; null shows an empty title.
     */
    @JvmField
    var periodName: String? = ""
    /**
     * Picks the starting card by matching each record's day; if no record matches, the first card
     * is used.
     */
    @JvmField
    var day: String? = ""

    /**
     * Shown while an answer or re-answer request is in flight.
     */
    internal var customeDialog: CustomWaitDialog? = null

    /**
     * Assigned in initView; touching it before that throws UninitializedPropertyAccessException.
     */
    lateinit var examAdapter: BaseRecyclerAdapter<CheckInRecordBean.DataBean>
    /**
     * The adapter holds this same list, so every change here needs a notify call before the
     * carousel shows it, and a position indexes both.
     */
    internal var examList: MutableList<CheckInRecordBean.DataBean> = ArrayList()

    override fun getContentView(): Int {
        return R.layout.activity_card_list
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this,false)
        // Fills periodId, todayPeriodId, periodName and day from the launching intent's extras.
        ARouter.getInstance().inject(this)
        examRv.setOrientation(DSVOrientation.HORIZONTAL)
        // Keeps two cards laid out beyond each side, so neighbouring video views can still be
        // found by position and paused.
        examRv.setOffscreenItems(2)
        // Cards away from the centre shrink toward 92% of full size.
        examRv.setItemTransformer(
                ScaleTransformer.Builder()
                        .setMinScale(0.92f)
                        .build()
        )
        examAdapter = CardListExamAdapter(this,examList)
        examRv.adapter = examAdapter
    }

    override fun initListener() {
        backIv.setOnClickListener (this)
        (examRv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        examRv.addScrollStateChangeListener(object :DiscreteScrollView.ScrollStateChangeListener<SmartViewHolder>{
            override fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: SmartViewHolder?, newCurrent: SmartViewHolder?) {
            }

            // adapterPosition indexes examList directly, so the list and adapter must stay in
            // step.
            override fun onScrollEnd(currentItemHolder: SmartViewHolder, adapterPosition: Int) {
                titleTv.text = if (examList[adapterPosition].dayName!=null) examList[adapterPosition].dayName else ""
                setTitleInfo(examList[adapterPosition])
                //尚未获取题目数据时获取题目数据
                if (examList[adapterPosition].gettExamData==0&&examList[adapterPosition].cardType!=2){
                    getTopic(examList[adapterPosition].topicId.toString(),adapterPosition,false)
                }
                //暂停其他卡片上的视频
                for (index in 0 until examList.size){
                    if (adapterPosition!=index){
                        // With three cards and position 1 settled, indexes 0 and 2 are checked.
                        // findViewByPosition returns null for cards not laid out, so only laid-out
                        // video cards (cardType 1) get paused.
                        if (examList[index].cardType==1&&examRv.layoutManager!=null&&examRv.layoutManager!!.findViewByPosition(index)!=null&&examRv.layoutManager!!.findViewByPosition(index)!!.findViewById<View>(R.id.txCloudVideoView)!=null){
                            val videoPlayerSmallView:VideoPlayerSmallView = examRv.layoutManager!!.findViewByPosition(index)!!.findViewById(R.id.txCloudVideoView)
                            videoPlayerSmallView.pausePlay()
                        }
                    }
                }
            }

            override fun onScrollStart(currentItemHolder: SmartViewHolder, adapterPosition: Int) {
            }

        })

    }

    override fun initData() {
        titleTv.text = periodName?:""
        getCheckinRecordByPid()
    }

    override fun onClick(p0: View?) {

        when(p0?.id){
            R.id.backIv->{
                // The back arrow and system back both post CardCenterRefreshEvent and log the same
                // analytics event before the screen closes.
                MobclickAgent.onEvent(this,"event318")
                EventBus.getDefault().post(CardCenterRefreshEvent())
                this.finish()
            }
        }
    }

    //重写手机返回事件
    override fun onBackPressed() {
        EventBus.getDefault().post(CardCenterRefreshEvent())
        MobclickAgent.onEvent(this,"event318")
        super.onBackPressed()
    }

    fun getPeriodNextAndPrevious(){
        RetrofitFactory.getFactory().createService().getPeriodNextAndPrevious(periodId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :ApiSubscriber<CheckInRecordBean>(){
                    override fun onFailure(e: Throwable?, errorMsg: String?) {
                    }

                    override fun onSuccess(t: CheckInRecordBean?) {
                        setTitleInfo(CheckInRecordBean.DataBean())
                    }

                })
    }
    //获取打卡记录
    fun getCheckinRecordByPid(){
        RetrofitFactory.getFactory().createService().getCheckinRecordByPid(periodId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :ApiSubscriber<CheckInRecordBean>(){
                    override fun onFailure(e: Throwable?, errorMsg: String?) {
                    }

                    override fun onSuccess(t: CheckInRecordBean?) {
                        // A null response or null data leaves the list unchanged, but the adapter
                        // is still notified.
                        t?.data?.let { examList.addAll(it) }
                        examAdapter.notifyDataSetChanged()
                        // Title text for the first shown card is set here; the adapter asks for its
                        // topic when the card is drawn. The jump, to
                        // the card of the day to make up (else the first), is followed by a
                        // smooth scroll to the same position.
                        val at = examList.indexOfFirst { it.day == day }.coerceAtLeast(0)
                        // Days "1","2","3" with day "2" give at = 1. A missing day gives -1, which
                        // is raised to 0.
                        examRv.scrollToPosition(at)
                        examRv.smoothScrollToPosition(at)
                        // On an empty list at is 0 but there is no item, so the title stays as
                        // periodName.
                        if (examList.isNotEmpty()){
                            titleTv.text = examList[at].dayName ?: ""
                            setTitleInfo(examList[at])
                        }
                    }


                })
    }

    /**
     * cardType 2 takes precedence over isRight. Otherwise isRight 0 gives a prompt with no icon, 1
     * gives the logo icon, and any other value gives the smile icon.
     */
    fun setTitleInfo(checkInRecordBean:CheckInRecordBean.DataBean){
        if (checkInRecordBean.cardType==2){
            dateInfoTv.setCompoundDrawables(null,null,null,null)
            dateInfoTv.text = "本期已有题目您已完美掌握！"
        }else{
            if (checkInRecordBean.isRight==0){
                dateInfoTv.setCompoundDrawables(null,null,null,null)
                dateInfoTv.text = "别错过多得分的机会！"
            }else if (checkInRecordBean.isRight==1){
                val drawable:Drawable? = ContextCompat.getDrawable(this,R.drawable.icon_card_list_logo)
                // setCompoundDrawables draws with the drawable's existing bounds, so without
                // setBounds the icon would have zero size.
                drawable!!.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                dateInfoTv.setCompoundDrawables(drawable,null,null,null)
                dateInfoTv.text = "真厉害！继续加油哟~"
            }else{
                val drawable:Drawable? = ContextCompat.getDrawable(this,R.drawable.icon_card_smail)
                drawable!!.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                dateInfoTv.setCompoundDrawables(drawable,null,null,null)
                dateInfoTv.text = "别气馁！再接再厉哟~"
            }
        }
    }

    //从服务器读取打卡查询
    private fun getContinuousByDay(unCheckInDay:String){
        RetrofitFactory.getFactory().createService().getContinuousByDay(unCheckInDay)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :ApiSubscriber<CheckInRecordBean>(){
                    override fun onFailure(e: Throwable?, errorMsg: String?) {
                    }

                    override fun onSuccess(t: CheckInRecordBean?) {
                        if (t?.data?.size!!>0){
                            // The new records go before the existing ones, so every earlier
                            // position moves up by the number inserted; with two inserted, the
                            // card at 0 moves to 2.
                            examList.addAll(0,t?.data)
                            examAdapter.notifyDataSetChanged()
                            examRv.scrollToPosition(0)
                        }
                    }

                })
    }
    //获取题目信息
    fun getTopic(topicId:String,position:Int,isScroll:Boolean){
        RetrofitFactory.getFactory().createService().getTopic(topicId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :ApiSubscriber<ResponseBody>(){
                    override fun onFailure(e: Throwable?, errorMsg: String?) {
                    }

                    override fun onSuccess(t: ResponseBody?) {
                        // string() reads and closes the body, so it can be read only once.
                        val data = t!!.string()
                        val jsonObject = JSONObject(data)
                        // getJSONArray throws JSONException when "data" is absent or is not an
                        // array.
                        val jsonArray = jsonObject.getJSONArray("data")
                        if (jsonArray!=null&&jsonArray.length()>0){

                            for (index in 0 until examList.size){
                                // Every card with this topicId gets the parsed options, not only
                                // the one at the given position.
                                if (examList[index].topicId==topicId){
                                    examList[index].opinionList = GsonUtils.fromJsonArray(jsonArray.toString(), AnswerBean::class.java)
                                    // The matching item is refreshed and, with isScroll, scrolled to.
                                    examAdapter.notifyItemChanged(index)
                                    if (isScroll){
                                        examRv.scrollToPosition(index)
                                    }
                                }
                            }

                        }
                    }
                })
    }

    //进行答题

    fun answer(hashMap:HashMap<String,String>,optionName:String,isRight:Int,position:Int){
        // The request is built from hashMap as given. optionName and isRight are stored locally
        // only after the server accepts it.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().answer(hashMap)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :ApiSubscriber<BaseResultEntity>(){
                    override fun onFailure(e: Throwable?, errorMsg: String?) {
                        // On failure the card keeps its previous choice and result.
                        customeDialog?.dismiss()
                    }

                    override fun onSuccess(t: BaseResultEntity?) {
                        customeDialog?.dismiss()
                        // position must still point at the answered card when the response
                        // arrives; an insert at the front of examList in the meantime would shift
                        // it.
                        examList[position].userChoose = optionName
                        examList[position].isRight = isRight
                        // The answered item itself is refreshed.
                        examAdapter.notifyItemChanged(position)//刷新item
                    }
                })
    }
    //重新答题
    internal fun reCheckin(hashMap:HashMap<String,String>,optionName:String,isRight:Int,position:Int){
        // The result is handled by ReCheckinObserver, which receives the activity, position,
        // chosen option and isRight.
        customeDialog?.show()
        RetrofitFactory.getFactory().createService().reCheckin(hashMap)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReCheckinObserver(this, position, optionName, isRight))

    }

    /**
     * Unlike the scroll handler, this pauses every laid-out video card, including the centred one.
     */
    override fun onPause() {
        super.onPause()
        if (examList.isNotEmpty()){
            for (i in 0 until examList.size){
                if (examList[i].cardType==1&&examRv.layoutManager!=null&&examRv.layoutManager!!.findViewByPosition(i)!=null&&examRv.layoutManager!!.findViewByPosition(i)!!.findViewById<View>(R.id.txCloudVideoView)!=null){
                    val videoPlayerSmallView:VideoPlayerSmallView = examRv.layoutManager!!.findViewByPosition(i)!!.findViewById(R.id.txCloudVideoView)
                    videoPlayerSmallView.pausePlay()
                }
            }
        }
    }
    /**
     * The dialog is dismissed so its window does not outlive the activity. Players on laid-out
     * video cards are released, not just paused.
     */
    override fun onDestroy() {
        super.onDestroy()
        customeDialog?.dismiss()
        if (examList.isNotEmpty()){
            for (i in 0 until examList.size){
                if (examList[i].cardType==1&&examRv.layoutManager!=null&&examRv.layoutManager!!.findViewByPosition(i)!=null&&examRv.layoutManager!!.findViewByPosition(i)!!.findViewById<View>(R.id.txCloudVideoView)!=null){
                    val videoPlayerSmallView:VideoPlayerSmallView = examRv.layoutManager!!.findViewByPosition(i)!!.findViewById(R.id.txCloudVideoView)
                    videoPlayerSmallView.releasePlayer()
                }
            }
        }
    }
}
