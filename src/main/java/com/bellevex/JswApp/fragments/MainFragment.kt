/*
 * Runs the app's home screen. It builds adapters for the navigation shortcuts, the public and
 * regular course lists and the news list, then fetches each section through Retrofit and RxJava
 * chains that run on the io scheduler and deliver on the main thread, bound to the fragment
 * lifecycle. Nested Observer classes write each response into the fragment's shared lists and
 * fields (images/bannerList, courseList, newsList, tagId, mockId, the hover fields) and then
 * notify an adapter or update a view; most of them show errMsg in a toast when success is false
 * and leave onError empty. Lesson entry goes through getLesperiod, which picks a session login, a
 * live room or a replay by accessType; the DWLive login listeners then open the player. initView
 * must run before the EventBus handlers and onDestroy, because it registers with EventBus and
 * creates the shake animator those handlers use.
 */
package com.bellevex.JswApp.fragments

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.Exception.DWLiveReplayException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.LoginSub
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.activitys.GuideOneActivity
import com.bellevex.JswApp.activitys.MessageActivity
import com.bellevex.JswApp.activitys.MyOrderListActivity
import com.bellevex.JswApp.activitys.NewsDetailActivity
import com.bellevex.JswApp.activitys.NewsListActivity
import com.bellevex.JswApp.activitys.OrderDetailActivity
import com.bellevex.JswApp.activitys.PaySuccessAgreementActivity
import com.bellevex.JswApp.activitys.ShortNoticeActivity
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.activitys.SystemClassActivity
import com.bellevex.JswApp.activitys.TakingExamActivity
import com.bellevex.JswApp.activitys.TodayCourseActivity
import com.bellevex.JswApp.activitys.WebsActivity
import com.bellevex.JswApp.activitys.WebsInfoActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.RecyclerViewHolder
import com.bellevex.JswApp.entity.ActivityAppUrlEntity
import com.bellevex.JswApp.entity.AgentProtocolBean
import com.bellevex.JswApp.entity.BeanClassDetail
import com.bellevex.JswApp.entity.BeanManinGift
import com.bellevex.JswApp.entity.BeanSeconds
import com.bellevex.JswApp.entity.MiniClassAlertBean
import com.bellevex.JswApp.entity.MockSignBean
import com.bellevex.JswApp.entity.OrderAddressAlrtInfo
import com.bellevex.JswApp.entity.PublicCourseBean
import com.bellevex.JswApp.entity.RespBannerBean
import com.bellevex.JswApp.entity.RespGetGiveawayOptionalBean
import com.bellevex.JswApp.entity.RespHoverBean
import com.bellevex.JswApp.entity.RespListMock
import com.bellevex.JswApp.entity.RespAddressListBean
import com.bellevex.JswApp.entity.RespListUserMiniClazzByUserIdBean
import com.bellevex.JswApp.entity.RespMainCourseBean
import com.bellevex.JswApp.entity.RespMainTagBean
import com.bellevex.JswApp.entity.RespMiniClassAdvanceBean
import com.bellevex.JswApp.entity.RespMiniClassPostPayDetailBean
import com.bellevex.JswApp.entity.RespMockBean
import com.bellevex.JswApp.entity.RespNavigationBean
import com.bellevex.JswApp.entity.RespNewsBean
import com.bellevex.JswApp.entity.RespOrderPcourseBean
import com.bellevex.JswApp.entity.RespTodayCourseBean
import com.bellevex.JswApp.entity.RespYunCreateSessionidBean
import com.bellevex.JswApp.entity.SignOrderBean
import com.bellevex.JswApp.event.AlertAntiFragmentFinishEvent
import com.bellevex.JswApp.event.AlertFirstLiveEvent
import com.bellevex.JswApp.event.AlertLiveEvent
import com.bellevex.JswApp.event.GuideCloseEvent
import com.bellevex.JswApp.event.IntegralDoCardEvent
import com.bellevex.JswApp.event.LoginOutEvent
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.event.MainCheckItemEvent
import com.bellevex.JswApp.event.MessageEvent
import com.bellevex.JswApp.event.NewsPraiseEvent
import com.bellevex.JswApp.fragments.dialog.AlertAntiFragment
import com.bellevex.JswApp.fragments.dialog.AlertMiniClassFragment
import com.bellevex.JswApp.utils.ActicitvCountDownTimer
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.DialogBoxUtils
import com.bellevex.JswApp.utils.GlideOptionsUtils
import com.bellevex.JswApp.utils.ImageOptionsUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.banner.Banner
import com.bellevex.JswApp.views.decoration.DividerGridItemDecoration
import com.bellevex.JswApp.views.decoration.LinearDividerDecoration
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChooseExamWindow
import com.bellevex.JswApp.views.popwindow.ChooseGiftWindow
import com.bellevex.JswApp.views.popwindow.ChooseMockBeginWindow
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.bellevex.JswApp.views.popwindow.ChoosePayWindow
import com.bellevex.JswApp.views.popwindow.ChooseServiceWindow
import com.bellevex.JswApp.views.popwindow.MainGuideWindow
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.bellevex.TVideos.fragments.dialog.CoursePopFragment
import com.trello.rxlifecycle2.android.FragmentEvent
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home-screen fragment. Header views call onClick through setOnClickListener(this), so the base
 * class must supply a View.OnClickListener. The AdapterView.OnItemClickListener override here is
 * empty, and each list adapter gets its own listener instead.
 */
class MainFragment:BaseFragment(),AdapterView.OnItemClickListener {
    /**
     * Kept so showMiniAlert can see whether a dialog from an earlier call is still visible, and so
     * avoid stacking a second one.
     */
    var alertMiniClassFragment:AlertMiniClassFragment?=null
    /**
     * Read only by LiveLoginListener, which takes the lesperiodName of the first entry as the
     * player title; an empty list gives a null title.
     */
    internal var alertList = ArrayList<RespTodayCourseBean.DataBean>()
    internal var countDownTimer : ActicitvCountDownTimer?=null
    internal var customeDialog : CustomWaitDialog?=null
    private var examAlertPop:ChooseNormalWindow?=null
    /**
     * True while the hover card is slid out. ScrollListener flips it so each slide animation runs
     * once per change of direction, not on every scroll event.
     */
    var hoverScroll=false
    /**
     * Set by a jumpType 7 banner tap. The next AlertAntiFragmentFinishEvent then only clears it
     * and skips the unpaid-order check.
     */
    var isMainGuide=false
    private var mainGuidePopWindow: MainGuideWindow?=null
    private var mockBeginWindow:ChooseMockBeginWindow?=null
    /**
     * Created in initView by initAnim. onLoginOutEvent uses !! on it and onIntegralDoCardEvent
     * changes its repeat count, so both rely on initView having run.
     */
    var objectAnimator:ObjectAnimator?=null
    private var payGiftdow:ChooseGiftWindow?=null
    private var payWindow:ChoosePayWindow?=null
    private var popWindow : ChooseExamWindow?=null
    /**
     * Repeating task from initAlertTimer, kept so onDestroy can remove it from the handler.
     */
    private var runnable: Runnable?=null
    private var servicePopWindow:ChooseServiceWindow?=null
    private var signPop:ChooseNormalWindow?=null
    internal var timestamp=0L

    /**
     * Parallel to bannerList: images[i] is the picture URL of bannerList[i], so the page index the
     * banner reports can index bannerList directly.
     */
    internal var images = mutableListOf<String>()
    internal var bannerList = mutableListOf<RespBannerBean.DataBean>()

    /**
     * Parallel lists for the mock-exam banner. MockObserver fills them together and getMock clears
     * them together, so index i means the same entry in both.
     */
    internal var images2 = mutableListOf<String>()
    internal var bannerList2 = mutableListOf<ActivityAppUrlEntity>()

    internal var navigationAdapter : BaseRecyclerAdapter<RespNavigationBean.DataBean>?=null
    /**
     * The backing lists are refilled in place with clear/addAll and never reassigned, because each
     * adapter was built around the very same list object.
     */
    internal var navigationList = mutableListOf<RespNavigationBean.DataBean>()

    internal var publicAdapter : BaseRecyclerAdapter<PublicCourseBean.DataBean>?=null
    internal var publicList = mutableListOf<PublicCourseBean.DataBean>()

    internal var courseAdapter : BaseRecyclerAdapter<RespMainCourseBean.DataBean>?=null
    internal var courseList = mutableListOf<RespMainCourseBean.DataBean>()

    internal var newsAdapter : BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>?=null
    internal var newsList = mutableListOf<RespNewsBean.DataBean.RecordsBean>()

    internal var isFirst = true

    /**
     * Countdown timers keyed by int. cancelAllTimers walks every key when the fragment is
     * destroyed.
     */
    internal var countDownCounters = SparseArray<ActicitvCountDownTimer>()
    /**
     * Exam tags handed to ChooseExamWindow. The tag-tree observer clears it and refills it with a
     * synthetic first entry followed by the server's tags.
     */
    var guideBeanList: MutableList<RespMainTagBean.DataBean>? = mutableListOf()

    /**
     * Selected exam tag. getIndexCScourse sends this field with the regular-course request, so it
     * must be set before that call; an empty value means no saved tag.
     */
    var tagId=""
    /**
     * SKU id of an exam the user already joined, set by MockObserver. A blank value makes the mock
     * banner open the exam list instead of the sign-up page, and getMockSign sends it as its only
     * argument.
     */
    var mockId=""

    /**
     * Target of the floating hover card, stored by the hover-popup observer and read by onClick
     * when hoverRv is tapped.
     */
    var hoverTitle=""
    var hoverJumpUrl=""
    var hoverJumpType=""
    var hoverId=""
    var hoverImageUrl=""

    /**
     * Message codes this fragment sends: 1 from the repeating alert timer, 3 two seconds after
     * initData for a logged-in user, 4 one second after the hover card slides out.
     */
    internal val handler: Handler = com.bellevex.JswApp.fragments.MainHandler(this@MainFragment)


    /**
     * Layout for the home screen; every requireView().findViewById below expects its ids to be in
     * it.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_main
    }

    /**
     * Left empty, so this fragment does no status-bar styling of its own.
     */
    override fun initImmersionBar() {
    }


