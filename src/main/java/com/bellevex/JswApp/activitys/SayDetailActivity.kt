/*
 * Shows one content item for the id taken from the Intent, with its paged comment list, and lets
 * the user praise, collect and comment on it and praise or delete single comments. initView
 * injects the extras and builds the comment adapter, initListener wires the clicks, load-more and
 * input watcher, and initData sets the title and starts the detail request and the first comment
 * page. Every request runs on the io scheduler, is bound to the activity lifecycle, and changes
 * views on the main thread only when the response code is 0. okPraise, okCollection and
 * numPraiseReal mirror the server state so each tap picks the add or the delete request, and
 * confirmed toggles are posted on EventBus.
 */
package com.bellevex.JswApp.activitys

import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.DeviceUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespJsContentDetailBean
import com.bellevex.JswApp.entity.RespSayCommentListBean
import com.bellevex.JswApp.entity.requestbean.AddJsCommentBean
import com.bellevex.JswApp.entity.requestbean.AddJsUserCommentBean
import com.bellevex.JswApp.entity.requestbean.AppJsCommentListBean
import com.bellevex.JswApp.entity.requestbean.AppJsContentBean
import com.bellevex.JswApp.entity.requestbean.AppJsContentPraiseBean
import com.bellevex.JswApp.entity.requestbean.DealJsCommentBean
import com.bellevex.JswApp.event.SayCollectEvent
import com.bellevex.JswApp.event.SayPraiseEvent
import com.bellevex.JswApp.event.SayUnCollectEvent
import com.bellevex.JswApp.event.SayUnPraiseEvent
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.FlowLayoutManager
import com.bellevex.JswApp.views.GlideSimpleLoader
import com.bellevex.JswApp.views.decoration.DividerGridItemDecoration
import com.bellevex.JswApp.views.popwindow.ChooseDelSayCommentWindow
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.greenrobot.eventbus.EventBus

class SayDetailActivity : BaseActivity() {

    /**
     * Set by the injector from the "id" extra and sent as the content id to the detail, praise,
     * collection, comment list and add-comment requests; it stays empty until inject runs in
     * initView.
     */
    @JvmField
    var id_2 = ""
    /**
     * Set from the "type" extra; initData checks it only for "1" and "3" to pick the title, so any
     * other value keeps the title set in initView.
     */
    @JvmField
    var type = ""
    /**
     * Current 1-based comment page: REFRESH resets it to 1, LOADMORE increments it before the
     * request, and a failed load-more decrements it again, so after two successful load-mores it
     * is 3.
     */
    var mPage = 1

    /**
     * Built once in initView and reused for the picture grid each time the detail is bound.
     */
    var dividerGridItemDecoration: DividerGridItemDecoration? = null

    /**
     * Full-screen image viewer that picture taps open; it is created in initView, and the picture
     * click handler dereferences it with !!.
     */
    var iwHelper: ImageWatcherHelper? = null

    var sayCommentAdapter: BaseRecyclerAdapter<RespSayCommentListBean.Data.Record>? = null
    /**
     * Backing list owned by the activity: REFRESH clears it, each successful page is appended, a
     * deleted comment is removed by index, and the adapter is refreshed from it after each of
     * these changes.
     */
    val sayCommentList = mutableListOf<RespSayCommentListBean.Data.Record>()

    //文章 1未收藏 2收藏
    var okCollection = 1

    //点赞 1未点赞 2点赞
    var okPraise = 1
    /**
     * Praise count of the content held as an Int so taps can adjust it locally; parsed from the
     * detail response, with null or blank giving 0, then raised or lowered by one after each
     * confirmed praise or unpraise.
     */
    var numPraiseReal: Int = 0

    /**
     * Sets the default title and back button, fills the injected fields, builds the grid
     * decoration and image viewer, and attaches the comment adapter to the comment list.
     */
    override fun initView() {
        setTitle("文章详情")
        isVisibleBack(true, 0)

        // Fills id_2 and type from the Intent extras through the generated injector; code that
        // reads them has to run after this call.
        ARouter.getInstance().inject(this)

        // Equal horizontal and vertical gaps from the same dimension, drawn white, with the last
        // line shown; used only by the picture grid in getJssContent.
        dividerGridItemDecoration = DividerGridItemDecoration
            .Builder(this)
            .setHorizontalSpan(R.dimen.common_feedback_vew_column_padding)
            .setVerticalSpan(R.dimen.common_feedback_vew_column_padding)
            .setColorResource(R.color.white)
            .setShowLastLine(true)
            .build()

        // Uses GlideSimpleLoader to load images for the viewer.
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())


