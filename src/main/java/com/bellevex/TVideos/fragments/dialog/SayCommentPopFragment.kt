/*
 * Shows a dialog that lists the comments for one item, identified by id_2, and lets the user page
 * through them, post, praise and delete. initData reads the id argument and loads page 1.
 * Scrolling to the end then loads more pages of 20 into sayCommentList, which backs the adapter
 * built in initView. Each server call runs on an IO thread and reports back on the main thread.
 * Praise, delete and post change local state only when the server answers with code 0: posting
 * reloads from page 1, deleting removes the row locally and then refetches page 1 just for the
 * total, and praising flips the row's flag and count in place.
 */
package com.bellevex.TVideos.fragments.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RefreshState
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespSayCommentListBean
import com.bellevex.JswApp.entity.requestbean.AddJsCommentBean
import com.bellevex.JswApp.entity.requestbean.AddJsUserCommentBean
import com.bellevex.JswApp.entity.requestbean.AppJsCommentListBean
import com.bellevex.JswApp.entity.requestbean.DealJsCommentBean
import com.bellevex.JswApp.fragments.dialog.BaseDialogFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.bellevex.JswApp.views.popwindow.ChooseDelSayCommentWindow
import com.bellevex.JswApp.views.smartRefreshLayout.SmartRefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.api.RefreshLayout
import com.bellevex.JswApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SayCommentPopFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * The setter is exposed to Java callers under the name setId. Holds the id sent with every
     * list, total and post request, and stays empty until initData reads the arguments.
     */
    @set:JvmName("setId")
    var id_2 = ""

    /**
     * Page number of the last list request. It is 1 after a refresh, goes up by one before each
     * load-more, and goes back down if that request fails.
     */
    var mPage = 1
    /**
     * Backing list shared with the adapter. Refresh and delete edit it in place and then hand it
     * back to the adapter through refresh.
     */
    private var sayCommentList: MutableList<RespSayCommentListBean.Data.Record> = mutableListOf()

    private lateinit var sayCommentAdapter: BaseRecyclerAdapter<RespSayCommentListBean.Data.Record>

    /**
     * Builds a new fragment rather than configuring this one. The id is stored under "id" in the
     * new fragment's arguments, which is where initData looks for it.
     */
    fun newInstance(id: String): SayCommentPopFragment {
        val frag = SayCommentPopFragment()
        val args = Bundle()
        args.putString("id", id)
        frag.arguments = args
        return frag
    }

    override fun getContentView(): Int {
        return R.layout.pop_say_comment
    }

    override fun initView() {

        // Resizing the activity window when the keyboard opens keeps the comment input and the
        // send button above the keyboard.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)


        sayCommentAdapter = object : BaseRecyclerAdapter<RespSayCommentListBean.Data.Record>(
            sayCommentList, R.layout.item_say_comment, null
        ) {
            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespSayCommentListBean.Data.Record,
                position: Int
            ) {

                // The spacer view is shown only above the first row.
                if (position == 0) {
                    holder?.findViewById<View>(R.id.spaceLine)!!.visibility =
                        View.VISIBLE
                } else {
                    holder?.findViewById<View>(R.id.spaceLine)!!.visibility =
                        View.GONE
                }

                GlideImageLoader().displayCircleCrop(
                    activity,
                    model.userPhoto,
                    holder?.findViewById<ImageView>(R.id.avatarIv)!!
                )
                holder.text(R.id.userNameTv, model.userName ?: "")

                holder.text(R.id.praiseNumTv, model.numPraiseReal ?: "0")
                // okPraise "2" marks a comment the current user has praised. Any other value, null
                // included, is shown and handled as not praised.
                if (model.okPraise == "2") {
                    holder.image(R.id.praiseIv, R.drawable.icon_say_comment_praise_check)
                } else {
                    holder.image(R.id.praiseIv, R.drawable.icon_say_comment_praise_un_check)
                }
                holder.text(R.id.contentTv, model.content ?: "")

                holder.text(R.id.addressTv, model.commentTimeStr ?: "")


                // The position captured here is the one the praise callbacks later pass to
                // notifyItemChanged.
                holder.findViewById<View>(R.id.praiseLl).setOnClickListener {
                    ToolUtils.HideKeyboard(holder.findViewById<View>(R.id.praiseLl))
                    if (model.okPraise == "2") {
                        delJssUserCommentPraise(model, position)
                    } else {
                        addJssUserCommentPraise(model, position)
                    }
                }
                // Only the author of a comment may delete it
                holder.findViewById<View>(R.id.contentTv).setOnClickListener {
                    // Tapping the text of someone else's comment, or tapping while no user is
                    // logged in, does nothing.
                    if (App.instance.user_2 != null) {
                        if (model.userId == App.instance.user_2!!.id) {
                            showdelCommentWindow(model.id!!, position)
                        }
                    }
                }

            }

        }

        requireView().findViewById<RecyclerView>(R.id.commentRv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.commentRv).adapter = sayCommentAdapter
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.sendTv).setOnClickListener(this)
        // Pull-to-refresh is disabled, so onRefresh below never needs a body, and only load-more
        // paging reaches the server from this layout.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    jssUserCommentList(RefreshState.LOADMORE)
                }

            }
        )

    }

    override fun initData() {
        if (arguments != null) {
            // If the bundle has no "id" entry, the !! throws here.
            id_2 = arguments!!.getString("id")!!
        }
        // First load: clears the list and requests page 1. The callbacks call refresh on
        // sayCommentAdapter, so this relies on initView having assigned that lateinit adapter
        // first.
        jssUserCommentList(RefreshState.REFRESH)
    }

    private var popWindow: ChooseDelSayCommentWindow? = null
    override fun onClick(v: View?) {
        // Repeated taps inside the ButtonUtils window are ignored, which keeps a double tap on
        // send from posting the same comment twice.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        ToolUtils.HideKeyboard(v)
        when (v?.id) {
            R.id.closeIv -> {
                dismiss()
            }

            R.id.sendTv -> {
                // Whitespace-only input is rejected with a toast and no request is made. Non-blank
                // text is sent exactly as typed, without trimming.
                if (requireView().findViewById<EditText>(R.id.commentEt).text.toString().isBlank()) {
                    ToastUtil.showShort(activity, "评论不能为空")
                    return
                }
                addJssUserComment(requireView().findViewById<EditText>(R.id.commentEt).text.toString())
            }
        }
    }


    private fun addJssUserCommentPraise(model: RespSayCommentListBean.Data.Record, position: Int) {
        RetrofitFactory.getFactory()
            .createService()
            .addJssUserCommentPraise(AddJsUserCommentBean(model.id))
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null) {
                        if (t.code == 0) {
                            model.okPraise = "2"
                            // A null numPraiseReal counts as "0". For example, "5" becomes "6".
                            // The count only changes after the server confirms, not when tapped.
                            model.numPraiseReal = ((model.numPraiseReal ?: "0").toInt() + 1).toString()
                            sayCommentAdapter.notifyItemChanged(position)
                        } else {
                            // A non-zero code shows the server message as a toast when there is
                            // one. onFail is empty, so a failed praise request changes nothing on
                            // screen.
                            if (!t.message.isNullOrBlank()) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }

                    }
                }


                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun delJssUserCommentPraise(model: RespSayCommentListBean.Data.Record, position: Int) {
        RetrofitFactory.getFactory()
            .createService()
            .delJssUserCommentPraise(AddJsUserCommentBean(model.id))
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null) {
                        if (t.code == 0) {
                            // Mirrors the praise path: the flag goes back to "1" and the count
                            // drops by one, so "6" becomes "5".
                            model.okPraise = "1"
                            model.numPraiseReal = ((model.numPraiseReal ?: "0").toInt() - 1).toString()
                            sayCommentAdapter.notifyItemChanged(position)
                        } else {
                            if (!t.message.isNullOrBlank()) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }

                    }
                }


                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun jssUserCommentList(refreshState: RefreshState) {
        // A refresh empties the list before the request is sent, so rows from earlier pages are
        // gone even if this request later fails.
        if (refreshState == RefreshState.REFRESH) {
            sayCommentList.clear()

            mPage = 1
        } else {
            mPage += 1
        }
        RetrofitFactory.getFactory()
            .createService()
            .jssUserCommentList(
                AppJsCommentListBean(mPage.toString(), "20", id_2)
            )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSayCommentListBean>(activity) {
                override fun onSuccess(t: RespSayCommentListBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data?.total != null) {
                                // total is joined to the suffix as text, so a total of "12" is
                                // shown as "12" followed by the suffix.
                                requireView().findViewById<TextView>(R.id.commentNumTv).text = t.data.total + "条评论"
                            }
                            // Records are appended, so pages build up in order. An empty or
                            // missing page leaves both the list and the adapter untouched.
                            if (t.data != null && !t.data.records.isNullOrEmpty()) {
                                sayCommentList.addAll(t.data.records)
                                sayCommentAdapter.refresh(sayCommentList)
                            }

                        }
                    }

                    // This runs even when the body is null or the code is non-zero, so the empty
                    // or content state follows whatever the list already holds.
                    if (sayCommentList.isEmpty()) {
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无评论")
                    } else {
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    }

                    if (refreshState == RefreshState.REFRESH)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    else {
                        // A load-more that returns a non-zero code or no records ends paging in
                        // the no-more-data state. Unlike onFail, mPage is not rolled back in this
                        // case.
                        if (null != t && t.code == 0 && null != t.data && !t.data.records.isNullOrEmpty()) {
                            //正常逻辑
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        } else {
                            //提示没有更多数据
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        }
                    }

                }

                override fun onFail(e: ApiException?) {
                    if (sayCommentList.isEmpty()) {
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无评论")
                    } else {
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    }
                    // Redraws from the list as it stands, which after a refresh has already been
                    // cleared.
                    sayCommentAdapter.refresh(sayCommentList)

                    if (refreshState == RefreshState.REFRESH)
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    else {
                        // Rolls back the increment made before the request, so the next load-more
                        // asks for the same page again.
                        mPage -= 1
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                }
            })
    }


    private fun delJssUserComment(id: String, position: Int) {

        RetrofitFactory.getFactory()
            .createService()
            .delJssUserComment(DealJsCommentBean(id))
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null) {
                        if (t.code == 0) {

                            // position is the index bound when the row was drawn. Removing it
                            // shifts every later row up by one.
                            if (sayCommentList[position] != null) {
                                sayCommentList.removeAt(position)
                                sayCommentAdapter.refresh(sayCommentList)

                                // Only the count text and the empty or content state are updated
                                // from the server. The local list is not reloaded.
                                getCommentTotal()

                            }


                        } else {
                            if (!t.message.isNullOrBlank()) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }

                    }
                }


                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun addJssUserComment(content: String) {
        // The field is cleared only after the server accepts the comment, so the typed text is
        // kept if the send fails.
        RetrofitFactory.getFactory()
            .createService()
            .addJssUserComment(AddJsCommentBean(content, id_2))
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(activity) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null) {
                        if (t.code == 0) {
                            requireView().findViewById<EditText>(R.id.commentEt).setText("")
                            // A successful post reloads from page 1, which clears the list and
                            // resets mPage. Where the new comment appears depends on the order the
                            // server returns.
                            jssUserCommentList(RefreshState.REFRESH)

                        } else {
                            if (!t.message.isNullOrBlank()) {
                                ToastUtil.showShort(activity, t.message)
                            }
                        }

                    }
                }


                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * Requests page 1 only to read total. Its records are ignored and sayCommentList is not
     * changed, and a missing total shows a count of 0 with the empty state.
     */
    fun getCommentTotal() {
        RetrofitFactory.getFactory()
            .createService()
            .jssUserCommentList(
                AppJsCommentListBean("1", "20", id_2)
            )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespSayCommentListBean>(activity) {
                override fun onSuccess(t: RespSayCommentListBean?) {
                    if (t != null) {
                        if (t.code == 0) {
                            if (t.data?.total != null) {
                                requireView().findViewById<TextView>(R.id.commentNumTv).text = t.data.total + "条评论"
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

                            } else {
                                requireView().findViewById<TextView>(R.id.commentNumTv).text = "0" + "条评论"
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无评论")

                            }

                        }
                    }

                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    fun showdelCommentWindow(id: String, position: Int) {
        // When the fragment is not attached, activity is null, popWindow stays null and nothing is
        // shown.
        popWindow = activity?.let {
            ChooseDelSayCommentWindow(
                it,
                onItemClickListener = fun(v: View) {
                    when (v.id) {

                        // Only the view with this id starts a deletion, and other clicks inside
                        // the window are ignored. The window closes as soon as the request is
                        // started, before the server replies.
                        R.id.chooseCameraTv -> {
                            delJssUserComment(id, position)
                            popWindow!!.dismiss()
                        }
                    }
                })
        }
        if (popWindow != null) {
            // The window fills the screen so that it covers the whole dialog.
            popWindow?.width = ViewGroup.LayoutParams.MATCH_PARENT
            popWindow?.height = ViewGroup.LayoutParams.MATCH_PARENT

            // Centered on the dialog's root layout and moved up by the navigation bar height when
            // the screen has room for one.
            popWindow?.showAtLocation(
                requireView().findViewById<LinearLayout>(R.id.sayCommentLl), Gravity.CENTER, 0,
                -ToolUtils.getNavigationBarHeightIfRoom(activity)
            )
        }
    }
}
