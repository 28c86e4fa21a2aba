/*
 * Shows one submitted feedback item fetched by the routed id, and lets the user rate a handled
 * item. initView injects id, registers on EventBus and builds a three-column picture grid.
 * initData then requests the detail, and the response fills the type badge, texts, phone, photo
 * grid, reply block and comment button. Tapping commentTv opens ChooseFeedBackWindow; a
 * CommentInfoEvent from the bus becomes an AppQuestionBean sent by updateZcyxQuestion, which on
 * success hides the button and posts CommentFeedBackEvent. pictureList is shared by the adapter,
 * the click handler and the response handler, which replaces its contents.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.net.Uri
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.requestbean.AppQuestionBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespQuestionBean
import com.bellevex.JswApp.event.CommentFeedBackEvent
import com.bellevex.JswApp.event.CommentInfoEvent
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.GlideSimpleLoader
import com.bellevex.JswApp.views.decoration.DividerGridItemDecoration
import com.bellevex.JswApp.views.popwindow.ChooseFeedBackWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.android.synthetic.main.activity_feedback_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/feedback/FeedBackDetailActivity")
class FeedBackDetailActivity : BaseActivity(){

    // Filled from the "id" intent extra by the ARouter injector
    @JvmField
    var id: String? = ""

    /**
     * A new window is built on each commentTv tap. It is kept so updateZcyxQuestion can dismiss it
     * before sending.
     */
    private var chooseFeedBackWindow : ChooseFeedBackWindow? = null

    private lateinit var pictureAdapter: BaseRecyclerAdapter<String>

    /**
     * Photo URL strings backing pictureAdapter. The response handler clears and refills it, and
     * the picture click handler reads it to build the viewer's URI list.
     */
    private var pictureList = ArrayList<String>()

    /**
     * Full-screen viewer created in initView with GlideSimpleLoader; every picture tap opens it.
     */
    lateinit var iwHelper : ImageWatcherHelper

    override fun getContentView(): Int {
        return R.layout.activity_feedback_detail
    }

    override fun initView() {
        setTitle("反馈详情")
        isVisibleBack(true,0)

        // id is set here and read later by getZcyxQuestionDetail. The EventBus registration below
        // is undone in onDestroy.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)

        iwHelper = ImageWatcherHelper.with(this,GlideSimpleLoader())

        // Read-only grid: each cell hides its delete icon, shows a rounded picture and opens the
        // viewer on tap.
        pictureAdapter = object : BaseRecyclerAdapter<String>(pictureList ,R.layout.item_feedback_picture_add,null){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String, position: Int) {
                //动态设置高度
                val layoutPar = holder?.findViewById<View>(R.id.pictureIv)?.layoutParams
                // Integer math runs left to right. For example, a screen x of 1080 minus a dip2px
                // result of 126 gives 954; times 80 is 76320, divided by 106 is 720, and divided
                // by 3 gives a height of 240.
                layoutPar?.height = (DeviceUtils.getScreenSize(this@FeedBackDetailActivity).x - ToolUtils.dip2px(this@FeedBackDetailActivity,42f)) *80 / 106 / 3
                holder?.findViewById<View>(R.id.pictureIv)?.layoutParams = layoutPar

                holder?.findViewById<View>(R.id.deleteIv)!!.visibility = View.INVISIBLE
                GlideImageLoader().displayRoundedCornersTransformation(this@FeedBackDetailActivity,holder?.findViewById<View>(R.id.pictureIv) as ImageView,model,5f,RoundedCornersTransformation.CornerType.ALL)

                holder?.findViewById<View>(R.id.pictureIv)!!.setOnClickListener {
                    // Only the tapped view is mapped, keyed by its adapter position, so the viewer
                    // has a source view for that index. Entries equal to "addIv" are left out of
                    // the URI list.
                    var indexImageView = SparseArray<ImageView>()
                    val imageView = holder?.findViewById<View>(R.id.pictureIv) as ImageView
                    indexImageView.put(position,imageView)
                    var uriData = ArrayList<Uri>()
                    pictureList.forEach {
                        if (it != "addIv"){
                            uriData.add(Uri.parse(it))
                        }
                    }
                    iwHelper.show(imageView,indexImageView,uriData)
                }
            }
        }
        // Three columns, matching the division by 3 in the cell height.
        pictureRv.layoutManager = GridLayoutManager(this,3)
        pictureRv.addItemDecoration(DividerGridItemDecoration.Builder(this)
            .setHorizontalSpan(R.dimen.common_feedback_vew_column_padding)
            .setVerticalSpan(R.dimen.common_feedback_vew_column_padding)
            .setColorResource(R.color.white)
            .setShowLastLine(true)
            .build())
        pictureRv.adapter = pictureAdapter
    }

    override fun initListener() {
        commentTv.setOnClickListener(this)
    }

    override fun initData() {
        getZcyxQuestionDetail()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.commentTv -> {
                showFeedBackWindow()
            }
        }
    }


    /**
     * Loads the item by id and renders it. bindToLifecycle ties the request to the activity, and
     * results are observed on the main thread because the handler updates views. A non-zero code
     * shows the server message only when it is non-blank.
     */
    private fun getZcyxQuestionDetail(){
        RetrofitFactory.getFactory().createService().getZcyxQuestionDetail(id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQuestionBean>(this){
                override fun onSuccess(t: RespQuestionBean?) {
                    if(t!= null && t.code == 0){
                        // Types 1 to 5 each get their own label, text color and pill background.
                        // Any other value falls to the "other" style.
                        when(t.data.type){
                            //建议
                            1 -> {
                                typeTv.text = "建议类"
                                typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_00c290))
                                typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_eaf1ff_2)
                            }
                            //投诉
                            2 -> {
                                typeTv.text = "投诉类"
                                typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_2d72fe))
                                typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_e9fff9_2)
                            }
                            //咨询
                            3 -> {
                                typeTv.text = "咨询类"
                                typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_f86734))
                                typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ffeee8_2)
                            }
                            //合作
                            4 -> {
                                typeTv.text = "合作类"
                                typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_0ebbbd))
                                typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_e9fdff_2)
                            }

                            //感谢
                            5 -> {
                                typeTv.text = "感谢类"
                                typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_fe2c2c))
                                typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_ffe8e8_2)
                            }

                            //其他
                            else -> {
                                typeTv.text = "其他"
                                typeTv.setTextColor(ContextCompat.getColor(this@FeedBackDetailActivity, R.color.color_e9ae2f))
                                typeTv.setBackgroundResource(R.drawable.shape_ellipse_solid_fff3df_2)
                            }
                        }
                        timeTv.text = "发送时间：${ToolUtils.dateToYmd(t.data.timeQuestionStr)}"
                        contentTv.text = t.data.questionContent
                        // The phone row is hidden when phoneZcyx is null or blank.
                        if(t.data.phoneZcyx.isNullOrBlank()){
                            phoneTv.visibility = View.GONE
                        }else{
                            phoneTv.text = "联系方式：${t.data.phoneZcyx}"
                            phoneTv.visibility = View.VISIBLE
                        }

                        // The grid is hidden when the field is null or blank. Otherwise the
                        // comma-separated string becomes one entry per part, so "a.jpg,b.jpg"
                        // gives two cells, and a value without a comma becomes a single entry.
                        if(t.data.questionPhoto.isNullOrBlank()){
                            pictureRv.visibility = View.GONE
                        }else{
                            pictureRv.visibility = View.VISIBLE
                            pictureList.clear()
                            if(t.data.questionPhoto!!.contains(",")){
                                pictureList.addAll(t.data.questionPhoto!!.split(","))
                            }else{
                                pictureList.add(t.data.questionPhoto!!)
                            }
                            pictureAdapter.refresh(pictureList)
                        }
                        //回复时间与内容
                        feedTimeTv.text = ToolUtils.dateToMdhs(t.data.timeQuestionStr)
                        // The reply divider, marker, content and time are shown only when replyOk
                        // is "2". This handler only ever makes them visible.
                        if(t.data.replyOk == "2"){
                            lineView.visibility = View.VISIBLE
                            redView.visibility = View.VISIBLE
                            replyContentTv.visibility = View.VISIBLE
                            replyContentTimeTv.visibility = View.VISIBLE

                            replyContentTv.text = t.data.replyContent
                            replyContentTimeTv.text = ToolUtils.dateToMdhs(t.data.handleTimeStr)
                        }

                        // The comment button appears only for handleState "40" with startOk not
                        // "2". After a successful comment, updateZcyxQuestion hides it again.
                        if(t.data.handleState == "40" && t.data.startOk != "2"){
                            commentTv.visibility = View.VISIBLE
                        }

                    }else{
                        if(!t?.message.isNullOrBlank()){
                            toast(t?.message!!)
                        }
                    }
                }
                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Sends the comment. The popup is dismissed before the request, whatever the outcome. On code
     * 0 the button is hidden and CommentFeedBackEvent is posted for other subscribers; otherwise a
     * non-blank server message is shown.
     */
    private fun updateZcyxQuestion(bean : AppQuestionBean){
        chooseFeedBackWindow?.dismiss()
        RetrofitFactory.getFactory().createService().updateZcyxQuestion(bean)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this){
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t?.code == 0){
                        commentTv.visibility = View.GONE
                        toast("感谢您的反馈，祝您生活愉快。")
                        EventBus.getDefault().post(CommentFeedBackEvent())
                    }else{
                        if(!t?.message.isNullOrBlank()){
                            toast(t?.message.toString())
                        }
                    }

                }
                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun showFeedBackWindow(){
        chooseFeedBackWindow = ChooseFeedBackWindow(this)
        // Centered on allLl, then lifted by the navigation bar height that ToolUtils reports.
        chooseFeedBackWindow?.showAtLocation(
            allLl
            , Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(this))
    }

    /**
     * Runs on the main thread whenever a CommentInfoEvent is posted while this activity is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentInfoEvent(event: CommentInfoEvent) {

        ToolUtils.HideKeyboard(allLl)
        // Only id, startNum, the comment text and a final "2" are set, and every position between
        // id and startNum is null. A blank comment is sent as null rather than as an empty string.
        val appUpdateBean = AppQuestionBean(
            id, null, null, null, null, null, null, null, null, null, null, null, null,
            event.startNum,
            if(event.startContent.isNullOrBlank()) null else event.startContent.toString(),
            "2"
        )
        updateZcyxQuestion(appUpdateBean)
    }


    /**
     * Pairs with the register call in initView, so the bus stops delivering events to a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
