/*
 * Shows a dialog where a user rates a lesson with a star bar, picks tags and writes a comment, or
 * reads a comment already sent. After the view is created, initView wires the widgets and loads
 * the title text for five stars; then the arguments are read and listEvaluateByType asks the
 * server for an existing comment, turning the dialog read-only if one exists or enabling input and
 * loading the five-star tags if not. Star changes reload the title and, while no comment exists,
 * the tag list; tag taps toggle entries in starList and keep tagId on a checked tag; sending joins
 * the checked ids and submits. Each request is bound to lifecycleSubject, which the lifecycle
 * callbacks feed, so a request is disposed once the teardown event matching its start is emitted.
 */
package com.bellevex.JswApp.fragments

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespBaseBean
import com.bellevex.JswApp.entity.RespCommentBean
import com.bellevex.JswApp.entity.RespCommentStarBean
import com.bellevex.JswApp.entity.RespStarTagBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.StarBar
import com.bellevex.JswApp.views.decoration.DividerGridItemDecoration
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.android.RxLifecycleAndroid
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class LiveCommentFragment : DialogFragment(), LifecycleProvider<FragmentEvent>,
    AdapterView.OnItemClickListener {
    var skuId: String? = null
    var lesperiodId: String? = null
    /**
     * Feeds the RxLifecycle bindings; each lifecycle callback below pushes its event here, and as
     * a BehaviorSubject it hands the latest event to new subscribers.
     */
    private val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()
    /**
     * Current star rating sent with the comment; it starts at 5 to match the star bar's initial
     * mark set in initView.
     */
    var gDegree = 5
    /**
     * Empty means no tag is selected, which makes saveComment refuse to send; a star change resets
     * it to empty so a new rating needs a new tag choice.
     */
    var tagId = ""
    /**
     * Backing list shared by the tag adapter and onItemClick, so a click position indexes the same
     * entries the grid shows.
     */
    private var starList: MutableList<RespStarTagBean.DataBean> = ArrayList()
    var starAdapter: BaseRecyclerAdapter<RespStarTagBean.DataBean>? = null
    /**
     * Set once the server returns an existing comment; it stops star changes from reloading the
     * tag list, so the tags of that comment stay shown.
     */
    var hasCommentTag = false
    var hintTv: TextView? = null
    var mImmersionBar: ImmersionBar? = null
    /**
     * Star value of the latest title request; getListPage compares it with each response so that
     * only the newest request updates the title.
     */
    private var titleStar = ""

    /**
     * Builds a new fragment carrying both ids in its arguments, which onViewCreated reads back;
     * the instance it is called on is not touched.
     */
    fun newInstance(skuId: String, lesperiodId: String) : LiveCommentFragment {
        val fragment =  LiveCommentFragment()
        val bundle =  Bundle()
        bundle.putString("skuId", skuId)
        bundle.putString("lesperiodId", lesperiodId)
        fragment.arguments = bundle
        return fragment
    }


    /**
     * setStyle has to run before the dialog is built, so it is called here rather than in
     * onCreateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)

        // Pans the activity window instead of resizing it when the keyboard opens over the comment
        // field.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the layout params of the root come from the dialog window
        // rather than a container.
        val view: View = inflater.inflate(R.layout.pop_comment, null)
        //设置dialog的半透明背景
        dialog!!.window!!.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    App.instance,
                    R.color.color_b0000000
                )
            )
        )
        initImmersionBar()
        return view
    }

     /**
      * Makes the status bar fit system windows with light text on a dark translucent color, and
      * lets the bar library adjust for the keyboard.
      */
     fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.statusBarColor(R.color.color_20000000)
        mImmersionBar?.keyboardEnable(true)
        mImmersionBar?.init()
    }

    //初始化控件
    private fun initView() {
        // The bar starts at five whole stars and is not clickable; listEvaluateByType enables it
        // only when no comment exists yet.
        requireView().findViewById<StarBar>(R.id.appraiseSb).setIntegerMark(true)
        requireView().findViewById<StarBar>(R.id.appraiseSb).setStarMark(5f)// 设置星星当前的分数
        requireView().findViewById<StarBar>(R.id.appraiseSb).setClickAble(false)// 设置是否允许滑动或点击
        val decoration: RecyclerView.ItemDecoration =
            DividerGridItemDecoration.Builder(activity)
                .setHorizontalSpan(R.dimen.common_vew_column_padding)
                .setVerticalSpan(R.dimen.common_vew_column_padding)
                .setColorResource(R.color.white)
                .setShowLastLine(false)
                .build()
        // Three tag chips per row, laid out top to bottom.
        val manager = GridLayoutManager(activity, 3)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.appraiseRl).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.appraiseRl).layoutManager = manager
        // Checked tags are drawn white on orange and unchecked tags dark on light grey, so
        // rebinding after a toggle is enough to show the selection.
        starAdapter = object :
            BaseRecyclerAdapter<RespStarTagBean.DataBean>(
                starList,
                R.layout.item_appraise,
                this
            ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespStarTagBean.DataBean?,
                position: Int
            ) {
                holder?.text(R.id.dynamicsCollectionType, model!!.tagText)
                if (model!!.isCheck) {
                    (holder?.findViewById<View>(R.id.dynamicsCollectionType) as TextView).setTextColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.white
                        )
                    )
                    holder?.findViewById<View>(R.id.dynamicsCollectionType)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                } else {
                    holder?.findViewById<View>(R.id.dynamicsCollectionType)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
                    (holder?.findViewById<View>(R.id.dynamicsCollectionType) as TextView).setTextColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.color_1A1A1A
                        )
                    )
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.appraiseRl).adapter = starAdapter
        // A new rating is reported to analytics with both ids, then stored in gDegree. The tag
        // selection is dropped, the tags for the new rating are fetched unless a comment already
        // exists, and the title text for that rating is reloaded.
        requireView().findViewById<StarBar>(R.id.appraiseSb).setOnStarChangeListener {
            val map: MutableMap<String, String> = HashMap()
            map["skuid"] = skuId!!
            map["lesperiodId"] = lesperiodId!!
            map["star"] = "${it.toInt()}"
            MobclickAgent.onEvent(
                activity,
                "event214",
                map
            )

            gDegree = it.toInt()
            tagId = ""
            if (!hasCommentTag)
                listEvaluateTagByType("${gDegree}")
            getListPage("${gDegree}")
        }

        //提交
        requireView().findViewById<TextView>(R.id.sendTv).setOnClickListener {
            // Reports the send tap, then passes the typed text, the rating and the current tagId;
            // saveComment refuses the send while no tag is selected.
            val map: MutableMap<String, String> = HashMap()
            map["skuid"] = skuId!!
            map["lesperiodId"] = lesperiodId!!
            MobclickAgent.onEvent(
                activity,
                "event216",
                map
            )
            saveComment(
                requireView().findViewById<EditText>(R.id.commentEt).text.toString(),
                "${gDegree}",
                tagId
            )
        }

        //点击弹窗外区域关闭
        requireView().findViewById<RelativeLayout>(R.id.allLl).setOnClickListener {
            // Taps on the outer layout count as taps outside the panel: they are reported and
            // close the dialog.
            val map: MutableMap<String, String> = HashMap()
            map["skuid"] = skuId!!
            map["lesperiodId"] = lesperiodId!!
            MobclickAgent.onEvent(
                activity,
                "event213",
                map
            )
            dismiss()
        }
        // An empty listener consumes taps inside the panel so they do not reach allLl and close
        // the dialog.
        requireView().findViewById<LinearLayout>(R.id.popLl).setOnClickListener {}

        // Loads the title for the initial five-star rating before any comment data arrives.
        getListPage("5")
    }

    fun saveComment(comment: String, gDegree: String, tabId: String) {
        // Sending is blocked only while tagId is empty; tagId holds the id of a single checked
        // tag.
        if (tabId.isEmpty()) {
            ToastUtil.showShort(activity, "请先选择标签")
            return
        }
        // After the check, tagId is rebuilt from every checked tag, each id followed by a comma;
        // with tags "3" and "7" checked it becomes "3,7,".
        tagId = ""
        for (data in starList) {
            if (data.isCheck) {
                tagId += ("${data.id},")
            }
        }
        // On success a toast confirms and the dialog closes; a failure leaves the dialog open with
        // the input unchanged.
        RetrofitFactory.getFactory().createService().submitEvaluate(
            comment,
            skuId,
            gDegree,
            tagId,
            lesperiodId
        )
            .compose(bindToLifecycle<RespBaseBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseBean?>(activity) {
                override fun onFail(e: ApiException?) {}
                override fun onSuccess(bean: RespBaseBean?) {
                    ToastUtil.showShort(activity, "评价成功")
                    dismiss()
                }
            })
    }

    /**
     * Records the requested star value before the call. If the user picks 3 and then 4 and the
     * answer for 3 arrives last, titleStar is "4" by then and that answer is dropped.
     */
    fun getListPage(star: String) {
        titleStar = star
        RetrofitFactory.getFactory().createService().getListPageStar(
            "2",
            star,
            "1",
            "1"
        ).compose(bindToLifecycle<RespCommentStarBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCommentStarBean?>(activity) {
                override fun onFail(e: ApiException?) {}
                override fun onSuccess(bean: RespCommentStarBean?) {
                    if (star != titleStar) return
                    // The title shows the star text of the first record only when every level down
                    // to that text is present; in any other case it is cleared and hidden.
                    if (bean != null && bean.data != null && bean.data.records != null
                        && bean.data.records.isNotEmpty() && bean.data.records[0] != null
                        && bean.data.records[0].starText != null
                    ) {
                        requireView().findViewById<TextView>(R.id.titleTv)
                            .setText(bean.data.records[0].starText)
                        requireView().findViewById<TextView>(R.id.titleTv).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.titleTv).setText("")
                        requireView().findViewById<TextView>(R.id.titleTv).visibility = View.GONE
                    }
                }
            })
    }



    /**
     * Replaces the tag list with the tags the server gives for a star value; a failure, a nonzero
     * code or no data all leave the grid empty.
     */
    fun listEvaluateTagByType(star: String) {
        RetrofitFactory.getFactory().createService().listEvaluateTagByType(
            star,
            "2"
        ).compose(bindToLifecycle<RespStarTagBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStarTagBean?>(activity) {
                override fun onFail(e: ApiException?) {
                    starList.clear()
                    starAdapter!!.refresh(starList)
                }

                override fun onSuccess(bean: RespStarTagBean?) {
                    starList.clear()
                    if (bean != null && bean.code == 0) {
                        if (bean.data != null && bean.data.isNotEmpty())
                            starList.addAll(bean.data)
                    }
                    starAdapter!!.refresh(starList)
                }
            })
    }

    /**
     * Asks whether this lesson already has a comment; the result decides whether the dialog is
     * read-only or editable.
     */
    fun listEvaluateByType() {
        RetrofitFactory.getFactory().createService().listEvaluateByType(
            lesperiodId,
            skuId,
            "2"
        ).compose(bindToLifecycle<RespCommentBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCommentBean?>(activity) {
                override fun onFail(e: ApiException?) {}
                override fun onSuccess(bean: RespCommentBean?) {
                    if (bean != null && bean.code == 0) {
                        if (bean.data != null && bean.data.isNotEmpty()
                            && bean.data[0] != null
                        ) {
                            // Only the first returned comment is used: its text and star value are
                            // shown, and the title is loaded for that value.
                            hasCommentTag = true
                            requireView().findViewById<EditText>(R.id.commentEt)
                                .setText(bean.data[0].evaluateText)

                            requireView().findViewById<TextView>(R.id.contentTv)
                                .setText(bean.data[0].evaluateText)
                            requireView().findViewById<TextView>(R.id.contentTv).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.etLl).visibility =
                                View.GONE
                            requireView().findViewById<StarBar>(R.id.appraiseSb)
                                .setStarMark(bean.data[0].star.toFloat())
                            getListPage("${bean.data[0].star}")
                            //设置标签
                            if (bean.data[0].listEvaluateTag != null && bean.data[0].listEvaluateTag.isNotEmpty()) {
                                // The comment's tags are added to starList already checked, with a
                                // missing entry giving empty text and id, so the grid shows what
                                // was chosen before.
                                for (data in bean.data[0].listEvaluateTag) {
                                    val mBean = RespStarTagBean.DataBean()
                                    mBean.isCheck = true
                                    mBean.tagText = if (data != null) data.tagText else ""
                                    mBean.id = if (data != null) data.id else ""
                                    starList.add(mBean)
                                }
                                starAdapter!!.refresh(starList)
                            }

                            // Disabling sendTv also blocks tag toggling, since onItemClick checks
                            // sendTv's enabled state.
                            requireView().findViewById<StarBar>(R.id.appraiseSb).isEnabled = false
                            requireView().findViewById<EditText>(R.id.commentEt).isEnabled = false
                            requireView().findViewById<TextView>(R.id.sendTv).isEnabled = false
                            requireView().findViewById<TextView>(R.id.sendTv).visibility = View.GONE
                            requireView().findViewById<StarBar>(R.id.appraiseSb).setClickAble(false)
                        } else {
                            requireView().findViewById<StarBar>(R.id.appraiseSb).isEnabled = true
                            requireView().findViewById<EditText>(R.id.commentEt).isEnabled = true
                            requireView().findViewById<TextView>(R.id.sendTv).isEnabled = true
                            requireView().findViewById<TextView>(R.id.sendTv).visibility =
                                View.VISIBLE
                            requireView().findViewById<StarBar>(R.id.appraiseSb).setClickAble(true)
                            // No comment yet: input is opened and the tags for the default
                            // five-star rating are loaded.
                            listEvaluateTagByType("5")
                        }
                    }
                }
            })
    }


    override fun lifecycle(): Observable<FragmentEvent> {
        // hide() hands out the events without letting callers push their own into the subject.
        return lifecycleSubject.hide()
    }

    override fun <T : Any?> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }

    /**
     * Binds a stream to end at the event that mirrors the last one seen: a request started after
     * CREATE_VIEW ends at DESTROY_VIEW, one started while resumed ends at PAUSE.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject)
    }


    /**
     * Each tap is reported with the tag text, but the check state changes only while sending is
     * still possible.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        val map: MutableMap<String, String> = HashMap()
        map["skuid"] = skuId!!
        map["lesperiodId"] = lesperiodId!!
        map["name"] = starList[position].tagText
        MobclickAgent.onEvent(
            activity,
            "event215",
            map
        )

        if (requireView().findViewById<TextView>(R.id.sendTv).isEnabled) {
            starList[position].isCheck = !starList[position].isCheck
            // Unchecking a tag moves tagId to another checked tag, or clears it if none remain.
            tagId = if (starList[position].isCheck) starList[position].id
            else (starList.firstOrNull { it.isCheck }?.id ?: "")
            // The whole list is rebound since toggling one tag can change which chip is drawn as
            // checked.
            if (starAdapter != null)
                starAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // ATTACH is the first event the subject receives, since onAttach runs before onCreate.
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
        // initView runs before the arguments are read; its listeners use skuId and lesperiodId
        // only once the user acts, by which point they are set.
        initView()

        if (arguments != null) {
            lesperiodId = arguments!!.getString("lesperiodId")
            skuId = arguments!!.getString("skuId")
            listEvaluateByType()
        }
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
    }

    override fun onPause() {
        // Events for the teardown steps are sent before the super call, so bound requests end
        // while the view still exists and their callbacks do not reach a view that is gone.
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        // Ends the requests started in onViewCreated, whose callbacks call requireView.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }


    override fun onDetach() {
        // DETACH is the last event sent to the subject.
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()
    }


}
