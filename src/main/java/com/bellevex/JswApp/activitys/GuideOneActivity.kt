package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespMainTagBean
import com.bellevex.JswApp.event.GuideCloseEvent
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

import org.greenrobot.eventbus.EventBus

/**
 * 选择考试 (first run, a login whose user has no tag yet, or MainFragment's change of exam): the
 * exams to follow. Tapping one stores it as "guideId" in the "jswApp" preferences and posts
 * GuideCloseEvent, on which the home and exercise tabs load that exam (ChooseGuideActivity closes
 * on it too). Coming from a login (isLogin) the main screen is made sure of and LoginSuccessEvent
 * is posted, as the login screens do for a user who has a tag.
 */
class GuideOneActivity : BaseActivity() {
    var isLogin = false
    private val list = ArrayList<RespMainTagBean.DataBean>()
    private var adapter: BaseRecyclerAdapter<RespMainTagBean.DataBean>? = null

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        setTitle("选择考试")
        isVisibleBack(true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        actsRv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<RespMainTagBean.DataBean>(list, R.layout.item_acts_text,
            AdapterView.OnItemClickListener { _, _, position, _ -> chooseTag(list[position]) }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespMainTagBean.DataBean?, position: Int) {
                holder.text(R.id.actsItemTitleTv, model?.name ?: "")
            }
        }
        actsRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
        isLogin = intent.getBooleanExtra("isLogin", false)
        getTagList()
    }

    override fun onClick(v: View?) {
    }

    /** The exams: the top of the tag tree (no parent tag). */
    private fun getTagList() {
        RetrofitFactory.getFactory().createService().getTagTreeListById("")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespMainTagBean>(this) {
                override fun onSuccess(t: RespMainTagBean?) {
                    list.clear()
                    if (t != null && t.code == 0 && t.data != null) list.addAll(t.data)
                    adapter?.refresh(list)
                    if (list.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    loadingLayout.showNoNetwork { getTagList() }
                }
            })
    }

    private fun chooseTag(tag: RespMainTagBean.DataBean) {
        SPUtils.setStringPreferences(this, "jswApp", "guideId", tag.id)
        if (isLogin) {
            if (AppManager.getInstance().getActivity(MainActivity::class.java) == null) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            EventBus.getDefault().post(LoginSuccessEvent())
        }
        EventBus.getDefault().post(GuideCloseEvent())
        finish()
    }
}