    /**
     * Registers with EventBus, builds the four list adapters around the field lists and attaches
     * them to their RecyclerViews, then starts the alert timer or shows the first-run guide, and
     * starts the points-icon shake. Because the adapters wrap the field lists, later responses
     * only refill those lists and call notify.
     */
    override fun initView() {
        // Balanced by unregister in onDestroy. Every @Subscribe method below depends on this
        // registration.
        EventBus.getDefault().register(this)
        customeDialog= CustomWaitDialog(activity,false)

        navigationAdapter= object : BaseRecyclerAdapter<RespNavigationBean.DataBean>(activity,navigationList,
            R.layout.item_navigation
        ){
            override fun convert(holder: RecyclerViewHolder?, bean: RespNavigationBean.DataBean?, position: Int) {
                // Rows are marked non-recyclable, so each bind starts from a fresh view and no
                // other row's badge or icon carries over.
                holder?.setIsRecyclable(false)
                holder?.setText(R.id.nameTv,bean?.name)
                // Caps the badge text: 120 becomes "99+" and 5 stays "5". A null count compares as
                // 0, and the line below then hides the badge.
                var countNum= if (bean?.unreadCount?:0 >99){"99+"}else{bean?.unreadCount.toString()}

                holder?.getView<TextView>(R.id.countTv)?.setText(countNum)
                // The badge is hidden for a count of 0 or null.
                holder?.getView<TextView>(R.id.countTv)?.visibility=if (bean?.unreadCount?:0>0){View.VISIBLE}else{View.GONE}
                GlideOptionsUtils.loadUrl(activity,bean?.icon,holder?.getView(R.id.iconIv))
            }
        }
        navigationAdapter?.setOnItemClickListener(
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Logs the tapped shortcut's name as an analytics event before routing. The
                    // name must be non-null because of the !!.
                    val objectMap = HashMap<String, String>()
                    objectMap.put("name", navigationList[position].name!!)
                    MobclickAgent.onEvent(activity, "event019", objectMap)

                    // The server's type code picks the target. Code 5 and any unknown code fall
                    // through to the toast branch.
                    when (navigationList[position].type) {
                        0->{
                            // Types 0, 4, 6 and 7 need a logged-in user. Without one, loginType is
                            // set to 1, the SMS login screen opens and nothing else happens.
                            if (App.instance.user == null){
                                App.instance.loginType=1
                                startActivity(Intent(activity, SmsLoginActivity::class.java))
                                return
                            }
                            // A stored exam_subject_id lets the question bank open directly.
                            // Without one, MainCheckItemEvent(1) is posted for a subscriber
                            // elsewhere to handle.
                            if (SPUtils.getStringPreference(activity!!, "jswApp", "exam_subject_id", "").toString().length > 0){
                                var intent =Intent(activity, TakingExamActivity::class.java)
                                intent.putExtra("subjectId", SPUtils.getStringPreference(activity!!, "jswApp", "exam_subject_id", "").toString())
                                intent.putExtra("relationType", "3")
                                // sourceFrom is added only when the shortcut sits at position 0 of
                                // the grid.
                                if (position ==0){
                                    intent.putExtra("sourceFrom", "0")
                                }
                                intent.putExtra("catgName", "智能题库")
                                intent.putExtra("title", "智能题库")
                                startActivity(intent)
                            }else{
                                EventBus.getDefault().post(MainCheckItemEvent(1))
                            }
                        }
                        1->{
                            startActivity(Intent(activity,SystemClassActivity::class.java))
                        }
                        // Type 2 has no screen behind it and only shows a toast, the same as the
                        // else branch.
                        2->{
                            ToastUtil.showShort(activity,"努力研发中")
                        }
                        3->{
                            startActivity(Intent(activity,NewsListActivity::class.java))
                        }
                        4->{
                            if (App.instance.user == null){
                                App.instance.loginType=1
                                startActivity(Intent(activity, SmsLoginActivity::class.java))
                                return
                            }
                            startActivity(Intent(activity,TodayCourseActivity::class.java))
                        }
                        // Opens the Q&A route through ARouter and passes the shortcut name as the
                        // title, or an empty string when the name is null.
                        6->{
                            if (App.instance.user == null){
                                App.instance.loginType=1
                                startActivity(Intent(activity, SmsLoginActivity::class.java))
                                return
                            }
                           ARouter.getInstance()
                               .build("/app/gather/AskQaActivity")
                               .withString("contentTitle",navigationList[position].name ?: "").navigation()
                        }
                        7->{
                            if (App.instance.user == null){
                                App.instance.loginType=1
                                startActivity(Intent(activity, SmsLoginActivity::class.java))
                                return
                            }
                            ARouter.getInstance()
                                .build("/app/class/course/CardCenterActivity").navigation()
                        }
                        // Type 8 opens the shortcut's link in the in-app web view, titled with the
                        // shortcut's name.
                        8->{
                            startActivity(Intent(activity, WebsActivity::class.java)
                                .putExtra("title", navigationList[position].name)
                                .putExtra("webUrl", navigationList[position].link))
                        }
                        else->{
                            ToastUtil.showShort(activity,"努力研发中")
                        }
                    }
                }
            }
        )

        // Public courses scroll horizontally. The divider decoration is given -15 dp, converted to
        // pixels by ToolUtils.dip2px.
        publicAdapter= PublicCourseAdapter(this@MainFragment,publicList)
        val manager = LinearLayoutManager(context)
        manager.orientation=LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.publicRv).layoutManager=manager
        requireView().findViewById<RecyclerView>(R.id.publicRv).addItemDecoration(LinearDividerDecoration(ToolUtils.dip2px(context,-15f)))
        requireView().findViewById<RecyclerView>(R.id.publicRv).adapter=publicAdapter

        // Regular-course grid. It has one special entry: the placeholder public-class card that
        // the course observer adds when the server returns an empty list.
        courseAdapter= object : BaseRecyclerAdapter<RespMainCourseBean.DataBean>(activity,courseList,R.layout.item_main_cousre){
            override fun convert(holder: RecyclerViewHolder?, bean: RespMainCourseBean.DataBean?, position: Int) {
                holder?.setIsRecyclable(false)
                var params = holder?.getView<RelativeLayout>(R.id.courseRl)?.layoutParams
                // Sets the card height to span every course: with 4 courses, 3 gaps of 15 dp plus
                // 4 cards of 112 dp gives 493 dp, converted to pixels.
                params?.height = ToolUtils.dip2px(activity,((courseList.size-1) *15+ courseList.size*112).toFloat())
                // The placeholder public-class entry has no lessons or dates, so only its name is
                // bound and the method returns before the progress maths.
                if (bean?.code=="SP_TP_PUBLIC_CLASS_ID"){//公共课入口：没有课时和有效期
                    holder?.setText(R.id.nameTv,bean.productName)
                    holder?.getView<RelativeLayout>(R.id.progressRl)?.visibility=View.GONE
                    return
                }
                // Progress percent is ckTimes / lessons, rounded half-up to two places, times 100.
                // For example, 3 of 8 lessons gives 0.375, then 0.38, then 38. lessons must be
                // non-null and non-zero, since BigDecimal division by zero throws
                // ArithmeticException.
                var speed= ToolUtils.double2Decimal((bean!!.ckTimes ?: 0).toBigDecimal().divide(bean.lessons!!.toBigDecimal(),2,RoundingMode.HALF_UP).multiply("100".toBigDecimal()))

                // The button text changes at 100 percent. Start and end dates go through the
                // Date(String) constructor, so the server strings must be in a form that
                // constructor can parse.
                holder?.setText(R.id.nameTv,bean.productName)?.setText( R.id.progressTv,"$speed%")?.setText(R.id.donwTv,if (speed>=100){"再看一遍"}else{"继续学习"})?.setText(R.id.startTv,
                    ToolUtils.dateToStringMin(Date(bean?.productActivateTime?:"")?.time))?.setText(R.id.endTv,ToolUtils.dateToStringMin(Date(bean?.productExpireTime?:"")?.time))

                holder?.getView<ProgressBar>(R.id.courseProgressPb)?.progress=(ToolUtils.stringChangeDoubleMul100(speed)).toInt()

                holder?.getView<RelativeLayout>(R.id.progressRl)?.visibility=if (bean?.code=="SP_TP_PUBLIC_CLASS_ID"){View.GONE}else{View.VISIBLE}
                // Two assignments in a row; the later one sets the final state, so the progress
                // row is hidden exactly when speed is 0.00.
                holder?.getView<RelativeLayout>(R.id.progressRl)?.visibility=if (speed==0.00){View.GONE}else{View.VISIBLE}

            }

        }
        // Two-column grid; the decoration takes its spans from dimension resources, with white
        // dividers and no last line.
        requireView().findViewById<RecyclerView>(R.id.courseRv).layoutManager=GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.courseRv).addItemDecoration(DividerGridItemDecoration.Builder(context).
        setHorizontalSpan(R.dimen.common_vew_column_hor).setVerticalSpan(R.dimen.common_vew_column_padding).setColorResource(R.color.white).setShowLastLine(false).build())

        requireView().findViewById<RecyclerView>(R.id.courseRv).adapter=courseAdapter

        // News list: rank badges for the first three rows, read count and date, and a praise
        // button that updates the list at once before telling the server.
        newsAdapter= object : BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>(activity,newsList,R.layout.item_main_news_new){
            override fun convert(holder: RecyclerViewHolder?, bean: RespNewsBean.DataBean.RecordsBean?, position: Int) {
                holder?.setIsRecyclable(false)
                // Rank badges: position 0 keeps the layout's default icon, positions 1 and 2 get
                // the second and third icons, and from position 3 on the icon is hidden.
                if (position==1){
                    holder?.getView<ImageView>(R.id.iconIv)?.setImageResource(R.drawable.icon_main_news_second)
                }
                if (position==2){
                    holder?.getView<ImageView>(R.id.iconIv)?.setImageResource(R.drawable.icon_main_news_third)
                }
                holder?.getView<ImageView>(R.id.iconIv)?.visibility=if (position<3){View.VISIBLE}else{View.GONE}


                holder?.setText(R.id.titleTv,bean?.title)
                // The subtitle joins the read count (0 when null), a fixed separator and the
                // release date formatted by ToolUtils.dateToString.
                holder?.setText(R.id.scanTv,(bean?.virtualReadCount ?: 0).toString() +"浏览量・" +ToolUtils.dateToString(Date(bean?.releaseDate ?: "").time))
                holder?.setText(R.id.dzTv,(bean?.dzNumber ?: 0).toString())
                holder?.getView<RelativeLayout>(R.id.pariseRl)?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Debounces by view id, so a second tap inside the ButtonUtils window is
                        // ignored.
                        if (ButtonUtils.isFastDoubleClick(v!!.id)) {
                            return
                        }
                        // An id already in App.instance.newsPraiseList counts as praised and the
                        // tap does nothing. setPraise adds the id, which is what blocks later
                        // taps.
                        if (App.instance.newsPraiseList.contains(newsList[position].id)){return}
                        holder?.getView<ImageView>(R.id.dzIv)?.setImageResource(R.drawable.icon_praise_red)
                        // The item flag is set before notifying, so the rebind that follows picks
                        // the red icon.
                        newsAdapter!!.getList()[position].setPraise(true)
                        newsAdapter!!.notifyDataSetChanged()
                        // The server call comes after the local update, so the icon turns red
                        // without waiting for the response.
                        setPraise(newsList[position].id!!)
                    }
                })

                // The icon comes from the item's isPraise flag, which the news observer and
                // onNewsPraiseEvent set from the app-wide praise list.
                holder?.getView<ImageView>(R.id.dzIv)?.setImageResource(if (newsList[position].isPraise == true){
                    R.drawable.icon_praise_red}else{
                    R.drawable.icon_new_dz_gray})
                GlideOptionsUtils.loadUrl5(activity,bean?.picUrl,holder?.getView(R.id.newsIcon))

            }

        }

        newsAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Uses the global debounce, unlike the per-view-id one on the praise button.
                if (ButtonUtils.isFastDoubleClick()) {
                    return
                }


                //友盟点击文章id
                val objectMap = HashMap<String, String>()
                // Title and id are logged for analytics and then passed to NewsDetailActivity;
                // both must be non-null because of the !!.
                objectMap.put("name", newsList[position].title!!) //文章标题
                objectMap.put("mid", newsList[position].id!!) //文章id
                MobclickAgent.onEvent(activity, "event025", objectMap)

                startActivity(Intent(activity,NewsDetailActivity::class.java)
                    .putExtra("id",newsList[position].id)
                    .putExtra("title",newsList[position].title))
            }
        })
        requireView().findViewById<RecyclerView>(R.id.newsRv).layoutManager=LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.newsRv).adapter=newsAdapter



        // Switches straight to content. This class never puts the loading layout back into another
        // state while requests run.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

        // On first run (guide flag false) the guide opens after 800 ms, and its dismiss listener
        // starts the alert timer. On later runs the timer starts here, so in both cases the timer
        // starts once the guide is out of the way.
        if (SPUtils.getBooleanPreference(activity!!,"jswApp","beginners_guide_main",false)){

            initAlertTimer()
        }else{
            // Waits 800 ms and then shows the guide on the UI thread through the activity.
            Handler().postDelayed({ activity!!.runOnUiThread(java.lang.Runnable { showMainGuidePop() }) },800)
        }
        // Starts the points-icon shake at normal strength, factor 1.
        initAnim(1f)


    }

    /**
     * Builds an endless 1000 ms wiggle on integralIv. The rotation keyframes swing between -3 and
     * +3 degrees times shakeFactor over the first 90 percent of each cycle and return to 0 at the
     * end; with shakeFactor 2 the swing is ±6 degrees. The listener does nothing, and the repeat
     * count is changed later by the event handlers.
     */
    fun initAnim(shakeFactor: Float) {

        val pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, -3f * shakeFactor),
            Keyframe.ofFloat(0.2f, -3f * shakeFactor),
            Keyframe.ofFloat(0.3f, 3f * shakeFactor),
            Keyframe.ofFloat(0.4f, -3f * shakeFactor),
            Keyframe.ofFloat(0.5f, 3f * shakeFactor),
            Keyframe.ofFloat(0.6f, -3f * shakeFactor),
            Keyframe.ofFloat(0.9f, 3f * shakeFactor),
            Keyframe.ofFloat(1f, 0f))

        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(requireView().findViewById<ImageView>(R.id.integralIv), pvhRotation).setDuration(1000)
        objectAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        // INFINITE keeps the shake going until onIntegralDoCardEvent lowers the repeat count.
        objectAnimator!!.setRepeatCount(Animation.INFINITE)
        objectAnimator!!.start()
    }


    /**
     * Loads or reloads every home section. It is called by the base class at startup, by
     * RefreshListener on pull-to-refresh and by onLoginSuccessEvent. The requests run in parallel
     * and may finish in any order; each one writes only to its own lists or views.
     */
    public override fun initData() {
        // A logged-in user gets message 3 on handler two seconds later, after the section requests
        // below have been sent.
        if (App.instance.user != null){
            var message = Message()
            message.what=3
            handler.sendMessageDelayed(message,2000)
        }

        // The user's own tag wins and is also saved as guideId, so a later logged-out start can
        // reuse it. Otherwise the saved guideId is used, and an empty one skips the tag-tree
        // request.
        if (App.instance.user != null&&App.instance.user!!.tag!=null){
            tagId=App.instance.user!!.tag!!
            SPUtils.setStringPreferences(activity!!, "jswApp", "guideId", App.instance.user!!.tag!!)
            getTagTreeListById(App.instance.user!!.tag!!)
        }else{
            tagId=SPUtils.getStringPreference(activity!!,"jswApp","guideId","")!!
            if (tagId.length>0){
                getTagTreeListById(tagId)
            }
        }

        // tagId is already settled above, which matters because getIndexCScourse reads that field.
        getBanner()
        getPublicCourse()
        getIndexCScourse()
        getRmdList()
        getUserPopList(false)
        // The mock banner and the check-in log depend on the user and are skipped when logged out.
        if (App.instance.user!=null){
            getMock()
            getJfscCheckinLog()
        }
    }

    /**
     * Wires header clicks to onClick, pull-to-refresh to RefreshListener, scrolling to the
     * hover-card listener, and both banners to their jump rules.
     */
    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.integralIv).setOnClickListener(this@MainFragment)
        requireView().findViewById<RelativeLayout>(R.id.hoverRv).setOnClickListener(this@MainFragment)
        requireView().findViewById<RelativeLayout>(R.id.newsRl).setOnClickListener(this@MainFragment)
        requireView().findViewById<ImageView>(R.id.iv_message).setOnClickListener(this@MainFragment)
        requireView().findViewById<RelativeLayout>(R.id.publicRl).setOnClickListener(this@MainFragment)
        requireView().findViewById<RelativeLayout>(R.id.titleRl).setOnClickListener(this@MainFragment)
        requireView().findViewById<RelativeLayout>(R.id.courseRl).setOnClickListener(this@MainFragment)

        // Load-more is off, so pulling down to refresh is the only gesture that reloads data.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(RefreshListener(this@MainFragment))
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollview).setOnScrollChangeListener(InitScrollListener(this@MainFragment))
        // The banner reports a page index, which is valid for bannerList because BannerObserver
        // fills it together with images.
        requireView().findViewById<Banner>(R.id.banner).setOnBannerListener { position ->
            if (bannerList==null||bannerList.isEmpty()){return@setOnBannerListener}
            // A null link or jumpType 0 marks a picture with no target, and the tap is ignored.
            if (bannerList[position].link ==null ||bannerList[position].jumpType==0){return@setOnBannerListener}
            // jumpType 1 opens a plain web page, 2 and 3 a web page with login parameters added, 4
            // an in-app deep link and 7 the AlertAntiFragment dialog; any other value does
            // nothing.
            when(bannerList[position].jumpType){
                1->{
                    startActivity(
                        Intent(activity,WebsActivity::class.java)
                            .putExtra("title", bannerList[position].name)
                            .putExtra("webUrl", bannerList[position].link))
                }
                2->{
                    // Adds token, fromApp=1 and jumpType=2, choosing the joiner from the URL as it
                    // is: "page" becomes "page?token=T&fromApp=1&jumpType=2", "page?" becomes
                    // "page?token=T&…", and "page?a=1" becomes "page?a=1&token=T&…". When logged
                    // out the token value is left empty, and an empty link stays empty.
                    var url=bannerList[position].link.toString()

                    if (url.length>0){
                        if (url.contains("?")){
                            url=if (url.endsWith("?")){
                                if (App.instance.user !=null){ url+ "token="+App.instance.token+"&fromApp=1&jumpType=2"
                                }else{"${url}token=&fromApp=1&jumpType=2" }
                            }else{
                                if (App.instance.user !=null){ "$url&token="+App.instance.token+"&fromApp=1&jumpType=2"
                                }else{"${url}&token=&fromApp=1&jumpType=2" }
                            }
                        }else{
                            url = if (App.instance.user !=null){"$url?token="+App.instance.token+"&fromApp=1&jumpType=2"
                            }else{"${url}?token=&fromApp=1&jumpType=2"}
                        }
                    }

                    startActivity(Intent(activity,WebsActivity::class.java)
                        .putExtra("title", bannerList[position].name).putExtra("webUrl", url))
                }
                // Same query building as type 2, except the added parameter is jumpType=3.
                3->{
                    var url=bannerList[position].link.toString()

                    if (url.length>0){
                        if (url.contains("?")){
                            url=if (url.endsWith("?")){
                                if (App.instance.user !=null){ url+ "token="+App.instance.token+"&fromApp=1&jumpType=3"
                                }else{"${url}token=&fromApp=1&jumpType=3" }
                            }else{
                                if (App.instance.user !=null){ "$url&token="+App.instance.token+"&fromApp=1&jumpType=3"
                                }else{"${url}&token=&fromApp=1&jumpType=3" }
                            }
                        }else{
                            url = if (App.instance.user !=null){"$url?token="+App.instance.token+"&fromApp=1&jumpType=3"
                            }else{"${url}?token=&fromApp=1&jumpType=3"}
                        }
                    }

                    startActivity(Intent(activity,WebsActivity::class.java)
                        .putExtra("title", bannerList[position].name).putExtra("webUrl", url))
                }
                4->{
                    // Only the classDetail deep link opens a screen, taking skuId from its query
                    // string. reserveAudition links are matched but trigger nothing.
                    if (bannerList[position].link!!.contains("JswApp://classDetail?")){
                        startActivity(Intent(activity,CourseDetailActivity::class.java)
                            .putExtra("skuId", ToolUtils.getUrlPramNameAndValue(bannerList[position].link).get("skuId")))
                    }else if (bannerList[position].link!!.contains("JswApp://reserveAudition")){

                    }

                }
                7->{
                    // The flag is set before newInstance reads it, so the dialog gets false as its
                    // second argument. The flag then makes onAlertAntiFragmentFinishEvent absorb
                    // the next finish event.
                    isMainGuide = true
                    var dialog = AlertAntiFragment()
                    dialog.newInstance(bannerList[position].link!!,!isMainGuide).show(childFragmentManager, "AlertAntiFragment")
                }
            }
        }


        // Mock-exam banner; its page index lines up with bannerList2 in the same way.
        requireView().findViewById<Banner>(R.id.bannerMock).setOnBannerListener { position ->
            if (bannerList2==null||bannerList2.isEmpty()){return@setOnBannerListener}
            if (bannerList2[position].url ==null){return@setOnBannerListener}
            // Type 1 leads into the mock-exam flow and type 2 to a web page. Both require login
            // and go to the SMS login route when logged out; any other type does nothing.
            when(bannerList2[position].type){
                1->{
                    if (App.instance.user == null){
                        App.instance.loginType=1
                       ARouter.getInstance().build("/app/login/SmsLoginActivity").navigation()
                        return@setOnBannerListener
                    }
                    // A blank mockId opens the exam list. Otherwise the sign-up page for that exam
                    // opens.
                    if (mockId.isBlank()){
                        ARouter.getInstance()
                            .build("/app/exam/mock/MockExamListActivity")
                            .withString("mockId",mockId).navigation()
                    }else{
                        ARouter.getInstance()
                            .build("/app/exam/mock/MockExamSignActivity")
                            .withString("mockId",mockId).navigation()
                    }

                }
                2->{
                    if (App.instance.user == null){
                        App.instance.loginType=1
                        ARouter.getInstance().build("/app/login/SmsLoginActivity").navigation()
                        return@setOnBannerListener
                    }
                    // The page URL carries the current token as a query parameter.
                    startActivity(
                        Intent(activity,WebsInfoActivity::class.java)
                            .putExtra("webUrl","https://h5.example/active?token=${App.instance.token}&url=https://api.example/&trace_cid_header=2"))
                }
            }
        }
    }


    /**
     * On each resume, posts MessageEvent(50,1,null) when the fragment is user-visible. For
     * logged-in users it also calls exitNewMsgInbox.
     */
    override fun onResume() {
        super.onResume()
        if (userVisibleHint){
            EventBus.getDefault().post(MessageEvent(50,1,null))
        }
        if (App.instance.user != null){
            exitNewMsgInbox()
        }
    }

    /**
     * A hide/show switch does not call onResume, so the same event is posted here when the
     * fragment becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            if (userVisibleHint){
                EventBus.getDefault().post(MessageEvent(50,1,null))
            }
        }
    }
    /**
     * Header clicks. integralIv and iv_message need a logged-in user and open SMS login otherwise;
     * the other views navigate at once.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.integralIv ->{
                if (App.instance.user == null){
                    App.instance.loginType=1
                    startActivity(Intent(activity, SmsLoginActivity::class.java))
                    return
                }
               ARouter.getInstance()
                   .build("/app/integral/IntegralCenterActivity")
                   .navigation()
            }
            R.id.courseRl->{
                MobclickAgent.onEvent(activity, "event022")

                startActivity(Intent(activity,SystemClassActivity::class.java))
            }
            R.id.publicRl->{
                MobclickAgent.onEvent(activity, "event020")

                startActivity(Intent(activity,ShortNoticeActivity::class.java))
            }
            R.id.newsRl->{
                MobclickAgent.onEvent(activity, "event024")

                startActivity(Intent(activity,NewsListActivity::class.java))
            }
            // The title area opens the exam-tag picker filled from guideBeanList.
            R.id.titleRl->{
                MobclickAgent.onEvent(activity, "event017")
                showPhotoPop()
            }
            R.id.hoverRv->{
                // hoverJumpType "1" means an in-app link matched by its prefix, and the id or
                // skuId is taken from its query. Any other type opens hoverJumpUrl as a web page.
                // A type "1" link that matches none of the three prefixes does nothing.
                if (hoverJumpType == "1"){
                    if (hoverJumpUrl.contains("JswApp://classDetail?")){
                        startActivity(
                            Intent(activity,CourseDetailActivity::class.java)
                                .putExtra("skuId", ToolUtils.getUrlPramNameAndValue(hoverJumpUrl).get("skuId")))
                    }else if (hoverJumpUrl.contains("JswApp://teacherInformationDetail?")){
                        startActivity(
                            Intent(activity,NewsDetailActivity::class.java)
                                .putExtra("id", ToolUtils.getUrlPramNameAndValue(hoverJumpUrl).get("id"))
                                .putExtra("title",hoverTitle))
                    }else if (hoverJumpUrl.contains("JswApp://slkb?skuId=")){
                        ARouter.getInstance()
                            .build("/app/slkb/SlkbActivity").withString("skuId", ToolUtils.getUrlPramNameAndValue(hoverJumpUrl).get("skuId")).withString("hoverTitle",hoverTitle)
                            .navigation()
                    }
                }else{
                    startActivity(
                        Intent(activity,WebsActivity::class.java)
                            .putExtra("webUrl", hoverJumpUrl).putExtra("title",hoverTitle))
                }
            }
            R.id.iv_message ->{
                MobclickAgent.onEvent(activity, "event018")
                if (App.instance.user == null){
                    App.instance.loginType=1
                    startActivity(Intent(activity, SmsLoginActivity::class.java))
                    return
                }
                startActivity(Intent(activity,MessageActivity::class.java))
            }
        }

    }

     /**
      * Books a public course by skuId. A successful response passes its lesson period to
      * getLesperiod to enter the room.
      */
     fun orderPcourse(skuId: String, beginDate: String, position: Int){


        var observable =
            RetrofitFactory.getFactory().createService().orderPcourse(skuId)
                .compose(this@MainFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(OrderPcourseObserver(this@MainFragment,position,beginDate,activity))
    }
    /**
     * Forwards lesperiodId and skuId, defaulting to empty strings, to getLesperiod, or shows a
     * toast when data is null. onError does nothing, so a failed request ends without any message.
     */
    class OrderPcourseObserver(private val mainFragment:MainFragment, private val position: Int, private val beginDate: String, private val activity: Activity?):
        Observer<RespOrderPcourseBean> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(beanOrPcourse: RespOrderPcourseBean) {
                if (!beanOrPcourse.success){
                    ToastUtil.showShort(activity,beanOrPcourse.errMsg)
                    return
                }
            if (beanOrPcourse.data!=null){
                mainFragment.getLesperiod(beanOrPcourse.data.lesperiodId?:"",beanOrPcourse.data.skuId?:"",beginDate!=null)
            }else{
                ToastUtil.showShort(activity,"未查找到课程")
            }


        }

        override fun onError(e: Throwable) {

        }
    }
    /**
     * Loads the exam tags for the picker that the title area opens.
     */
    private fun getTagTreeListById(tagId: String){//获取考试列表

        var observable =
            RetrofitFactory.getFactory().createService().getTagTreeListById(tagId).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.TagTreeListObserver(this@MainFragment,activity!!))
    }
    /**
     * Clears guideBeanList and adds a synthetic entry built from fixed values followed by the
     * server's tags. The list is refilled rather than reassigned, because showPhotoPop hands that
     * same object to ChooseExamWindow. data must be non-null because of the !!.
     */
    class TagTreeListObserver(private val mainFragment: MainFragment, private val activity: Activity?): Observer<RespMainTagBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(respMainCourseBean: RespMainTagBean) {
            if (!respMainCourseBean.success){
                ToastUtil.showShort(activity,respMainCourseBean.errMsg)
                return
            }
            mainFragment.guideBeanList?.clear()
            var list = mutableListOf<RespMainTagBean.DataBean>()
            list.add(RespMainTagBean.DataBean(null,null,"全部",true,"-1"))
            list.addAll(respMainCourseBean.data!!)


            mainFragment.guideBeanList?.addAll(list)

        }

        override fun onError(e: Throwable) {

        }

    }

    /**
     * Main banner request, with position code "5".
     */
    private fun getBanner(){
        var observable =
            RetrofitFactory.getFactory().createService().getCmsHurdlesIndex("5")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(BannerObserver(this@MainFragment,activity))

    }
    class BannerObserver( private val mainFragment: MainFragment, private val activity: Activity?):Observer<RespBannerBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        /**
         * Null or empty data leaves the current banner as it was. Otherwise both parallel lists
         * are replaced and the banner restarts with the new images through ImageOptionsUtils.
         */
        override fun onNext(respBannerBean: RespBannerBean) {
            if (!respBannerBean.success){
                ToastUtil.showShort(activity,respBannerBean.errMsg)
                return
            }
            if (respBannerBean.data!=null&&respBannerBean.data!!.isNotEmpty()){
                mainFragment.images.clear()
                mainFragment.bannerList.clear()
                mainFragment.bannerList.addAll(respBannerBean.data!!)
                for (data in respBannerBean.data!!){ mainFragment.images.add(data.url.toString())}


                mainFragment.requireView().findViewById<Banner>(R.id.banner)?.setImages(mainFragment.images)?.setImageLoader(ImageOptionsUtils())?.start()
            }

        }

        override fun onError(e: Throwable) {

        }
    }
    /**
     * Loads the navigation shortcuts. Called from the message-4 branch of MainHandler and from the
     * inbox observer, so unread badges are refreshed.
     */
    internal fun getNavigationList(){
        var observable =
            RetrofitFactory.getFactory().createService().getNavigationList("5")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.NavigationListObserver(this@MainFragment,activity!!))

    }
    class NavigationListObserver(private val mainFragment: MainFragment, private val activity: Activity?):Observer<RespNavigationBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        /**
         * Non-empty data replaces navigationList in place and notifies the adapter. An empty
         * response keeps the shortcuts already shown.
         */
        override fun onNext(respNavigationBean: RespNavigationBean) {
            if (!respNavigationBean.success){
                ToastUtil.showShort(activity,respNavigationBean.errMsg)
                return
            }
            if (respNavigationBean?.data!=null && respNavigationBean.data!!.isNotEmpty()){
                mainFragment.navigationList.clear()
                mainFragment.navigationList.addAll(respNavigationBean.data!!)
                mainFragment.navigationAdapter?.notifyDataSetChanged()
            }

        }

        override fun onError(e: Throwable) {

        }
    }
    /**
     * Loads the news shown in newsRv.
     */
    private fun getRmdList(){
        var observable =
            RetrofitFactory.getFactory().createService().getRmdList("3","")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.RmdListObserver(this@MainFragment,activity!!))

    }
    class RmdListObserver(private val mainFragment: MainFragment, private val activity: Activity?):Observer<RespNewsBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        /**
         * Replaces newsList with the records (empty when they are null) and marks every item whose
         * id is in App.instance.newsPraiseList. It then posts AlertAntiFragmentFinishEvent(false),
         * which onAlertAntiFragmentFinishEvent in this class receives.
         */
        override fun onNext(respTeacherBean: RespNewsBean) {
            if (!respTeacherBean.success){
                ToastUtil.showShort(activity,respTeacherBean.errMsg)
                return
            }
            mainFragment.newsList.clear()
            mainFragment.newsList.addAll(respTeacherBean?.data?.records ?: emptyList())

            if (respTeacherBean!=null){
                if (respTeacherBean.data?.records!=null){
                    if (respTeacherBean.data?.records!!.isNotEmpty()){
                        // Each item is compared against every praised id, so the work is the
                        // number of items times the number of praised ids.
                        for ( i in 0 until respTeacherBean.data?.records!!.size){
                            for (s in App.instance.newsPraiseList){
                                if (s==mainFragment.newsList[i].id){
                                    mainFragment.newsList[i].setPraise(true)
                                }
                            }
                        }
                    }
                }

            }


            EventBus.getDefault().post(AlertAntiFragmentFinishEvent(false))
        }

        override fun onError(e: Throwable) {
        }
    }

    private fun getPublicCourse(){//获取直播课表
        var observable =
            RetrofitFactory.getFactory().createService().getIndexPcourseNew("2")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.PublicCourseObserver(this@MainFragment,activity!!))


    }
    /**
     * Only non-empty data replaces publicList and notifies the adapter, so an empty response keeps
     * the current cards.
     */
    class PublicCourseObserver(private val mainFragment: MainFragment, private val activity: Activity?): Observer<PublicCourseBean> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(publicCourseBean: PublicCourseBean) {
                if (!publicCourseBean.success){
                    ToastUtil.showShort(activity,publicCourseBean.errMsg)
                    return
                }
            if (publicCourseBean.data!=null&&!publicCourseBean.data.isNullOrEmpty()){
                mainFragment.publicList.clear()
                mainFragment.publicList.addAll(publicCourseBean.data!!)
                mainFragment.publicAdapter?.notifyDataSetChanged()
            }
        }

        override fun onError(e: Throwable) {
        }
    }

    /**
     * Clears courseList at once, and the adapter is only notified when the response arrives. The
     * request sends tagId as it stands at call time.
     */
    private fun getIndexCScourse(){//获取常规课表

        courseList.clear()
        var observable =
            RetrofitFactory.getFactory().createService().getIndexCScourse("1","4",tagId,"2")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(IndexCScourseObserver(this@MainFragment,activity))
    }
    class IndexCScourseObserver(private val mainFragment: MainFragment, private val activity: Activity?): Observer<RespMainCourseBean> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        /**
         * Replaces courseList with the response. An empty list gets one placeholder public-class
         * card instead. Each entry's addNum is the desc length / 20 + 1, so a 45-character desc
         * gives 3. data must be non-null because of the !! on addAll.
         */
        override fun onNext(respMainCourseBean: RespMainCourseBean) {
            if (!respMainCourseBean.success){
                ToastUtil.showShort(activity,respMainCourseBean.errMsg)
                return
            }

            mainFragment.courseList.clear()
            mainFragment.courseList.addAll(respMainCourseBean.data!!)
            // True only for a non-null but empty list. The loop below then runs zero times, so the
            // placeholder keeps its default addNum.
            if (respMainCourseBean.data!=null&&respMainCourseBean.data.isNullOrEmpty()){
                (mainFragment.courseList as ArrayList<RespMainCourseBean.DataBean>).add(0, RespMainCourseBean.DataBean())
                mainFragment.courseList[0].code="SP_TP_PUBLIC_CLASS_ID"
                mainFragment.courseList[0].productName="华政公共课"
                mainFragment.courseList[0].cover="https://files.example/public-class-cover.png"

                for (i in 0 until  respMainCourseBean.data!!.size){
                    if (respMainCourseBean.data!![i].desc!=null){
                        mainFragment.courseList[i]?.addNum=(respMainCourseBean.data!![i].desc?.length?:0)/20+1
                    }
                }
            }else{
                // courseList has the same size as data in this branch, so index i points at the
                // same course in both.
                for (i in 0 until  mainFragment.courseList.size){
                    if (respMainCourseBean.data!![i].desc!=null){
                        mainFragment.courseList.get(i)?.addNum=(respMainCourseBean.data!![i].desc?.length?:0)/20+1
                    }
                }

            }
            mainFragment.courseAdapter?.notifyDataSetChanged()
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Adds the id to the app-wide praise list before the request, so repeat taps and later list
     * loads see it even while the server has not answered.
     */
    internal fun setPraise(id: String){
        App.instance.newsPraiseList.add(id)
        var observable =
            RetrofitFactory.getFactory().createService().updateCmsConsultPraise(id).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(SetPraiseObserver(activity))
    }

    /**
     * Only reports a failed praise; the local mark and the red icon stay as they are.
     */
    class SetPraiseObserver(private val activity: Activity?):Observer<BeanSeconds>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(respUserBean: BeanSeconds) {
            if (!respUserBean.success){
                ToastUtil.showShort(activity,respUserBean.errMsg)
                return
            }

        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Inbox call made on resume for logged-in users.
     */
    private fun exitNewMsgInbox(){
        var observable =
            RetrofitFactory.getFactory().createService().exitNewMsgInbox().compose(this@MainFragment.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.MainFragmentExitNewMsgInboxObserver(this@MainFragment,activity!!))
    }
    /**
     * A successful inbox call reloads the navigation shortcuts, whose unread counts feed the
     * badges.
     */
    class ExitNewMsgInboxObserver(private val mainFragment:MainFragment, private val activity: Activity?):Observer<BeanSeconds>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(respUserBean: BeanSeconds) {
            if (!respUserBean.success){
                ToastUtil.showShort(activity,respUserBean.errMsg)
                return
            }

            mainFragment.getNavigationList()
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Checks for orders whose agreement is still unsigned; scheduled as message 3 by initData.
     */
    internal fun getUserNotSignOrderList(){

        var observable =
            RetrofitFactory.getFactory().createService().getUserNotSignOrderList().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.SignOrderObserver(this@MainFragment,activity!!))
    }
    /**
     * Shows the sign prompt for the first order that is still unsigned. A failure whose message
     * contains the expired-access text replaces any open dialog with a re-login prompt; its
     * confirm button calls App.instance.exitLogin. Other failures show a toast.
     */
    class UserNotSignOrderListObserver(private val mainFragment: MainFragment, private val activity: Activity?):Observer<SignOrderBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: SignOrderBean) {

            if (!beanSign.success){
                if (beanSign.errMsg.contains("访问已过期")){
                    DialogBoxUtils.dismissActivityDialog(activity as Activity)
                    DialogBoxUtils.showActivityDialog(activity as Activity?, "登录状态已过期,请重新登录", "取消", "重新登录")
                    DialogBoxUtils.setOnDialogClickListener(object : DialogBoxUtils.DialogListener {
                        override fun onOkClick() {
                            App.instance.exitLogin()
                        }
                    })
                    return
                }
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
            if (beanSign.data!=null&&!beanSign.data!!.isEmpty()){
                if ((beanSign.data?.size ?: 0)>0)mainFragment.showSignPop(beanSign.data!!.get(0))

            }
        }

        override fun onError(e: Throwable) {
        }
    }


    /**
     * isShowPop true lets a type 1 entry open as a popup. initData passes false, which only
     * updates the floating hover card.
     */
    internal fun getUserPopList(isShowPop: Boolean){

        var observable =
            RetrofitFactory.getFactory().createService().getPopupForHover().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.UserPopListObserver(isShowPop,this@MainFragment,activity!!))
    }
    /**
     * With isShowPop set and data present, a type 1 entry opens through showPopList and other
     * types are ignored. In every other case, present data fills the hover fields and shows
     * hoverRv, and null data hides it.
     */
    class UserPopListObserver(private val isShowPop: Boolean,private val mainFragment: MainFragment, private val activity: Activity?):Observer<RespHoverBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(respUserBean: RespHoverBean) {
            if (!respUserBean.success){
                ToastUtil.showShort(activity,respUserBean.errMsg)
                return
            }
            if (respUserBean?.data!=null&&isShowPop){
                if (respUserBean?.data?.type == 1){
                    mainFragment.showPopList(respUserBean?.data?.name ?: "",respUserBean?.data?.imageUrl ?: "",respUserBean?.data?.jumpUrl ?: "",respUserBean?.data?.jumpType ?: "",respUserBean?.data?.id ?: "")
                }
            }else{
                if (respUserBean!=null&&respUserBean?.data !=null){
                    mainFragment.hoverTitle = respUserBean?.data?.name ?: ""
                    mainFragment.hoverJumpUrl = respUserBean?.data?.jumpUrl ?: ""
                    mainFragment.hoverJumpType = respUserBean?.data?.jumpType ?: ""
                    mainFragment.hoverId = respUserBean?.data?.id ?: ""

                    mainFragment.requireView().findViewById<RelativeLayout>(R.id.hoverRv).visibility = View.VISIBLE
                    GlideOptionsUtils.loadUrl(mainFragment.activity, respUserBean.data?.imageUrl, mainFragment.requireView().findViewById<ImageView>(R.id.hoverIv))
                }else{
                    mainFragment.requireView().findViewById<RelativeLayout>(R.id.hoverRv).visibility = View.GONE
                }

            }

        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Tells the server the popup with this id was shown; showPopList calls it right after opening
     * the dialog.
     */
    private fun delUserPopup(id: String){
        var observable =
            RetrofitFactory.getFactory().createService().delUserPopup(id).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(DelUserPopupObserver(activity))
    }
    class DelUserPopupObserver(private val activity: Activity?):Observer<BeanSeconds>{
        override fun onComplete() {
        }
        override fun onSubscribe(d: Disposable) {
        }
        override fun onNext(respUserBean: BeanSeconds) {
            if (!respUserBean.success){
                ToastUtil.showShort(activity,respUserBean.errMsg)
                return
            }
        }
        override fun onError(e: Throwable) {
        }
    }

    /**
     * Entry point to a lesson. It shows the wait dialog and fetches the lesson period, whose
     * accessType picks the login path. The dialog is closed by this observer or later by the
     * DWLive login listeners.
     */
    internal fun getLesperiod(id: String,skuId: String,isPublic : Boolean){
        customeDialog?.show()

        var observable =
            RetrofitFactory.getFactory().createService().getLesperiod(id).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(LesperiodObserver(this@MainFragment,skuId,isPublic,activity))
    }
    /**
     * Picks the login path from accessType and closes the wait dialog on complete or error.
     */
    class LesperiodObserver(internal val mainFragment: MainFragment, internal val skuId: String, private val isPublic:Boolean, internal val activity: Activity?):Observer<BeanClassDetail>{
        override fun onComplete() {
            mainFragment.customeDialog?.dismiss()
        }
        override fun onSubscribe(d: Disposable) {
        }
        override fun onNext(bean: BeanClassDetail) {
            if (!bean.success){
                ToastUtil.showShort(activity,bean.errMsg)
                return
            }
            if (bean!=null&&bean?.data!=null){
                // accessType 1 needs a session first (loginToCcRoom), 6 is a replay, and anything
                // else logs straight into a live room, flagged as a mini class when the type is 2.
                if (bean.data?.accessType ==1){
                    mainFragment.loginToCcRoom(bean.data!!.roomCode?:"",bean.data!!.yunUserAccount?:"",bean.data!!.teacherId?:"",bean.data!!.id?:"",bean.data?.lesperiodName ?: "",skuId)
                }else if (bean.data?.accessType ==6){//回放
                    var replayCode = bean.data?.replayCode
                    // With a device id, the replay account is the account followed by that id, so
                    // "u100" with "D7" gives "u100D7". Without a device id the plain account is
                    // used.
                    var  yunUserAccount = if (App.instance.devId==null){bean.data?.yunUserAccount}else{bean.data?.yunUserAccount+App.instance.devId}
                    var  patrolCode = bean.data?.patrolCode?:""
                    var roomCode = bean.data?.roomCode?:""
                    var videoRecordCode = bean.data?.videoRecordCode
                    var teacherId = bean.data!!.teacherId?:""
                    // Arguments follow loginToCcReplay's order: user, room, live id (patrolCode),
                    // record id, then viewer token (replayCode).
                    mainFragment.loginToCcReplay(yunUserAccount?:"",roomCode,patrolCode,videoRecordCode?:"",replayCode?:"",teacherId,bean.data?.id ?: "",skuId,bean.data!!.title?:"",isPublic,bean.data?.examType?:"0")
                }else{
                    mainFragment.loginToCcLive(bean.data!!.roomCode?:"",bean.data!!.yunUserAccount?:"",bean.data!!.yunLiveCode?:"",bean.data!!.teacherId?:"",bean.data!!.id?:"",skuId,isPublic,bean.data?.accessType == 2)
                }
            }
        }
        /**
         * On error only the wait dialog is closed, with no message.
         */
        override fun onError(e: Throwable) {
            mainFragment.customeDialog?.dismiss()
        }
    }


 /**
  * Creates a session from fixed parameters, the user's nickname (empty when logged out) and
  * App.instance.ccToken. It then logs into the live room, using the returned yunLiveCode as the
  * viewer token.
  */
 fun loginToCcRoom(roomId: String, userAcount: String, teacherId: String, lesperiodId: String, classTitle: String,skuId: String){
     customeDialog?.show()

        var observable =
            RetrofitFactory.getFactory().createService().yunCreateSessionid("1",App.instance.user?.nickname ?: "",App.instance.ccToken,"1",roomId).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(CcRoomObserver(this@MainFragment,roomId,userAcount,teacherId,classTitle,lesperiodId,skuId,activity))
    }

    /**
     * Success forwards the room to loginToCcLive with isPublic false and isMiniClass true. The
     * wait dialog closes on completion, but not on error.
     */
    class CcRoomObserver(private val mainFragment: MainFragment, private val roomId: String, private val userAcount: String, private val teacherId: String,private val classTitle: String,private val lesperiodId: String,private val skuId: String, private val activity: Activity?):Observer<RespYunCreateSessionidBean>{
        override fun onComplete() {
            mainFragment.customeDialog?.dismiss()
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(bean: RespYunCreateSessionidBean) {
            if (!bean.success){
                ToastUtil.showShort(activity,bean.errMsg)
                return
            }
            if (bean.data!=null){
                mainFragment.loginToCcLive(roomId,userAcount, bean.data?.yunLiveCode ?: "",teacherId,lesperiodId,skuId,false,true)
            }
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Fills a DWLive LoginInfo and starts the SDK login. LiveLoginListener then opens the player
     * or falls back to the class screen. The viewer name is the nickname, or empty when logged
     * out.
     */
    internal fun loginToCcLive(roomId: String, userId: String, viewerToken: String,teacherId: String,lesperiodId: String,skuId: String,isPublic: Boolean,isMiniClass:  Boolean){
        var info = LoginInfo()
        info.setRoomId(roomId)
        info.setUserId(userId)
        info.setViewerName(App.instance.user?.nickname ?: "")
        info.setViewerToken(viewerToken)
        DWLive.getInstance().startLogin(
            info,
            LiveLoginListener(this@MainFragment,teacherId,roomId,userId,lesperiodId,isMiniClass,isPublic,skuId)
        )
    }

    /**
     * Replay version of loginToCcLive: fills a ReplayLoginInfo and starts the DWLiveReplay login,
     * and ReplayLoginListener opens the player on success.
     */
    internal fun loginToCcReplay(userId: String, roomId: String, liveId: String,recordId:String, viewerToken: String,teacherId: String,relationId :String,skuId: String,title: String,isPublic: Boolean,examType: String){
        var info = ReplayLoginInfo()
        info.setUserId(userId)
        info.setRoomId(roomId)
        info.setLiveId(liveId)
        info.setRecordId(recordId)
        info.setViewerToken(viewerToken)
        info.setViewerName(App.instance.user?.nickname ?: "")
        DWLiveReplay.getInstance().startLogin(
            info,
            ReplayLoginListener(this@MainFragment,teacherId,isPublic,relationId,title,examType,skuId)
        )
    }

    /**
     * Requests the lessons for the day of App.instance.startTime, formatted by
     * ToolUtils.dateToStrLong.
     */
    internal fun getTodayList(){

        var calendar=Calendar.getInstance()
        var observable =
            RetrofitFactory.getFactory().createService().listUserLesperiodByDayTime(ToolUtils.dateToStrLong(Date(App.instance.startTime))).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The Calendar made above is passed to the observer wrapped in Ref.ObjectRef.
        observable.subscribe(com.bellevex.JswApp.fragments.TodayListObserver(this@MainFragment,Ref.ObjectRef<Calendar>().apply { element=calendar },activity!!))
    }

    /**
     * Only reports failures; a successful response's data is not used.
     */
    class TodayListObserver(private val mainFragment: MainFragment,private val calendar: Calendar, private val activity: Activity?):Observer<RespTodayCourseBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanClassList: RespTodayCourseBean) {
            if (!beanClassList.success){
                ToastUtil.showShort(activity,beanClassList.errMsg)
                return
            }

        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Clears the mock banner lists and mockId before the request, so they hold only what this
     * response adds. Unlike most requests here, it is bound until DESTROY rather than through
     * bindToLifecycle.
     */
    private fun getMock(){
        images2.clear()
        bannerList2.clear()
        mockId = ""
        var observable =
            RetrofitFactory.getFactory().createService().getUserMockEntry().compose(this@MainFragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(MockObserver(this@MainFragment,activity))

    }

    class MockObserver(private val mainFragment: MainFragment,private val activity: Activity?):Observer<RespMockBean>{
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        /**
         * An expired login opens the re-login dialog. Otherwise a non-empty activity list is
         * appended to the parallel lists and shown, an empty one hides bannerMock, and mockId
         * takes existExamSkuId or empty.
         */
        override fun onNext(mockBean: RespMockBean) {
            if (!mockBean.success){
                if (mockBean.errMsg.contains("访问已过期")){
                    DialogBoxUtils.dismissActivityDialog(activity as Activity)
                    DialogBoxUtils.showActivityDialog(activity as Activity?, "登录状态已过期,请重新登录", "取消", "重新登录")
                    DialogBoxUtils.setOnDialogClickListener(object : DialogBoxUtils.DialogListener {
                        override fun onOkClick() {
                            App.instance.exitLogin()
                        }
                    })
                    return

                }
                ToastUtil.showShort(activity,mockBean.errMsg)
                return
            }
            if (mockBean!=null&&mockBean.data !=null){
                if (mockBean.data!!.eIndexActivityList!=null&&!mockBean.data!!.eIndexActivityList.isNullOrEmpty()){
                    mainFragment.requireView().findViewById<Banner>(R.id.bannerMock).visibility=View.VISIBLE
                    // Appends rather than replaces, relying on getMock having cleared both lists
                    // before the request.
                    for (data in mockBean.data!!.eIndexActivityList){
                        mainFragment.images2.add(data.url)
                        mainFragment.bannerList2.add(data)
                    }
                    mainFragment.requireView().findViewById<Banner>(R.id.bannerMock)?.setImages(mainFragment.images2)?.setImageLoader(ImageOptionsUtils())?.start()

                }else{
                    mainFragment.requireView().findViewById<Banner>(R.id.bannerMock).visibility=View.GONE
                }
                mainFragment.mockId = mockBean.data!!.existExamSkuId?:""
            }

        }

        override fun onError(e: Throwable) {
        }

    }

    /**
     * Activity info for logged-out users, requested by the message-1 branch of MainHandler; bound
     * until DESTROY.
     */
    internal fun getActivityInfo(){
        var observable =
            RetrofitFactory.getFactory().createService().getActivityInfo()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.MainFragmentGetActivityInfoObserver(this@MainFragment,activity!!))
    }
    class ActivityInfoObserver(private val  mainFragment: MainFragment,private val activity: Activity?):Observer<RespBannerBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        /**
         * Appends the image URL of each jumpType 7 entry to images, the main banner's picture
         * list. bannerList and the banner view are not touched.
         */
        override fun onNext(respBannerBean: RespBannerBean) {
            if (!respBannerBean.success){
                ToastUtil.showShort(activity,respBannerBean.errMsg)
                return
            }
            if (respBannerBean!=null&&!respBannerBean.data.isNullOrEmpty()){
                for (data in respBannerBean.data!!){
                    if (data?.jumpType == 7) mainFragment.images.add(data.url.toString())
                }
            }

        }

        override fun onError(e: Throwable) {
        }
    }

    /**
     * Looks up the exam stored in mockId.
     */
    internal fun getMockSign(){

        var observable =
            RetrofitFactory.getFactory().createService().getMock(mockId).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(MockSignObserver(this@MainFragment,activity))
    }
    class MockSignObserver(private val mainFragment: MainFragment, private val activity: Activity?):Observer<MockSignBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        /**
         * Closes the mock prompt if open and opens the mock detail for the returned id; null data
         * shows errMsg instead.
         */
        override fun onNext(beanSign: MockSignBean) {
            if (!beanSign.success){
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
            if (beanSign?.data !=null){
                mainFragment.mockBeginWindow?.dismiss()
                if (beanSign.data !=null){

                    ARouter.getInstance().build("/app/exam/mock/MockExamDetailActivity")
                        .withString("mockId",beanSign.data?.id).navigation()
                }else{
                    ToastUtil.showShort(activity,"获取失败")
                }
            }else{
                ToastUtil.showShort(activity,beanSign?.errMsg)
            }
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Checks for orders with an unpaid balance. Called from the message-1 branch of MainHandler
     * and from onAlertAntiFragmentFinishEvent for logged-in users.
     */
    fun getUserNotPayActivityTailList(){

        var observable =
            RetrofitFactory.getFactory().createService().getUserNotPayActivityTailList().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(ActivityTailObserver(this@MainFragment,activity!!))
    }
    /**
     * A non-empty list opens the pay reminder; an empty one does nothing.
     */
    class UserNotPayActivityTailObserver(private val mainFragment: MainFragment,private val activity: Activity?):Observer<RespMiniClassPostPayDetailBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: RespMiniClassPostPayDetailBean) {
            if (!beanSign.success){
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
            if (beanSign?.data!=null&&!beanSign?.data!!.isEmpty()){
                mainFragment.showPayPop()
            }
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Step of the prompt chain that runs just before the mini-class alert request; aloneMini is
     * passed on.
     */
    fun getChooseSkuNote(aloneMini:Boolean){
        var observable =
            RetrofitFactory.getFactory().createService().chooseSkuNote()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.MainFragmentGetChooseSkuNoteObserver(this@MainFragment,aloneMini,activity!!))
    }
    /**
     * Any successful response moves on to the mini-class alert request, whatever its data.
     */
    class ChooseSkuNoteObserver(private val mainFragment: MainFragment,private val aloneMini:Boolean,private val activity: Activity?):Observer<RespMiniClassAdvanceBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: RespMiniClassAdvanceBean) {
            if (!beanSign.success){
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
            mainFragment.getUserMiniClazzWindowsByDeviceTypee(aloneMini)

        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Gift options for a purchased SKU; decides between opening the gift page directly and asking
     * through the gift popup.
     */
    internal fun getGiftList(skuId: String,data: BeanManinGift.Data,aloneMini:Boolean){
        var observable =
            RetrofitFactory.getFactory().createService().getGiveawayOptionalBySkuId(skuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.MainFragmentGetGiftListObserver(this@MainFragment,data,aloneMini,activity!!))
    }
    /**
     * Exactly one option (non-empty and fewer than 2) skips the popup and opens the gift page for
     * that order. Zero or several options open showGiftPop, so 1 option goes to the page and 3 to
     * the popup.
     */
    class GiftListObserver(private val mainFragment: MainFragment,private val data: BeanManinGift.Data,private val aloneMini:Boolean, private val activity: Activity?):Observer<RespGetGiveawayOptionalBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: RespGetGiveawayOptionalBean) {
            if (!beanSign.success){
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
            if (!beanSign.data.isNullOrEmpty()){
                if ((beanSign.data?.size ?: 0) <2){
                    ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity").withString("orderId",data.id).withString("skuId",data!!.productSkuId!!).withBoolean("isFinish",false).navigation()
                    return
                }
            }
            mainFragment.showGiftPop(data)
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Mini-class alerts for the device type "Android".
     */
    internal fun getUserMiniClazzWindowsByDeviceTypee(aloneMini:Boolean){
        var observable =
            RetrofitFactory.getFactory().createService().getUserMiniClazzWindowsByDeviceTypee("Android")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.MiniClazzWindowsObserver(this@MainFragment,aloneMini,activity!!))
    }
    class UserMiniClazzWindowsObserver(private val mainFragment: MainFragment,private val aloneMini:Boolean, private val activity: Activity?):Observer<MiniClassAlertBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        /**
         * Empty data shows a toast instead of the dialog.
         */
        override fun onNext(beanSign: MiniClassAlertBean) {
            if (!beanSign.success){
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
            if (beanSign.data.isNullOrEmpty()){
                ToastUtil.showShort(activity,"没有微信密评提醒列表")
                return
            }
            mainFragment.showMiniAlert(beanSign)
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Loads the user's mini classes; the observer only reports failures and returns either way.
     */
    private fun listUserMiniClazzByUserId(){
        var observable =
            RetrofitFactory.getFactory().createService().listUserMiniClazzByUserId()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(ListUserMiniClazzObserver(this@MainFragment,activity))
    }
    class ListUserMiniClazzObserver(private val mainFragment: MainFragment, private val activity: Activity?):Observer<RespListUserMiniClazzByUserIdBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: RespListUserMiniClazzByUserIdBean) {
            if (!beanSign.success){
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }

            if (beanSign.data!=null&&beanSign.data?.isNotEmpty() ?: false){
                return
            }
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Requests the information link; the observer only reports a failed response.
     */
    fun getInformationLink(){
        var observable =
            RetrofitFactory.getFactory().createService().getInformationLink()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.MainFragmentGetInformationLinkObserver(this@MainFragment,activity!!))
    }
    class InformationLinkObserver(private val mainFragment: MainFragment, private val activity: Activity?):Observer<BeanSeconds>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: BeanSeconds) {

            if (!beanSign.success){
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
        }

        override fun onError(e: Throwable) {

        }
    }

     /**
      * Skips when the previous dialog is still visible. Otherwise it creates a new dialog that
      * cannot be cancelled, so it must be closed from its own controls.
      */
     fun showMiniAlert(listBean: MiniClassAlertBean){
        if (alertMiniClassFragment!=null&&alertMiniClassFragment!!.isVisible){return}
        alertMiniClassFragment=AlertMiniClassFragment().newInstance(listBean)
        alertMiniClassFragment!!.isCancelable =false
        alertMiniClassFragment!!.show(childFragmentManager, "cancelInteractDialog")
    }
    /**
     * First step of the prompt chain: address prompt, then mock prompt, then the note step and the
     * mini-class alert. Each step either shows its prompt and stops, or moves to the next;
     * aloneMini is carried all the way.
     */
    internal fun getUserNotAddressOrderList(aloneMini:Boolean){
        var observable =
            RetrofitFactory.getFactory().createService().getUserNotAddressOrderList()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.AddressOrderObserver(this@MainFragment,aloneMini,activity!!))
    }
    /**
     * Shows the address prompt for the first order when orders lack an address and the prompt
     * hasn't been shown today (the date saved under showAddressPop). Otherwise it continues with
     * getMockPopup. Expired logins get the re-login dialog and end the chain.
     */
    class UserNotAddressOrderListObserver(private val mainFragment: MainFragment, private val aloneMini: Boolean, private val activity: Activity?):Observer<OrderAddressAlrtInfo>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: OrderAddressAlrtInfo) {

            if (!beanSign.success){
                if (beanSign.errMsg.contains("访问已过期")){
                    DialogBoxUtils.dismissActivityDialog(activity as Activity)
                    DialogBoxUtils.showActivityDialog(activity as Activity?, "登录状态已过期,请重新登录", "取消", "重新登录")
                    DialogBoxUtils.setOnDialogClickListener(object : DialogBoxUtils.DialogListener {
                        override fun onOkClick() {

                           App.instance.exitLogin()
                        }
                    })
                    return
                }
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
            // Compares the saved date with ToolUtils.getTodayDay, so the prompt comes back on the
            // next day even if the order is still missing an address.
            if (!SPUtils.getStringPreference(activity!!,"jswApp","showAddressPop","").equals(ToolUtils.getTodayDay())&&beanSign !=null && beanSign.data!=null&&!beanSign.data!!.isEmpty()&&(beanSign.data?.size ?: 0) >0){
                mainFragment.showAddressPop(beanSign.data!!.get(0))
                return
            }
            mainFragment.getMockPopup(aloneMini)

        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Saves today's date before showing, so the prompt appears at most once a day even when it is
     * dismissed without acting.
     */
    fun showAddressPop(bean: OrderAddressAlrtInfo.DataBean){

        SPUtils.setStringPreferences(activity!!, "jswApp","showAddressPop",ToolUtils.getTodayDay())


        signPop = ChooseNormalWindow(activity as Activity,"请及时填写您购买的${bean.skuName}班级的收货地址，不然无法发送教材哦！","取消", ContextCompat.getColor(activity!!,R.color.color_666666),"去填写", ContextCompat.getColor(activity!!,R.color.color_FF4E00),false,View.OnClickListener {
            when (it.id) {
                R.id.leftTv -> {
                    signPop?.dismiss()
                }
                // Confirm fetches the address list, so the next screen is either adding a first
                // address or picking one for this order.
                R.id.rightTv -> {
                    var id = bean.id
                    getAddressList(id)//去填写
                    signPop?.dismiss()
                }

            }
        })
        signPop!!.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)

    }

    /**
     * Address request; the observer only checks whether any records came back.
     */
    private fun getAddressList(id:String){
        var observable =
            RetrofitFactory.getFactory().createService().getAddressList("20","1")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(com.bellevex.JswApp.fragments.MainFragmentGetAddressListObserver(this@MainFragment,id,activity!!))
    }

    /**
     * This response signals failure with a non-zero code and message instead of success and
     * errMsg. With no addresses it opens the add-address page, using the nickname or a default
     * name; otherwise it opens the order's address page.
     */
    class AddressListObserver(private val mainFragment: MainFragment,private val id:String, private val activity: Activity?):Observer<RespAddressListBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: RespAddressListBean) {

            if (beanSign.code != 0){
               ToastUtil.showShort(activity,beanSign.message)
                return
            }
            if (beanSign.data?.records.isNullOrEmpty()){
               ARouter.getInstance().build("/app/address/AddAddressActivity").withString("userName",App.instance.user?.nickname ?:"学员").withString("orderId",id).navigation()
                return
            }
            ARouter.getInstance().build("/app/address/OrderAddressActivity").withString("orderId",id)
                .navigation()
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Second step of the chain: the mock-exam sign-up prompt.
     */
    internal fun getMockPopup(aloneMini: Boolean){

        var observable =
            RetrofitFactory.getFactory().createService().getMockPopup().compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(MockPopupObserver(this@MainFragment,aloneMini,activity))
    }
    /**
     * Shows the sign-up prompt when the first exam has createDay "0" and the prompt hasn't been
     * shown today; otherwise it moves on to getChooseSkuNote. data must be non-null because of the
     * !!.
     */
    class MockPopupObserver(private val mainFragment: MainFragment,private  val aloneMini:Boolean, private val activity: Activity?):Observer<RespListMock>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: RespListMock) {

            if (!beanSign.success){
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
            if (!beanSign.data!!.isNullOrEmpty()&& beanSign?.data?.get(0)?.createDay!=null&&beanSign?.data?.get(0)?.createDay.equals("0")&& !SPUtils.getStringPreference(activity!!,"jswApp","getMockPopup","").equals(ToolUtils.getTodayDay())){
                mainFragment.showMockBegin(beanSign.data?.get(0)?.title?:"",beanSign.data?.get(0)?.id?:"")
                return
            }
            mainFragment.getChooseSkuNote(aloneMini)

        }

        override fun onError(e: Throwable) {

        }
    }

     /**
      * Saves today's date first, giving the same once-a-day rule as the address prompt. The mockId
      * parameter shadows the field, so sign-up opens this exam and not the one in the field.
      */
     fun showMockBegin(title: String,mockId: String){
        SPUtils.setStringPreferences(activity!!,"jswApp","getMockPopup",ToolUtils.getTodayDay())
        mockBeginWindow= ChooseMockBeginWindow(activity as Activity,
            title, "我再想想", ContextCompat.getColor(activity!!,R.color.color_666666),
            "前往报名", ContextCompat.getColor(activity!!,R.color.color_FF4E00),
             View.OnClickListener {
            when (it.id) {
                R.id.btnBlue -> {
                    mockBeginWindow?.dismiss()
                }
                R.id.btnOrenge -> {
                    ARouter.getInstance().build("/app/exam/mock/MockExamSignActivity")
                        .withString("mockId",mockId).navigation()
                    mockBeginWindow?.dismiss()
                }

            }
        })
        mockBeginWindow!!.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)

    }

    /**
     * Opens the popup and at once reports it through delUserPopup, without waiting for the user to
     * close it.
     */
    internal fun showPopList(title: String,imageUrl: String,jumpUrl: String,jumpType: String,id: String){//首页弹窗
            var coursePopFragment=CoursePopFragment().newInstance(title,imageUrl,jumpUrl,jumpType)
            coursePopFragment.show(childFragmentManager, "CoursePopFragment")

        delUserPopup(id)
    }

    /**
     * Returns early while the picker is showing, so a second one cannot stack on top.
     */
    private fun showPhotoPop(){
        if (popWindow!=null&&popWindow!!.isShowing){return}
        popWindow= ChooseExamWindow(activity as Activity,guideBeanList,
            View.OnClickListener {
                when (it.id) {
                    R.id.noTv -> {
                        popWindow?.dismiss()
                    }
                    // Confirm opens the guide flow with isLogin true.
                    R.id.yesTv -> {
                        startActivity(Intent(activity,GuideOneActivity::class.java).putExtra("isLogin",true))
                        popWindow?.dismiss()
                    }

                }
            })
        popWindow!!.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)

    }

    /**
     * Only signType "1" opens the agreement page; for any other type, confirm just closes the
     * popup.
     */
    fun showSignPop(bean: SignOrderBean.DataBean){//签订班级协议
        signPop = ChooseNormalWindow(activity as Activity,"请及时签订您购买的班级协议以确保正常享受后续服务","取消", ContextCompat.getColor(activity!!,R.color.color_666666),"去签约", ContextCompat.getColor(activity!!,R.color.color_FF4E00),false,View.OnClickListener {
            when (it.id) {
                R.id.leftTv -> {
                    signPop?.dismiss()
                }
                R.id.rightTv -> {
                    if (bean.signType =="1"){
                        startActivity(Intent(activity,PaySuccessAgreementActivity::class.java)
                            .putExtra("orderId",bean.id?:"")
                            .putExtra("spuType",bean.productType?:"")
                            .putExtra("fromType","1"))
                    }
                    signPop?.dismiss()
                }

            }
        })
        signPop!!.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }
    /**
     * Reminder for an exam already in progress.
     */
    fun showExamAlertPop(startTime: String,endTime:String, examPaperId: String, examPaperTitle: String, mockExamPaperId: String){
        examAlertPop = ChooseNormalWindow(activity as Activity
            ,"您参与的模拟考还在进行中，\n是否继续考试","取消", ContextCompat.getColor(activity!!,R.color.color_666666),
            "继续考试", ContextCompat.getColor(activity!!,R.color.color_FF4E00),false,View.OnClickListener {
            when (it.id) {
                R.id.leftTv -> {
                    examAlertPop?.dismiss()
                }
                R.id.rightTv -> {
                    // Opens the exam only when ToolUtils.dateDiff between App.instance.time and
                    // endTime is above 5; otherwise confirm just closes the popup.
                    if (ToolUtils.dateDiff(App.instance.time,endTime)>5){
                        ARouter.getInstance()
                            .build("/app/exam/mock/TakingMockExamActivity")
                            .withString("endTime",endTime)
                            .withString("examPaperTitle",examPaperTitle)
                            .withString("mockExamPaperId",mockExamPaperId)
                            .withInt("mockType",0)
                            .withString("examPaperId",examPaperId).navigation()
                    }

                    examAlertPop?.dismiss()
                }

            }
        })
        examAlertPop!!.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)

    }

    /**
     * Sends the agreement for the current user; it must be logged in because of the !! on user.
     */
    private fun agree(){

        var observable =
            RetrofitFactory.getFactory().createService().agree(App.instance.user!!.id)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(AgreeObserver(activity))
    }
    class AgreeObserver(private val activity: Activity?):Observer<AgentProtocolBean>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(respUserBean: AgentProtocolBean) {
            if (!respUserBean.success){
                ToastUtil.showShort(activity,respUserBean.errMsg)
                return
            }

        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * First-run guide. The y offset is minus the navigation bar height when one takes up room,
     * which lifts the popup above the bar.
     */
    fun showMainGuidePop(){//首页引导

        if (mainGuidePopWindow!=null && mainGuidePopWindow!!.isShowing)return

        mainGuidePopWindow= MainGuideWindow(activity, View.OnClickListener { v ->
            when (v.id) {
                R.id.mainGuideSureIv -> {
                    mainGuidePopWindow!!.dismiss()
                }

            }
        })

        // Any dismissal, by the button or otherwise, marks the guide as seen and starts the alert
        // timer.
        mainGuidePopWindow!!.setOnDismissListener {
            SPUtils.setBooleanPreferences(activity!!,"jswApp","beginners_guide_main",true)
            initAlertTimer()
        }
        mainGuidePopWindow?.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, -ToolUtils.getNavigationBarHeightIfRoom(activity))

    }
    /**
     * Pay reminder: confirm opens the order list and cancel just closes it.
     */
    fun showPayPop(){//待支付
        payWindow= ChoosePayWindow(activity as Activity,
            View.OnClickListener {
                when (it.id) {
                    R.id.btnBlue -> {
                        payWindow?.dismiss()
                    }
                    R.id.btnOrenge -> {
                        startActivity(Intent(activity,MyOrderListActivity::class.java))
                        payWindow?.dismiss()
                    }

                }
            })
        payWindow!!.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }
    /**
     * Gift prompt. Both buttons log an analytics event with the SKU and order id, and only confirm
     * opens gift selection.
     */
    fun showGiftPop(data: BeanManinGift.Data) {//礼品
        payGiftdow= ChooseGiftWindow(data.skuName,activity as Activity,
            View.OnClickListener {
                when (it.id) {
                    R.id.btnBlue -> {
                        var map= HashMap<String,String>()
                        map.put("skuid",data.productSkuId)
                        map.put("orderId",data.id)
                        MobclickAgent.onEvent(activity,"event325",map)
                        payGiftdow?.dismiss()
                    }
                    R.id.btnOrenge -> {
                        var map= HashMap<String,String>()
                        map.put("skuid",data.productSkuId)
                        map.put("orderId",data.id)
                        MobclickAgent.onEvent(activity,"event326",map)

                        ARouter.getInstance().build("/app/user/order/OrderChooseGiftActivity").withString("orderId",data.id).withString("skuId",data.productSkuId).withBoolean("isFinish",false).navigation()

                        payGiftdow?.dismiss()
                    }

                }
            })
        payGiftdow!!.showAtLocation(requireView().findViewById<LinearLayout>(R.id.ll_parent), Gravity.CENTER, 0, 0)
    }

    /**
     * Sends message 1 now, then every 1,200,000 ms (20 minutes): the runnable sends 1 and posts
     * itself again. onDestroy removes the runnable and any pending message 1.
     */
    fun initAlertTimer() {
        runnable= Runnable {
            handler.sendEmptyMessage(1)
            handler.postDelayed(runnable!!,1200000)
        }
        handler.sendEmptyMessage(1)
        handler.postDelayed(runnable!!,1200000)
    }

    /**
     * Slides the hover card right by three quarters of its width over 500 ms, so a card 200 px
     * wide moves 150 px. Message 4 is queued one second later.
     */
    fun cardSlideToRight(view: View){
        var animator =
            ObjectAnimator.ofFloat(view, "translationX", 0f, (view.width.toFloat()*3/4))
        var set =  AnimatorSet();
        set.setDuration(500)
        set.play(animator)
        set.start()

        handler.sendEmptyMessageDelayed(4,1000)

    }
    /**
     * Slides the card back from three quarters of its width to 0; unlike the slide out, no message
     * follows.
     */
    fun cardSlideToLeft(view: View){
        var animator =
            ObjectAnimator.ofFloat(view, "translationX", (view.width.toFloat()*3/4), 0f)
        val set = AnimatorSet()
        set.play(animator)
        set.setDuration(500)
        set.start()
    }

    /**
     * Banner autoplay runs only between onStart and onStop.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<Banner>(R.id.banner).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner>(R.id.banner).stopAutoPlay()
    }

    /**
     * With isMainGuide false, logged-in users get the unpaid-order check. With it true, the event
     * only clears the flag, so one jumpType 7 banner tap absorbs exactly one event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlertAntiFragmentFinishEvent(event: AlertAntiFragmentFinishEvent){
        if (!isMainGuide){isMainGuide=false
            if (App.instance.user!=null){
                getUserNotPayActivityTailList()
                return
            }
            return
        }
        isMainGuide=false
    }
    /**
     * Posted after an article is praised elsewhere. It copies flags from the app-wide praise list
     * onto newsList and rebinds the whole list; flags are only ever set here, never cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewsPraiseEvent(event: NewsPraiseEvent) {
        if (newsList!=null&&newsList.isNotEmpty()&&newsAdapter!=null){

            if (App.instance.newsPraiseList!=null&& App.instance.newsPraiseList.isNotEmpty()){
                for (s in  App.instance.newsPraiseList){
                    for (bean in newsList){
                        if (s==bean.id){
                            bean.setPraise(true)
                        }
                    }
                }
            }
            newsAdapter!!.notifyDataSetChanged()

        }

    }

    /**
     * Reruns initData for the new user, which now includes the exam banner, check-in and message-3
     * requests that need login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {

        initData()

    }
    /**
     * Clears mockId and restores the default points icon with an endless shake.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: LoginOutEvent) {
        mockId=""
        requireView().findViewById<ImageView>(R.id.integralIv).setImageResource(R.drawable.icon_integral)
        objectAnimator!!.setRepeatCount(Animation.INFINITE)
        objectAnimator!!.start()
    }
    /**
     * Resolves the tag the same way initData does, then reloads the regular courses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideCloseEvent(event: GuideCloseEvent) {

        if (App.instance.user!=null&&App.instance.user!!.tag!=null){
            SPUtils.setStringPreferences(activity!!, "jswApp", "guideId", App.instance.user!!.tag!!)
            getTagTreeListById(App.instance.user!!.tag!!)
            // tagId is assigned before getIndexCScourse because that call reads the field, not the
            // tag passed to getTagTreeListById.
            tagId=App.instance.user!!.tag!!
            getIndexCScourse()
            return
        }
        tagId=SPUtils.getStringPreference(activity!!,"jswApp","guideId","")!!

        if (tagId.length>0){
            getTagTreeListById(tagId)
        }
        getIndexCScourse()
    }


    /**
     * Lesson entry requested by another screen, with its own isPublic flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlertLiveEvent(event: AlertLiveEvent) {

        getLesperiod(event.lesperiodId,event.skuId,event.isPublic)

    }

    /**
     * Check-in done: the shake's repeat count drops to 1 and the icon changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntegralDoCardEvent(event: IntegralDoCardEvent) {
       if (objectAnimator!=null){ objectAnimator!!.setRepeatCount(1) }
        requireView().findViewById<ImageView>(R.id.integralIv).setImageResource(R.drawable.icon_do_card_main)
    }

    /**
     * Sticky, so a push posted before this fragment registered is still delivered. Types "1" and
     * "2" enter the lesson as non-public and public, "7" opens agreement signing and "8" the order
     * detail; any other type opens nothing but is still removed.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
     fun onAlertFirstLiveEvent(event: AlertFirstLiveEvent) {
        try {
            if (event.pushBean!!.type =="1"){
                getLesperiod(event.pushBean!!.lesperiodId,event.pushBean!!.skuId,false)
            }else if (event.pushBean!!.type =="2"){
                getLesperiod(event.pushBean!!.lesperiodId,event.pushBean!!.skuId,true)
            }else if (event.pushBean!!.type =="7"){
                startActivity(Intent(activity,PaySuccessAgreementActivity::class.java)
                    .putExtra("orderId",event.pushBean!!.orderId)
                    .putExtra("spuType",event.pushBean!!.spuType)
                    .putExtra("fromType","1"))
            }else if (event.pushBean!!.type =="8"){
                startActivity(Intent(activity,OrderDetailActivity::class.java)
                    .putExtra("orderId",event.pushBean!!.orderId))

            }
            // acted on once: a home tab made later doesn't open the same push again
            EventBus.getDefault().removeStickyEvent(event)
        }catch ( e:Exception){
            // Any exception, a null pushBean included, is printed, and the removal above is
            // skipped.
            e.printStackTrace()
        }
    }

    /**
     * Cancels the timer at each index's key; the entries stay in the array.
     */
    private fun cancelAllTimers() {
        var count=countDownCounters.size()
        for (i in 0 until count){
            countDownCounters[countDownCounters.keyAt(i)]?.cancel()
        }
    }

    /**
     * Check-in log for logged-in users; the observer only reports failures.
     */
    private fun getJfscCheckinLog(){
        var observable =
            RetrofitFactory.getFactory().createService().getJfscCheckinLog()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(MainFragmentGetJfscCheckinLogObserver(this@MainFragment,activity!!))
    }
    class JfscCheckinLogObserver(private val mainFragment: MainFragment, private val activity: Activity?):Observer<BeanSeconds>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(beanSign: BeanSeconds) {
            if (!beanSign.success){
                ToastUtil.showShort(activity,beanSign.errMsg)
                return
            }
        }

        override fun onError(e: Throwable) {

        }
    }



    /**
     * Holds the fragment through a WeakReference, so queued or delayed messages don't keep a
     * destroyed fragment in memory.
     */
    class MainHandler(fragment: MainFragment):Handler(){

        private val main:WeakReference<MainFragment> = WeakReference(fragment)

        /**
         * Message 1 runs the unpaid-order check for a logged-in user, or the activity info
         * otherwise, and only while the fragment is added and has a context. Message 3 checks
         * unsigned orders, and message 4 reloads navigation 800 ms later. A message that arrives
         * after the fragment was collected is dropped.
         */
        override fun handleMessage(msg: Message) {
            val theFragment:MainFragment?= main.get()
            super.handleMessage(msg)
            if (theFragment !=null){
                when(msg.what){
                    1->{
                        if (theFragment!=null&&theFragment!!.isAdded&& !theFragment!!.isDetached){
                            if (theFragment!=null&&theFragment.context!=null){
                                if (App.instance.user!=null){
                                    theFragment.getUserNotPayActivityTailList()
                                }else{
                                    theFragment.getActivityInfo()
                                }
                            }
                        }
                    }
                    3->{
                        theFragment.getUserNotSignOrderList()
                    }
                    4->{
                        // A new Handler on the current thread's looper, whose lambda holds
                        // theFragment strongly for those 800 ms.
                        Handler().postDelayed({
                            theFragment.getNavigationList()
                        },800)
                    }
                }
            }
        }
    }


    /**
     * Pull-to-refresh reruns initData; onLoadMore is empty because load-more is turned off in
     * initListener.
     */
    class RefreshListener(private val mainFragment: MainFragment):OnRefreshLoadMoreListener {
        override fun onLoadMore(p0: RefreshLayout) {

        }

        override fun onRefresh(p0: RefreshLayout) {
            mainFragment.initData()
        }

    }

    /**
     * Slides the hover card out when the reported offset becomes positive and back when it returns
     * to 0 or less. hoverScroll makes each slide happen only on a change of state.
     */
    class ScrollListener(private val mainFragment: MainFragment): NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(p0: NestedScrollView?, scrollX: Int, p2: Int, p3: Int, p4: Int) {
            var scrollY=scrollX
            if (scrollY>0){
                if (!mainFragment.hoverScroll){
                    mainFragment.hoverScroll=true
                    mainFragment.cardSlideToRight(mainFragment.requireView().findViewById<ImageView>(R.id.hoverIv))
                }
            }else{
                if (mainFragment.hoverScroll){
                    mainFragment.hoverScroll=false
                    mainFragment.cardSlideToLeft(mainFragment.requireView().findViewById<ImageView>(R.id.hoverIv))
                }

            }
        }
    }



    /**
     * Required by the interface; the list adapters use their own listeners instead.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    /**
     * Removes the repeating runnable and any pending message 1, closes the wait dialog and the
     * picker and sign popups, and cancels the timers. It then unregisters from EventBus before the
     * base class runs its own teardown.
     */
    override fun onDestroy() {
        runnable?.let { handler.removeCallbacks(it) }
        handler.removeMessages(1)
        customeDialog?.dismiss()
        if (popWindow!=null&&popWindow!!.isShowing){popWindow?.dismiss()}
        if (signPop!=null&&signPop!!.isShowing){signPop?.dismiss()}
        cancelAllTimers()
        EventBus.getDefault().unregister(this)

        super.onDestroy()
    }

    /**
     * DWLive login result for live rooms. Success closes the wait dialog and opens the player with
     * isLive true; failure shows a toast, opens SystemClassActivity with the lesson ids and
     * isLogin false, and then closes the dialog.
     */
    class LiveLoginListener(private val mainFragment: MainFragment, private val teacherId: String, private val roomId: String, private val userId: String, private val lesperiodId: String, private val isMiniclass : Boolean, private val isPublic: Boolean, private val skuId: String): DWLiveLoginListener {
        override fun onLogin(complete: LoginSub?) {
            mainFragment.customeDialog?.dismiss()

            // The title comes from the first alertList entry, null when the list is empty. The
            // other values come from the arguments given to loginToCcLive.
            ARouter.getInstance()
                .build("/app/operate/liveroom/PlayBackActivity")
                .withBoolean("isLive", true)
                .withString("title", mainFragment.alertList.firstOrNull()?.lesperiodName)
                .withString("teacherId", teacherId)
                .withString("roomId", roomId)
                .withString("tempId", userId)
                .withString("lesperiodId", lesperiodId)
                .withString("skuId", skuId)
                .withBoolean("isMiniClass", isMiniclass)
                .withBoolean("isPublic", isPublic)
                .navigation()
        }

        override fun onException(exception: DWLiveException?) {
            ToastUtil.showLong(mainFragment.activity, "登录异常，请重新登录")
            var intent =  Intent(mainFragment.activity, SystemClassActivity::class.java)
            intent.putExtra("lesperiodId", lesperiodId)
            intent.putExtra("skuId", skuId)
            intent.putExtra("isLogin", false)
            intent.putExtra("isPublic", isPublic)
            mainFragment.startActivity(intent)
            mainFragment.customeDialog?.dismiss()
       }

    }

    /**
     * Replay login result. Success opens the same player route with isLive false and the lesson's
     * title, type and ids; failure only shows a toast and closes the wait dialog.
     */
    class ReplayLoginListener(private val mainFragment: MainFragment, private val teacherId: String, private val isPublic: Boolean, private val relationId: String, private val title: String, private val examType: String, private val skuId: String): DWLiveReplayLoginListener {
        override fun onLogin(complete: LoginSub?) {
            mainFragment.customeDialog?.dismiss()

            ARouter
                .getInstance()
                .build("/app/operate/liveroom/PlayBackActivity")
                .withBoolean("isLive", false)
                .withString("title", title)
                .withString("teacherId", teacherId)
                .withString("relationId", relationId)
                .withString("examType", examType)
                .withString("skuId", skuId)
                .withBoolean("isPublic", isPublic)
                .navigation()
        }

        override fun onException(exception: DWLiveReplayException?) {
            ToastUtil.showLong(mainFragment.activity, "登录回放异常，请重新登录")
            mainFragment.customeDialog?.dismiss()

        }

    }
}