        // Binds each row from sayCommentList; the praise and delete handlers capture the bound
        // model and its position, and the later responses update that model in place or remove
        // that index.
        sayCommentAdapter =
            object : BaseRecyclerAdapter<RespSayCommentListBean.Data.Record>(
                sayCommentList,
                R.layout.item_say_comment,
                null
            ) {
                // Every view is reached through the holder; a null holder is skipped for the text
                // calls but throws at the !! lookups for the avatar and click handlers.
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: RespSayCommentListBean.Data.Record,
                    position: Int
                ) {
                    // The avatar is cropped to a circle from userPhoto.
                    GlideImageLoader()
                        .displayCircleCrop(
                            this@SayDetailActivity,
                            model.userPhoto,
                            holder?.findViewById(R.id.headerCiv)!!
                        )

                    if (holder != null) {
                        // Missing userName, content and commentTimeStr are shown as empty text
                        // rather than "null".
                        holder.text(R.id.nameTv, model.userName ?: "")
                    }

                    if (holder != null) {
                        // The count is shown as the server string, with "0" when the record has
                        // none.
                        holder.text(R.id.praiseTv, (model.numPraiseReal ?: "0"))
                    }

                    //点赞 1未点赞 2点赞
                    if (model.okPraise != null && model.okPraise == "2") {
                        if (holder != null) {
                            holder.image(R.id.praiseIv, R.drawable.icon_say_comment_praise_check)
                        }
                    } else {
                        if (holder != null) {
                            holder.image(R.id.praiseIv, R.drawable.icon_say_comment_praise_un_check)
                        }
                    }

                    if (holder != null) {
                        holder.text(R.id.contentTv, model.content ?: "")
                    }

                    if (holder != null) {
                        holder.text(R.id.timeTv, model.commentTimeStr ?: "")
                    }

                    // Row praise toggle: hides the keyboard, then sends the delete request when
                    // the row is praised ("2") and the add request otherwise; the icon and count
                    // change only after the server confirms.
                    holder?.findViewById<LinearLayout>(R.id.praiseLl)!!.setOnClickListener {
                        ToolUtils.HideKeyboard(
                            holder?.findViewById<LinearLayout>(
                                R.id.praiseLl
                            )
                        )

                        //点赞 1未点赞 2点赞
                        if (model.okPraise != null && model.okPraise == "2") {
                            delJssUserCommentPraise(model, position)
                        } else {
                            addJssUserCommentPraise(model, position)
                        }
                    }

                    // Tapping the comment text opens the delete popup only when a user is logged
                    // in and the comment's userId equals that user's id; model.id is read with !!,
                    // so a null id throws here.
                    holder?.findViewById<TextView>(R.id.contentTv)!!.setOnClickListener {
                        if (App.instance.user_2 != null && model.userId == App.instance.user_2!!.id) {
                            showdelCommentWindow(model.id!!, position)
                        }
                    }

                }
            }

        // Comments are laid out as a vertical list backed by sayCommentAdapter.
        findViewById<RecyclerView>(R.id.commentRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.commentRv).adapter = sayCommentAdapter
    }

    /**
     * Routes collect, praise and send taps to onClick, turns on load-more paging only, and swaps
     * the bottom bar between the send button and the collect and praise icons as the comment box
     * gains or loses text.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.collectIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.praiseIv).setOnClickListener(this)
        findViewById<TextView>(R.id.sendTv).setOnClickListener(this)

        //启动或禁用刷新功能
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        // Pull-to-refresh is disabled, so onRefresh has nothing to do; each load-more asks
        // jssUserCommentList for the next page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                jssUserCommentList(RefreshState.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }
        })

        findViewById<EditText>(R.id.commentEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            // Reads the field's text rather than s; text that is empty or only whitespace hides
            // sendTv and shows the two icons, any other text does the reverse, so each branch
            // leaves exactly one of the two states on screen.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = findViewById<EditText>(R.id.commentEt).text.toString()

                if (text.isNullOrBlank()) {
                    findViewById<TextView>(R.id.sendTv).visibility = View.GONE
                    findViewById<ImageView>(R.id.collectIv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.praiseIv).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.sendTv).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.collectIv).visibility = View.GONE
                    findViewById<ImageView>(R.id.praiseIv).visibility = View.GONE
                }
            }
        })

    }

    /**
     * Picks the title from type, then starts the detail request and the first comment page; the
     * two requests are independent and can finish in either order.
     */
    override fun initData() {
        if (type.equals("1")) {
            setTitle("文章详情")
        } else if (type.equals("3")) {
            setTitle("帖子详情")
        }

        // Fills the header, body, pictures, tags, praise and collect state when the response
        // arrives.
        getJssContent(id_2)

        // REFRESH clears sayCommentList and resets mPage to 1 before the request goes out.
        jssUserCommentList(RefreshState.REFRESH)
    }

    override fun getContentView(): Int {
        return R.layout.activity_say_detail
    }

    /**
     * Hides the keyboard, then chooses the request from the current flags: okCollection 1 adds a
     * collection and any other value removes it, okPraise works the same way, and sendTv posts the
     * comment box text.
     */
    override fun onClick(v: View?) {
        ToolUtils.HideKeyboard(v)

        when (v?.id) {
            R.id.collectIv -> {
                //操作
                if (okCollection == 1) {
                    addJssUserCollection()
                } else {
                    delJssUserCollection()
                }
            }

            R.id.praiseIv -> {
                //操作
                if (okPraise == 1) {
                    addJssUserPraise()
                } else {
                    delJssUserPraise()
                }
            }

            // The text is sent as typed; the text watcher shows this button only while the box
            // holds non-blank text.
            R.id.sendTv -> {
                //发送
                addJssUserComment(findViewById<EditText>(R.id.commentEt).text.toString())
            }
        }
    }

    /**
     * Fetches the content by id; with code 0 and data present it fills the header, renders the
     * body according to data.type ("1" as HTML, "3" as text with pictures), builds the tag list
     * and sets the praise and collect state, otherwise it toasts the server message. Failures are
     * ignored.
     */
    private fun getJssContent(id_2: String) {
        var appJsContentBean = AppJsContentBean(
            id_2
        )
        RetrofitFactory.getFactory().createService()
            .getJssContent(appJsContentBean)
            .compose<RespJsContentDetailBean>(this@SayDetailActivity.bindToLifecycle<RespJsContentDetailBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespJsContentDetailBean>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(respJsContentDetailBean: RespJsContentDetailBean?) {
                    // A null body, a non-zero code or missing data all go to the else branch,
                    // which only toasts a non-blank message.
                    if (respJsContentDetailBean != null && respJsContentDetailBean.code == 0 && respJsContentDetailBean.data != null) {
                        findViewById<TextView>(R.id.sayTitleTv).text =
                            (respJsContentDetailBean.data.title ?: "")
                        GlideImageLoader().displayCircleCrop(
                            this@SayDetailActivity,
                            respJsContentDetailBean.data.authorPhoto,
                            findViewById<ImageView>(R.id.headerIv)
                        )

                        findViewById<TextView>(R.id.nameTv).text =
                            (respJsContentDetailBean.data.authorName ?: "")
                        findViewById<TextView>(R.id.timeTv).text =
                            (respJsContentDetailBean.data.publishTimeStr ?: "")

                        //文章类型
                        if (respJsContentDetailBean.data.type.equals("1")) {
                            //webview
                            findViewById<WebView>(R.id.descriptionWeb).visibility = View.VISIBLE
                            // The HTML comes from ToolUtils.getNewContent applied to data.content
                            // and is loaded as UTF-8 text/html with no base URL or history URL.
                            findViewById<WebView>(R.id.descriptionWeb).loadDataWithBaseURL(
                                null,
                                ToolUtils.getNewContent(respJsContentDetailBean.data.content),
                                "text/html",
                                "utf-8",
                                null
                            )

                            //webview
                            findViewById<WebView>(R.id.descriptionWeb).settings.layoutAlgorithm =
                                WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                            // The settings are applied right after the load call on the same
                            // WebView, enabling zoom, JavaScript and DOM storage.
                            findViewById<WebView>(R.id.descriptionWeb).settings.setSupportZoom(true)
                            findViewById<WebView>(R.id.descriptionWeb).settings.setJavaScriptEnabled(
                                true
                            )
                            findViewById<WebView>(R.id.descriptionWeb).settings.setDomStorageEnabled(
                                true
                            )

                            // mixedContentMode exists only from API 21, so older devices skip it
                            // and keep their default.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                findViewById<WebView>(R.id.descriptionWeb).settings.mixedContentMode =
                                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                            }
                            findViewById<WebView>(R.id.descriptionWeb).setDrawingCacheEnabled(false)
                            // The white background is set both as a color and as a resource, the
                            // resource call coming last.
                            findViewById<WebView>(R.id.descriptionWeb).setBackgroundColor(
                                ContextCompat.getColor(
                                    App.instance,
                                    R.color.white
                                )
                            )
                            findViewById<WebView>(R.id.descriptionWeb).setBackgroundResource(R.color.white)
                        } else if (respJsContentDetailBean.data.type.equals("3")) {
                            //圈子
                            findViewById<TextView>(R.id.contentTv).visibility = View.VISIBLE
                            // Plain-text body; pictures below it appear only when cover is
                            // non-blank.
                            findViewById<TextView>(R.id.contentTv).text =
                                respJsContentDetailBean.data.content
                            //图片
                            if (respJsContentDetailBean.data.cover != null && !respJsContentDetailBean.data.cover.isNullOrBlank()) {
                                // cover holds one or more image URLs separated by commas; with no
                                // comma the whole string becomes a one-item list, and split keeps
                                // empty pieces, so a trailing comma adds an empty entry.
                                findViewById<RecyclerView>(R.id.pictureRv).visibility = View.VISIBLE

                                val pictureList = mutableListOf<String>()
                                if (respJsContentDetailBean.data.cover.contains(",")) {
                                    val dataList: List<String> =
                                        respJsContentDetailBean.data.cover.split(",").map { it }
                                    pictureList.addAll(dataList)
                                } else {
                                    pictureList.add(respJsContentDetailBean.data.cover)
                                }

                                // Two columns for one or two pictures, three for three or more;
                                // for example 4 pictures give a 3-column grid of two rows.
                                val conNum = if (pictureList.size > 2) 3 else 2
                                // Removing first means the shared decoration is attached once even
                                // when this block runs again on the same RecyclerView.
                                findViewById<RecyclerView>(R.id.pictureRv).removeItemDecoration(
                                    dividerGridItemDecoration!!
                                )
                                findViewById<RecyclerView>(R.id.pictureRv).addItemDecoration(
                                    dividerGridItemDecoration!!
                                )
                                findViewById<RecyclerView>(R.id.pictureRv).layoutManager =
                                    GridLayoutManager(
                                        this@SayDetailActivity,
                                        conNum
                                    )

                                findViewById<RecyclerView>(R.id.pictureRv).adapter =
                                    object : BaseRecyclerAdapter<String>(
                                        pictureList,
                                        R.layout.item_say_picture,
                                        null
                                    ) {
                                        override fun onBindViewHolder(
                                            holder: SmartViewHolder?,
                                            modelItem: String,
                                            position: Int
                                        ) {
                                            // Reuses the ImageView's existing layout params and
                                            // changes only their height, leaving the width to the
                                            // grid.
                                            var itemHeight: ViewGroup.LayoutParams? = null
                                            if (holder != null && holder.findViewById<ImageView>(R.id.pictureItemIv) != null) {
                                                itemHeight =
                                                    holder.findViewById<ImageView>(R.id.pictureItemIv).layoutParams as ViewGroup.LayoutParams
                                            }
                                            if (itemHeight != null) {
                                                // Height is the screen width minus 16dp padding on
                                                // each side and 5dp between columns, scaled by
                                                // 80/106 and then split by the column count; for a
                                                // 1080px screen where dip2px gives 96 for 32dp and
                                                // 15 for 5dp with 3 columns: 1080 - 96 - 30 = 954,
                                                // 954 * 80 / 106 = 720, 720 / 3 = 240px.
                                                itemHeight.height =
                                                    ((DeviceUtils.getScreenSize(this@SayDetailActivity).x - ToolUtils.dip2px(
                                                        this@SayDetailActivity,
                                                        16f * 2
                                                    ) - ((conNum - 1) * ToolUtils.dip2px(
                                                        this@SayDetailActivity,
                                                        5f
                                                    ))) * 80 / 106) / conNum
                                            }
                                            // Assigning the params back makes the view lay out
                                            // again with the new height.
                                            holder?.findViewById<ImageView>(R.id.pictureItemIv)
                                                ?.layoutParams = itemHeight


                                            // Loads the picture URL with radius 5 rounded on all
                                            // four corners; the cast throws if the holder or the
                                            // view is null.
                                            GlideImageLoader()
                                                .displayRoundedCornersTransformation(
                                                    this@SayDetailActivity,
                                                    holder?.findViewById<ImageView>(R.id.pictureItemIv) as ImageView,
                                                    modelItem,
                                                    5f,
                                                    RoundedCornersTransformation.CornerType.ALL
                                                )

                                            // Opens the viewer from the tapped picture: the
                                            // thumbnail map holds only this position, while the
                                            // URL list holds every picture in pictureList order,
                                            // parsed into Uris.
                                            holder?.findViewById<ImageView>(R.id.pictureItemIv)!!
                                                .setOnClickListener {
                                                    val imageThumbList: SparseArray<ImageView> =
                                                        SparseArray()
                                                    imageThumbList.put(
                                                        position,
                                                        holder?.findViewById<ImageView>(R.id.pictureItemIv) as ImageView
                                                    )
                                                    val originUrlList: MutableList<Uri> =
                                                        ArrayList<Uri>()

                                                    for (picture in pictureList) {
                                                        originUrlList.add(Uri.parse(picture))
                                                    }

                                                    iwHelper!!.show(
                                                        holder?.findViewById<ImageView>(
                                                            R.id.pictureItemIv
                                                        ) as ImageView,
                                                        imageThumbList,
                                                        originUrlList
                                                    )
                                                }
                                        }
                                    }
                            }
                        }

                        //标记
                        if (respJsContentDetailBean.data.jssLabelNames != null && !respJsContentDetailBean.data.jssLabelNames.isNullOrBlank()) {
                            // jssLabelNames is comma-separated like cover, and each piece becomes
                            // one tag laid out by FlowLayoutManager.
                            findViewById<RecyclerView>(R.id.tagRv).visibility = View.VISIBLE

                            val tagList = mutableListOf<String>()
                            if (respJsContentDetailBean.data.jssLabelNames.contains(",")) {
                                val dataList: List<String> =
                                    respJsContentDetailBean.data.jssLabelNames.split(",")
                                        .map { it }
                                tagList.addAll(dataList)
                            } else {
                                tagList.add(respJsContentDetailBean.data.jssLabelNames)
                            }

                            findViewById<RecyclerView>(R.id.tagRv).layoutManager =
                                FlowLayoutManager()

                            findViewById<RecyclerView>(R.id.tagRv).adapter = object :
                                BaseRecyclerAdapter<String>(tagList, R.layout.item_say_tag, null) {
                                override fun onBindViewHolder(
                                    holder: SmartViewHolder,
                                    model: String?,
                                    position: Int
                                ) {
                                    // Each tag is prefixed with "#"; a null model is printed by
                                    // the string template as "#null".
                                    holder.text(R.id.tagTv, "#$model")
                                }
                            }
                        }

                        //点赞
                        findViewById<TextView>(R.id.praiseTv).text =
                            (respJsContentDetailBean.data.numPraiseReal ?: "0") + "赞"
                        // Parses the count for local increments; null or blank gives 0, while a
                        // non-numeric string throws NumberFormatException inside onSuccess.
                        numPraiseReal = if (respJsContentDetailBean.data.numPraiseReal != null && !respJsContentDetailBean.data.numPraiseReal.isNullOrBlank()) respJsContentDetailBean.data.numPraiseReal.toInt() else 0

                        //文章 1未收藏 2收藏
                        if (respJsContentDetailBean.data.okCollection != null && respJsContentDetailBean.data.okCollection.equals("2")) {
                            okCollection = 2
                            findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_say_check)
                        } else {
                            // Null or any value other than "2" counts as not collected, so the
                            // next tap on collectIv sends the add request.
                            okCollection = 1
                            findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_say_un_check)
                        }

                        //点赞 1未点赞 2点赞
                        if (respJsContentDetailBean.data.okPraise != null && respJsContentDetailBean.data.okPraise.equals("2")) {
                            okPraise = 2
                            findViewById<ImageView>(R.id.praiseIv).setImageResource(R.drawable.icon_say_praise_check)
                        } else {
                            // Likewise any okPraise other than "2" counts as not praised, so the
                            // next tap sends the add request.
                            okPraise = 1
                            findViewById<ImageView>(R.id.praiseIv).setImageResource(R.drawable.icon_say_praise_un_check)
                        }

                    } else {
                        // Only a non-blank server message is shown, so a null response or empty
                        // message fails silently.
                        if (respJsContentDetailBean?.message != null && !respJsContentDetailBean.message.isNullOrBlank()) {
                            ToastUtil.showShort(
                                this@SayDetailActivity,
                                respJsContentDetailBean?.message
                            )
                        }
                    }
                }
            })
    }

    /**
     * Loads one page of 20 comments for id_2; REFRESH restarts at page 1, LOADMORE advances mPage
     * first (1 becomes 2) and appends, the total label is set from data.total, and the refresh
     * layout is finished in the matching mode.
     */
    fun jssUserCommentList(refreshState: RefreshState) {
        if (refreshState == RefreshState.REFRESH) {
            // Cleared before the request, so the list stays empty until the first page arrives or
            // the request fails.
            sayCommentList.clear()
            mPage = 1
        } else {
            mPage++
        }
        // Page number, page size "20" and content id are all sent as strings.
        var appJsCommentListBean = AppJsCommentListBean(
            mPage.toString(), "20", id_2
        )
        RetrofitFactory.getFactory().createService()
            .jssUserCommentList(appJsCommentListBean)
            .compose<RespSayCommentListBean>(this@SayDetailActivity.bindToLifecycle<RespSayCommentListBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSayCommentListBean>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                    // A failed load-more undoes the page step so the next attempt asks for the
                    // same page; the adapter is redrawn from the current list, which a failed
                    // REFRESH has already emptied.
                    if (refreshState != RefreshState.REFRESH) mPage--
                    sayCommentAdapter!!.refresh(sayCommentList)
                    if (refreshState == RefreshState.REFRESH) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }
                }

                override fun onSuccess(respSayCommentListBean: RespSayCommentListBean?) {
                    if (respSayCommentListBean != null && respSayCommentListBean.code == 0) {
                        // A missing total shows 0 in the label; the label is only touched when
                        // code is 0.
                        if (respSayCommentListBean.data?.total != null) {
                            findViewById<TextView>(R.id.commentNumTv).text =
                                "全部评论(" + respSayCommentListBean.data.total + ")"
                        } else {
                            findViewById<TextView>(R.id.commentNumTv).text = "全部评论(0)"
                        }

                        //刷新列表
                        if (respSayCommentListBean.data != null && respSayCommentListBean.data.records != null && !respSayCommentListBean.data.records.isNullOrEmpty()) {
                            // Records are appended, never replaced; a REFRESH starts from the list
                            // cleared before the request.
                            sayCommentList.addAll(respSayCommentListBean.data.records)
                            sayCommentAdapter!!.refresh(sayCommentList)
                        }

                    }


                    // REFRESH just ends the refresh; for LOADMORE a page with records ends
                    // normally, while an empty page, a null body or a non-zero code ends paging in
                    // the no-more-data state, and in those cases mPage keeps the advanced value.
                    if (refreshState == RefreshState.REFRESH) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        if (respSayCommentListBean != null && respSayCommentListBean.code == 0 && respSayCommentListBean.data != null && respSayCommentListBean.data.records != null && !respSayCommentListBean.data.records.isNullOrEmpty()) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        } else {
                            //显示 没有更多数据了
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            })
    }

    /**
     * Praises the content; on code 0 sets okPraise to 2, shows the checked icon, adds one to
     * numPraiseReal, updates the label and posts SayPraiseEvent with id_2 and the new count for
     * any EventBus subscribers.
     */
    private fun addJssUserPraise() {
        RetrofitFactory.getFactory().createService()
            .addJssUserPraise(AppJsContentPraiseBean(id_2))
            .compose<RespBaseInfo>(this@SayDetailActivity.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        //点赞 1未点赞 2点赞
                        okPraise = 2
                        findViewById<ImageView>(R.id.praiseIv).setImageResource(R.drawable.icon_say_praise_check)

                        numPraiseReal += 1
                        findViewById<TextView>(R.id.praiseTv).text = "${numPraiseReal}赞"

                        // The count is posted as a string, e.g. 7 becomes "7".
                        EventBus.getDefault().post(SayPraiseEvent(id_2, numPraiseReal.toString()))
                    } else {
                        if (respBaseInfo?.message != null && !respBaseInfo.message.isNullOrBlank()) {
                            ToastUtil.showShort(this@SayDetailActivity, respBaseInfo?.message)
                        }
                    }
                }
            })
    }

    /**
     * Removes the praise; on code 0 sets okPraise to 1, shows the unchecked icon, subtracts one
     * from numPraiseReal (5 becomes 4), updates the label and posts SayUnPraiseEvent with the new
     * count.
     */
    private fun delJssUserPraise() {
        RetrofitFactory.getFactory().createService()
            .delJssUserPraise(AppJsContentPraiseBean(id_2))
            .compose<RespBaseInfo>(this@SayDetailActivity.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        //点赞 1未点赞 2点赞
                        okPraise = 1
                        findViewById<ImageView>(R.id.praiseIv).setImageResource(R.drawable.icon_say_praise_un_check)

                        numPraiseReal -= 1
                        findViewById<TextView>(R.id.praiseTv).text = "${numPraiseReal}赞"

                        EventBus.getDefault()
                            .post(SayUnPraiseEvent(id_2, numPraiseReal.toString()))
                    } else {
                        if (respBaseInfo?.message != null && !respBaseInfo.message.isNullOrBlank()) {
                            ToastUtil.showShort(this@SayDetailActivity, respBaseInfo?.message)
                        }
                    }
                }
            })
    }

    /**
     * Collects the content; on code 0 sets okCollection to 2, shows the checked icon and posts
     * SayCollectEvent with id_2. A failure changes nothing and a non-zero code toasts the message.
     */
    private fun addJssUserCollection() {
        RetrofitFactory.getFactory().createService()
            .addJssUserCollection(AppJsContentPraiseBean(id_2))
            .compose<RespBaseInfo>(this@SayDetailActivity.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        //文章 1未收藏 2收藏
                        okCollection = 2
                        findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_say_check)

                        EventBus.getDefault().post(SayCollectEvent(id_2))
                    } else {
                        if (respBaseInfo?.message != null && !respBaseInfo.message.isNullOrBlank()) {
                            ToastUtil.showShort(this@SayDetailActivity, respBaseInfo?.message)
                        }
                    }
                }
            })
    }

    /**
     * Removes the collection; on code 0 sets okCollection to 1, shows the unchecked icon and posts
     * SayUnCollectEvent with id_2.
     */
    private fun delJssUserCollection() {
        RetrofitFactory.getFactory().createService()
            .delJssUserCollection(AppJsContentPraiseBean(id_2))
            .compose<RespBaseInfo>(this@SayDetailActivity.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        //文章 1未收藏 2收藏
                        okCollection = 1
                        findViewById<ImageView>(R.id.collectIv).setImageResource(R.drawable.icon_collect_say_un_check)

                        EventBus.getDefault().post(SayUnCollectEvent(id_2))
                    } else {
                        if (respBaseInfo?.message != null && !respBaseInfo.message.isNullOrBlank()) {
                            ToastUtil.showShort(this@SayDetailActivity, respBaseInfo?.message)
                        }
                    }
                }
            })
    }

    /**
     * Requests page 1 with size 20 only to read data.total and refresh the count label; the
     * records are ignored and neither sayCommentList nor mPage changes.
     */
    fun getCommentTotal() {
        var appJsCommentListBean = AppJsCommentListBean(
            "1", "20", id_2
        )
        RetrofitFactory.getFactory().createService()
            .jssUserCommentList(appJsCommentListBean)
            .compose<RespSayCommentListBean>(this@SayDetailActivity.bindToLifecycle<RespSayCommentListBean>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSayCommentListBean>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {}

                override fun onSuccess(respSayCommentListBean: RespSayCommentListBean?) {
                    if (respSayCommentListBean != null && respSayCommentListBean.code == 0) {
                        if (respSayCommentListBean.data?.total != null) {
                            findViewById<TextView>(R.id.commentNumTv).text =
                                "全部评论(" + respSayCommentListBean.data.total + ")"
                        } else {
                            findViewById<TextView>(R.id.commentNumTv).text = "全部评论(0)"
                        }
                    }
                }
            })
    }

    /**
     * Posts content as a new comment on id_2; on code 0 clears the input, which also makes the
     * text watcher hide send and show the icons, and reloads the list from page 1 so the new
     * comment appears.
     */
    private fun addJssUserComment(content: String?) {

        var addJsCommentBean = AddJsCommentBean(
            content, id_2
        )
        RetrofitFactory.getFactory().createService()
            .addJssUserComment(addJsCommentBean)
            .compose<RespBaseInfo>(this@SayDetailActivity.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        findViewById<EditText>(R.id.commentEt).setText("")
                        // A full reload also refreshes the total label and drops any pages loaded
                        // so far.
                        jssUserCommentList(RefreshState.REFRESH)
                    } else {
                        if (respBaseInfo?.message != null && !respBaseInfo.message.isNullOrBlank()) {
                            ToastUtil.showShort(this@SayDetailActivity, respBaseInfo?.message)
                        }
                    }
                }
            })
    }

    /**
     * Deletes a comment by its id; on code 0 removes the row at index from sayCommentList, redraws
     * the list and refreshes the count label. index is the adapter position captured when the row
     * was bound.
     */
    private fun delJssUserComment(id: String, index: Int) {
        RetrofitFactory.getFactory().createService()
            .delJssUserComment(DealJsCommentBean(id))
            .compose<RespBaseInfo>(this@SayDetailActivity.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        if (sayCommentList[index] != null) {
                            //删除指定索引的元素
                            sayCommentList.removeAt(index)
                            // The whole adapter is refreshed from the list, so rows after the
                            // removed one move up by one.
                            sayCommentAdapter!!.refresh(sayCommentList)

                            // The count comes from a fresh page-1 request rather than being
                            // decremented locally.
                            getCommentTotal()
                        }
                    } else {
                        if (respBaseInfo?.message != null && !respBaseInfo.message.isNullOrBlank()) {
                            ToastUtil.showShort(this@SayDetailActivity, respBaseInfo?.message)
                        }
                    }
                }
            })
    }

    /**
     * Praises one comment; on code 0 mutates the bound model in place to "2" and raises its count
     * string by one ("4" becomes "5", null becomes "1"), then redraws only that position.
     */
    fun addJssUserCommentPraise(
        model: RespSayCommentListBean.Data.Record,
        position: Int
    ) {
        RetrofitFactory.getFactory().createService()
            .addJssUserCommentPraise(AddJsUserCommentBean(model.id))
            .compose<RespBaseInfo>(this@SayDetailActivity.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        //点赞 1未点赞 2点赞
                        model.okPraise = "2"
                        model.numPraiseReal = ((model.numPraiseReal ?: "0").toInt() + 1).toString()
                        sayCommentAdapter!!.notifyItemChanged(position)
                    } else {
                        if (respBaseInfo?.message != null && !respBaseInfo.message.isNullOrBlank()) {
                            ToastUtil.showShort(this@SayDetailActivity, respBaseInfo?.message)
                        }
                    }
                }
            })
    }

    /**
     * Removes a comment's praise; on code 0 sets the model's okPraise to "1", lowers its count
     * string by one ("5" becomes "4"), and redraws only that position.
     */
    fun delJssUserCommentPraise(
        model: RespSayCommentListBean.Data.Record,
        position: Int
    ) {
        RetrofitFactory.getFactory().createService()
            .delJssUserCommentPraise(AddJsUserCommentBean(model.id))
            .compose<RespBaseInfo>(this@SayDetailActivity.bindToLifecycle<RespBaseInfo>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this@SayDetailActivity) {
                override fun onFail(e: ApiException?) {
                }

                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        //点赞 1未点赞 2点赞
                        model.okPraise = "1"
                        model.numPraiseReal = ((model.numPraiseReal ?: "0").toInt() - 1).toString()
                        sayCommentAdapter!!.notifyItemChanged(position)
                    } else {
                        if (respBaseInfo?.message != null && !respBaseInfo.message.isNullOrBlank()) {
                            ToastUtil.showShort(this@SayDetailActivity, respBaseInfo?.message)
                        }
                    }
                }
            })
    }

    /**
     * Holds the popup currently shown so its own click handler can dismiss it; each
     * showdelCommentWindow call replaces it with a new window.
     */
    private var popWindow: ChooseDelSayCommentWindow? = null

    /**
     * Builds a delete popup for the comment id and row index; only a click whose view id is
     * cameraTv sends the delete request and dismisses the popup, and other ids do nothing in this
     * handler.
     */
    fun showdelCommentWindow(id: String, index: Int) {
        popWindow = ChooseDelSayCommentWindow(this) { v ->
            when (v.id) {
                R.id.cameraTv -> {
                    delJssUserComment(id, index)
                    popWindow!!.dismiss()
                }
            }
        }
        //设置弹窗大小
        popWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Width and height both match the parent, so the popup fills the screen.
        popWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
        //显示弹窗的位置
        popWindow?.showAtLocation(
            findViewById<LinearLayout>(R.id.sayDetailAllLl),
            Gravity.CENTER,
            0,
            -ToolUtils.getNavigationBarHeightIfRoom(this)
        )
    }

}
