package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import classcool_enterprise.zhixing.com.classcool_enterprise.utils.SPUtils

import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.RespMainTagBean
import com.bellevex.JswApp.event.GuideCloseEvent
import com.bellevex.JswApp.event.LoginSuccessEvent
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

import org.greenrobot.eventbus.EventBus

/**
 * 选择考试 (first run, a login whose user has no tag yet, or MainFragment's change of exam): the
 * exams to follow. Tapping one saves it as a logged-in account's tag, stores it as "guideId" in the
 * "jswApp" preferences and posts GuideCloseEvent, on which the home and exercise tabs load that
 * exam (ChooseGuideActivity closes on it too). Coming from a login (isLogin) the main screen is
 * made sure of and LoginSuccessEvent is posted, as the login screens do for a user who has a tag.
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

    /** A logged-in user's choice is saved to the account first, so that a later login finds it. */
    private fun chooseTag(tag: RespMainTagBean.DataBean) {
        val user = App.instance.user_2 ?: return guideChosen(tag)
        RetrofitFactory.getFactory().createService().updateUserTag(tag.id)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    if (t != null && t.code == 0) {
                        user.tag = tag.id ?: ""
                        SPUtils.setStringPreferences(this@GuideOneActivity, "jswApp", "user", Gson().toJson(user))
                        guideChosen(tag)
                    } else if (!t?.message.isNullOrEmpty()) {
                        toast(t!!.message)
                    }
                }

                override fun onFail(e: ApiException?) {
                    toast(e?.message?.takeIf { it.isNotEmpty() } ?: "网络异常，请稍后重试")
                }
            })
    }

    private fun guideChosen(tag: RespMainTagBean.DataBean) {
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
