/*
 * Shows the courses related to one course, identified by the skuId argument, in a vertical list.
 * newInstance packs the skuId into the arguments, and initView reads it back and builds the row
 * adapter over the shared list. getAboutList then loads the related courses into that same list.
 * Because the adapter, setList, getAboutList and onItemClick all work on that one list, a tapped
 * position always matches the row on screen. getAboutList reads skuId, so it relies on initView
 * having stored it first.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespUpdateClassBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class RePlayRecordingAboutFragment : BaseFragment(), AdapterView.OnItemClickListener {
    var adapter: BaseRecyclerAdapter<RespUpdateClassBean.DataBean>? = null
    /**
     * Stays empty unless the arguments carry a "skuId" entry, and the request in getAboutList
     * sends it as is.
     */
    private var skuId = ""
    @JvmField
    var list: MutableList<RespUpdateClassBean.DataBean>? = ArrayList()
    /**
     * It is an instance method, so a fragment is needed to call it, but it returns a new fragment
     * whose arguments hold only the given skuId.
     */
    fun newInstance(skuId: String): RePlayRecordingAboutFragment {
        val fragment = RePlayRecordingAboutFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        fragment.arguments = bundle
        return fragment
    }

    override fun initView() {
        val arguments = arguments
        if (arguments != null) {
            if (arguments["skuId"] != null) skuId = arguments["skuId"] as String
        }
        requireView().findViewById<RecyclerView>(R.id.classRv).setLayoutManager(LinearLayoutManager(activity))
        // This fragment is passed in as the item click listener, so taps on a row reach
        // onItemClick with the row's position.
        adapter = object : BaseRecyclerAdapter<RespUpdateClassBean.DataBean>(list, R.layout.item_about_course, this@RePlayRecordingAboutFragment) {
                override fun onBindViewHolder(holder: SmartViewHolder, model: RespUpdateClassBean.DataBean, position: Int) {
                    GlideImageLoader().displayRoundedCornersTransformation(activity!!, holder.findViewById(R.id.backgroundIv) as ImageView, model.getImage(), 5f, RoundedCornersTransformation.CornerType.ALL)
                    holder.text(R.id.backgroundIv, (position + 1).toString() + "")
                    if (model.getSkuName() != null) holder.text(R.id.nameTv, model.getSkuName()) else holder.text(R.id.nameTv, "")
                    // Type "8" courses show a zero price, and the button reads "进入班级" or "0元加入"
                    // depending on whether the user already bought it.
                    if (model.getSpuType() == "8") { //仅此种课程，不可购买
                        if (model.isAsBuyer()) holder.text(R.id.buyTv, "进入班级") else holder.text(R.id.buyTv, "0元加入")
                        holder.text(R.id.nowSaleTv, "¥0.00")
                    } else {
                        holder.text(R.id.buyTv, "立刻购买")
                        if (model.getPriceSale() != null) holder.text(R.id.nowSaleTv, "¥" + model.getPriceSale()) else holder.text(R.id.nowSaleTv, "¥")
                    }
                    holder.text(R.id.timeTipsTv, "") //开课时间提示
                    // The struck-through old price covers the whole text. For example, a view
                    // price of "99" gives "¥99" with the span from 0 to 3.
                    val oldSalesprice = SpannableString("¥" + model.getPriceView())
                    oldSalesprice.setSpan(StrikethroughSpan(), 0, ("¥" + model.getPriceView()).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.text(R.id.oldSaleTv, oldSalesprice)
                    // All three avatar slots are hidden first because holders are reused, so a row
                    // with fewer teachers must not keep avatars left over from an earlier row.
                    holder.findViewById(R.id.teacherOneRv).visibility = View.GONE //头像和标签
                    holder.findViewById(R.id.teacherTwoRv).visibility = View.GONE
                    holder.findViewById(R.id.teacherThreeRv).visibility = View.GONE
                    // Each slot is shown only when the teacher list is long enough. For example,
                    // with two teachers, slots one and two load indexes 0 and 1, and slot three
                    // stays gone.
                    if (model.getTeacherList() != null && !model.getTeacherList().isEmpty()) {
                        if (model.getTeacherList().size >= 3) {
                            GlideImageLoader().displayCropCircleWithBorderTransformation(
                                activity!!, model.getTeacherList()[2].getPhotoUrl(), 1, Color.parseColor("#ffffff"), holder.findViewById(R.id.teacherThreeRv) as ImageView
                            )
                            holder.findViewById(R.id.teacherThreeRv).visibility = View.VISIBLE
                        }
                        if (model.getTeacherList().size >= 2) {
                            GlideImageLoader().displayCropCircleWithBorderTransformation(
                                activity!!, model.getTeacherList()[1].getPhotoUrl(), 1, Color.parseColor("#ffffff"), holder.findViewById(R.id.teacherTwoRv) as ImageView
                            )
                            holder.findViewById(R.id.teacherTwoRv).visibility = View.VISIBLE
                        }
                        if (model.getTeacherList().size >= 1) {
                            GlideImageLoader().displayCropCircleWithBorderTransformation(
                                activity!!, model.getTeacherList()[0].getPhotoUrl(), 1, Color.parseColor("#ffffff"), holder.findViewById(R.id.teacherOneRv) as ImageView
                            )
                            holder.findViewById(R.id.teacherOneRv).visibility = View.VISIBLE
                        }
                    }
                }
            }
        requireView().findViewById<RecyclerView>(R.id.classRv).adapter = adapter
        // The content view is shown at once with the still empty list, and the loading result
        // later replaces it or switches to the empty state.
        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        //umeng
        val map: MutableMap<String, String> = HashMap()
        // The analytics event records the row's id and name before any navigation.
        map.put("skuid", list!![position].getId())
        map.put("name", list!![position].getSkuName())
        MobclickAgent.onEvent(activity, "event246", map)
        // A bought type "8" course opens the class page with its skuId and spuType. Every other
        // case opens the course detail page with only the skuId.
        if (list!![position].getSpuType() == "8") { //仅此种课程，不可购买
            if (list!![position].isAsBuyer) { //已购买，进入班级
                startActivity(Intent(activity, MyClassDetailActivity::class.java).putExtra("skuId", list!![position].getId()).putExtra("spuType", list!![position].getSpuType()))
            } else { //未购买 进入课程详情
                startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("skuId", list!![position].getId()))
            }
        } else { //进入课程详情
            startActivity(Intent(activity, CourseDetailActivity::class.java).putExtra("skuId", list!![position].getId()))
        }
    }

    override fun initData() {
        getAboutList() //相关课程
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            else -> {
            }
        }
    }

    /**
     * Clears before adding so the list holds exactly the given data, then refreshes the adapter
     * with the same instance.
     */
    fun setList(data: List<RespUpdateClassBean.DataBean>) {
        this.list?.clear()
        this.list?.addAll(data)
        adapter?.refresh(this.list)
    }

    private fun getAboutList() { //相关课程
        // The request runs on the io scheduler, and results are observed on the main thread
        // because the callbacks touch views.
        RetrofitFactory.getFactory().createService().getSkuRelationByType(skuId, "2").compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<RespUpdateClassBean?>(activity) {
            override fun onSuccess(resp: RespUpdateClassBean?) {
                if (resp != null && resp.getCode() == 0) {
                    if (resp.getData() != null && !resp.getData().isEmpty()) {
                        list?.clear()
                        for (i in resp.getData().indices) {
                            // A row is kept if it is type "8" or not yet bought. For example, a
                            // bought course of type "3" is dropped, while a bought type "8" course
                            // stays and shows "进入班级".
                            if (resp.getData()[i].getSpuType() == "8" || !resp.getData()[i].isAsBuyer()) list?.add(resp.getData()[i])
                        }
                        // If every row was filtered out, the empty state is shown even though the
                        // server returned data.
                        if (list == null || list!!.isEmpty()) {
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无相关课程")
                        } else {
                            adapter?.refresh(list)
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                        }
                    } else {
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无相关课程")
                    }
                } else {
                    // A nonzero code is handled like an empty result, with the same empty message.
                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无相关课程")
                }
            }

            override fun onFail(e: ApiException) {
                // Failures also show the empty message, so the user sees no difference between an
                // error and having no related courses.
                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无相关课程")
            }
        })
    }

    override fun getContentView() = R.layout.fragment_online_class

    override fun initImmersionBar() {}
    override fun initListener() {}
}
