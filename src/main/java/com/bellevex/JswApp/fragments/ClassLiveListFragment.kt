/*
 * Shows live lessons for one skuId and liveType in a vertical list, and reports lesson counts to
 * other screens over EventBus. initView must run before initData: it reads the arguments and
 * builds the adapter over the shared list field, which the network callback later refills and
 * pushes back into that adapter. Tapping a row hands the lesson's id and the skuId to the host
 * LiveListActivity. A second request, fixed to type "3", only posts its count and never touches
 * the list.
 */
package com.bellevex.JswApp.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.LiveListActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.LiveBean
import com.bellevex.JswApp.event.InterViewLiveNumEvent
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_calss_detail_written.*

import org.greenrobot.eventbus.EventBus

class ClassLiveListFragment :  BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Created in initView; stays null until then, so the safe calls in the callbacks do nothing
     * before the view is built.
     */
    private var adapter: BaseRecyclerAdapter<LiveBean.Data>? = null
    /**
     * Both fields keep these defaults when the arguments carry no skuId.
     */
    private var skuId: String = ""
    private var liveType=  "1"

    /**
     * The same instance is given to the adapter and refilled by listMiniLesperiodNow, so clearing
     * it empties what the adapter holds.
     */
    private var list = ArrayList<LiveBean.Data>()

    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_written
    }

    override fun initImmersionBar() {

    }

    /**
     * Builds a new fragment whose arguments carry both keys that initView reads; the instance it
     * is called on is left unchanged.
     */
    fun newInstance(skuId: String,liveType:String): ClassLiveListFragment {
        val args = Bundle()
        args.putString("skuId",skuId)
        args.putString("liveType",liveType)
        val fragment = ClassLiveListFragment()
        fragment.arguments = args
        return fragment
    }
    override fun initView() {
        // liveType is only read when skuId is present, so both are taken from the arguments or
        // neither is.
        if(arguments?.get("skuId")!=null){
            skuId = arguments?.get("skuId") as String
            liveType = arguments?.get("liveType") as String
        }
        writtenRv.layoutManager = LinearLayoutManager(activity)

        writtenRv.isNestedScrollingEnabled = false

        writtenRv.itemAnimator = null

        adapter =
            object : BaseRecyclerAdapter<LiveBean.Data>(list, R.layout.item_interview_class, null) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: LiveBean.Data,
                    position: Int
                ) {
                    // These two icons are hidden for every row of this list.
                    holder?.findViewById(R.id.interviewTypeIv)!!.visibility = View.GONE
                    holder?.findViewById(R.id.zhuangtaiIv)!!.visibility = View.GONE

                    holder?.text(R.id.courseNameTv, model.lesName ?: "")
                    holder?.text(R.id.teacherTv, model.teacherName ?: "")
                    GlideImageLoader().displayCircleCrop(
                        activity,
                        model.teacherPhotoUrL,
                        holder?.findViewById(R.id.teacherIv) as ImageView
                    )

                    // Reset to hidden first because row views are recycled; the checks below can
                    // show it again, and when both flags are "1" the second text replaces the
                    // first.
                    holder!!.findViewById(R.id.stateTv).visibility = View.GONE
                    if (model.appointFlag != null && model.appointFlag == "1") {
                        holder?.text(R.id.stateTv, "预约成功")
                        holder.findViewById(R.id.stateTv).visibility = View.VISIBLE
                    }
                    if (model.lineFlag != null && model.lineFlag == "1") {
                        val diff: Long = ToolUtils.getStringToDate(model.beginDate, "yyyy-MM-dd HH:mm:ss") - App.instance.time
                        // The threshold is 1*60*30*1000 = 1,800,000 ms, which is 30 minutes. For a
                        // beginDate of 10:00:00 and an App.instance.time of 9:00, diff is
                        // 3,600,000, so the label shows. At 9:45, diff is 900,000, so it stays
                        // hidden.
                        if (diff >= 1 * 60 * 30 * 1000) {
                            //候补中
                            holder?.text(R.id.stateTv, "候补中")
                            holder.findViewById(R.id.stateTv).visibility = View.VISIBLE
                        }
                    }
                    // Each row with tags gets its own horizontal tag list. The else branch clears
                    // the adapter so a recycled row does not keep the previous item's tags.
                    if (model.tags != null && model.tags.isNotEmpty()) {
                        val layoutManager2 = LinearLayoutManager(activity)
                        layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
                        (holder?.findViewById(R.id.labelRv) as RecyclerView).layoutManager = layoutManager2
                        (holder?.findViewById(R.id.labelRv) as RecyclerView).adapter = object : BaseRecyclerAdapter<String>(model.tags, R.layout.item_interview_lesson_tag, null) {
                            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                                holder?.text(R.id.courseNameTv, model ?: "")
                            }
                        }
                    } else {
                        (holder?.findViewById(R.id.labelRv) as RecyclerView).adapter = null
                    }
                    if (model.lesperiod != null) {
                        holder?.text(
                            R.id.pingjiaTv,
                            if (model.beginDate != null) "开课时间：" + model.beginDate else ""
                        )
                        holder?.text(R.id.enterClassStudyTv, "进入直播")
                        val textView  = holder?.findViewById(R.id.enterClassStudyTv) as TextView
                        textView.setBackgroundResource(R.drawable.shape_ellipse_solid_rectangle_f86734_13)
                    }

                    // Taps on rows with no lesperiod are ignored. The cast requires the host
                    // activity to be LiveListActivity.
                    holder.findViewById(R.id.itemViewLl).setOnClickListener {
                        val lesperiod = model.lesperiod ?: return@setOnClickListener
                        (activity as LiveListActivity).getLesperiod(lesperiod.id,skuId)
                    }
                }
            }
        writtenRv.adapter = adapter

        loadingLayout.showContent()

    }

    override fun initData() {
        listMiniLesperiodNow()
    }

    @SuppressLint("CheckResult")
    private fun listMiniLesperiodNow() {
        listMiniLesperiodNow1()
        list.clear()
        RetrofitFactory.getFactory().createService().listMiniLesperiodNow(
           liveType, skuId
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<LiveBean>(activity) {
                override fun onSuccess(model: LiveBean?) {
                    if (model != null) {
                        // Data is added and the count posted only for code 0 with a non-empty
                        // list; every other reply shows the empty layout.
                        if (model.code == 0 && model.data != null && model.data.isNotEmpty()) {
                            list.addAll(model.data)
                            EventBus.getDefault().post(InterViewLiveNumEvent(liveType,list.size))
                            //正常布局
                            loadingLayout.showContent()
                        } else {
                            //空布局
                            loadingLayout.showEmpty()
                        }
                    }
                    // This runs even when model is null, so the adapter always ends up matching
                    // the list as it now stands.
                    adapter?.refresh(list)
                }

                override fun onFail(e: ApiException?) {
                    // On failure the list is still empty from the clear before the request, so the
                    // adapter is refreshed to no rows.
                    adapter?.refresh(list)
                }
            })
    }
    @SuppressLint("CheckResult")
    private fun listMiniLesperiodNow1() {
        RetrofitFactory.getFactory().createService().listMiniLesperiodNow(
            "3", skuId
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseObserver<LiveBean>(activity) {
                override fun onSuccess(model: LiveBean?) {
                    if (model != null) {
                        if (model.code == 0) {
                            if (model.data != null && model.data.isNotEmpty()) {
                                EventBus.getDefault().post(InterViewLiveNumEvent("3",model.data.size))
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
    override fun initListener() {

    }

    /**
     * Left empty; row taps are wired per item inside onBindViewHolder.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun onClick(v: View?) {

    }
}
