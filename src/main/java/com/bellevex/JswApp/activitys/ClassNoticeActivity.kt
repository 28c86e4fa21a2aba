/*
 * Shows the class notices for one SKU in a list. ARouter injection fills skuId from the launching
 * intent, and getListBySkuId sends it in a request that runs on an IO thread and is handled on the
 * main thread. A successful, non-empty reply is appended to the shared list behind the adapter and
 * the adapter is refreshed. Otherwise the MultipleStatusView switches to its empty state.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.NoticeBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.umeng.analytics.MobclickAgent
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.widget.TextView
import java.util.ArrayList

class ClassNoticeActivity:BaseActivity() {

    @JvmField
    var skuId: String? = ""

    var adapter :BaseRecyclerAdapter<NoticeBean.DataBean>? = null

    /**
     * This is the same list instance the adapter is built with, so items added here show after
     * refresh.
     */
    private val list = ArrayList<NoticeBean.DataBean>()

    override fun getContentView(): Int {
        return R.layout.activity_class_notice
    }

    override fun initListener() {

    }

    override fun initView() {
        RichText.initCacheDir(this)
        // This fills skuId, which getListBySkuId reads, so it has to run before the request is
        // made.
        ARouter.getInstance().inject(this)
        setTitle("\u73ed\u7ea7\u516c\u544a")
        isVisibleBack(true, 0, this)
        findViewById<RecyclerView>(R.id.noticeRv).layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<NoticeBean.DataBean>(list, R.layout.item_class_notice, null) {
            override fun onBindViewHolder(myViewHolder: SmartViewHolder?, t: NoticeBean.DataBean?, position: Int) {
                // Only the last row shows its divider. With three notices, position 2 equals
                // list.size-1 and is VISIBLE, while rows 0 and 1 are GONE. Both branches are
                // needed because recycled rows keep their old visibility.
                if(position == (list.size-1)){
                    myViewHolder?.findViewById<View>(R.id.divider)!!.visibility = View.VISIBLE
                }else{
                    myViewHolder?.findViewById<View>(R.id.divider)!!.visibility = View.GONE
                }

                // A null noticeContent becomes an empty string, and HTML tags are stripped by
                // ToolUtils before RichText renders the text.
                RichText.fromHtml(ToolUtils.delHTMLTag(t!!.noticeContent?:""))
                    .autoFix(false)
                    .singleLoad(false)
                    .scaleType(ImageHolder.ScaleType.fit_start)
                    .size(Int.MIN_VALUE,Int.MIN_VALUE)
                    .clickable(false)
                    .into(myViewHolder?.findViewById<TextView>(R.id.tv_content)!!)

                myViewHolder?.text(R.id.tv_time,t.showStartDate?:"")

            }
        }
        findViewById<RecyclerView>(R.id.noticeRv).adapter = adapter
        // The content state shows at once; the request's result later switches it to content or
        // empty.
        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

    }

    override fun initData() {
        getListBySkuId()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_back ->{
                MobclickAgent.onEvent(this,"event309")
                finish()
            }

        }
    }

    /**
     * 获取班级公告接口
     */
    private fun getListBySkuId() {
        RetrofitFactory.getFactory().createService()
            .getListBySkuId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NoticeBean>(this){
                override fun onSuccess(t: NoticeBean?) {
                    // A null reply, a nonzero code, null data or an empty array all lead to the
                    // empty state. For example, code 0 with data [] shows empty.
                    if (t != null && t.code == 0 && t.data!=null && t.data.isNotEmpty()) {
                        list.addAll(t.data!!)

                        adapter!!.refresh(list)

                        findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                    }else{
                        findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                    }
                }

                override fun onFail(e: ApiException?) {
                    // A failed request shows the same empty state as an empty reply, with no
                    // separate error view.
                    findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                }

            })
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        // RichText state is cleared before super.onDestroy, which pairs with initCacheDir in
        // initView.
        RichText.clear(this)
        super.onDestroy()
    }

}
