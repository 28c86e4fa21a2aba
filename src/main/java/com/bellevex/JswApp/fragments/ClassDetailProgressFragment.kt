/*
 * Shows study progress for one sku as a short list: a written-exam card and, when hasMeet is set,
 * an interview card, each with title, percentage, hours and a progress bar. initView reads the
 * arguments and builds an adapter over the shared list, then initData calls getList. getList
 * fetches progress on an io thread and, on the main thread, rebuilds that list and refreshes the
 * adapter. The loading layout is switched to content, empty, or a no-network state whose retry
 * calls getList again, so initView must run before any fetch.
 */
package com.bellevex.JswApp.fragments

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.ClassDurationBean
import com.bellevex.JswApp.entity.ClassProgressBean
import com.bellevex.JswApp.utils.BigDecimalUtils
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.math.RoundingMode

class ClassDetailProgressFragment : BaseFragment(), AdapterView.OnItemClickListener {
    private var skuId = ""
    private var hasMeet = false
    var list: MutableList<ClassProgressBean> = ArrayList()
    var adapter: BaseRecyclerAdapter<ClassProgressBean>? = null

    /**
     * Called on an existing instance but returns a new fragment; the "skuId" and "hasMeet" keys
     * stored here are the ones initView reads back.
     */
    fun newInstance(skuId: String, hasMeet: Boolean): ClassDetailProgressFragment {
        val fragment = ClassDetailProgressFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        bundle.putBoolean("hasMeet", hasMeet)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_written
    }

    override fun initImmersionBar() {}

    override fun initView() {

        // Absent keys leave the defaults in place, so without arguments only the written card is
        // built.
        if (arguments?.get("skuId") != null)
            skuId = arguments?.get("skuId") as String
        if (arguments?.get("hasMeet") != null)
            hasMeet = arguments?.get("hasMeet") as Boolean
        requireView().findViewById<RecyclerView>(R.id.writtenRv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.writtenRv).isNestedScrollingEnabled = false
        adapter = object : BaseRecyclerAdapter<ClassProgressBean>(list, R.layout.item_mine_study_record, this) {
            override fun onBindViewHolder(we: SmartViewHolder?, model: ClassProgressBean?, position: Int) {
                we?.text(R.id.studyClassTv, model?.title)
                we?.text(
                    R.id.studyNumTv, when {
                        // Percentage is a fraction string: "0.1234" becomes 12.34 after scaling by
                        // 100 and rounding half up to two places. Null, zero or negative values
                        // show "0.00%".
                        model?.percentage != null && model.percentage!!.toDouble() > 0 -> "${
                            BigDecimal(model.percentage!!.toDouble() * 100).setScale(2, RoundingMode.HALF_UP)
                        }%"
                        else -> "0.00%"
                    }
                )
                // The duration string is divided by 3600 to two places through BigDecimalUtils and
                // shown with the 小时 suffix.
                we?.text(
                    R.id.studyTimeTv,
                    "${BigDecimalUtils.div(model?.duration, "3600", 2)}小时"
                )
                (we?.findViewById(R.id.progressBar) as ProgressBar).progress = if (model?.percentage != null && model.percentage!!.toDouble() > 0) {
                    // toInt truncates, so the bar can sit below the text: "0.1299" shows 12.99%
                    // but a progress of 12.
                    BigDecimal.valueOf(model.percentage!!.toDouble()).multiply(BigDecimal(100)).toInt()
                } else {
                    0
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.writtenRv).adapter = adapter
        // Guarded because a layout may lack loadingLayout; the list shows as content right away,
        // before data arrives.
        if (requireView().findViewById<MultipleStatusView>(R.id.loadingLayout) !=null)
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()

    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.hintTv).visibility = View.VISIBLE
        getList()
    }

    /**
     * bindToLifecycle ties the request to this fragment's lifecycle, and observeOn moves the
     * callbacks to the main thread because they touch views.
     */
    fun getList() {
        RetrofitFactory.getFactory().createService()
            .getProgressAndDuration(skuId).compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ClassDurationBean>(activity) {
                // A null response changes nothing, so the loading layout keeps its current state.
                override fun onSuccess(e: ClassDurationBean?) {
                    if (e != null) {
                        if (e.code == 0) {
                            if (e.data != null){
                                // Clearing first keeps a retry from stacking duplicate cards. The
                                // adapter was built on this same list instance before refresh is
                                // called.
                                list.clear()
                                var bean = ClassProgressBean()
                                bean.title = "笔试学习卡"
                                // Null fields fall back to "0.00" and "0", which the adapter
                                // renders as 0.00% and a zero bar.
                                bean.percentage = if (e.data.percentage != null) e.data.percentage else "0.00"
                                bean.duration = if (e.data.grossDuration != null) e.data.grossDuration else "0"
                                list.add(bean)
                                // The interview card is added only when hasMeet came in through
                                // the arguments, giving a list of one or two rows.
                                if (hasMeet){
                                    bean = ClassProgressBean()
                                    bean.title = "面试学习卡"
                                    bean.percentage = if (e.data.percentageMeet != null) e.data.percentageMeet else "0.00"
                                    bean.duration = if (e.data.grossDurationMeet != null) e.data.grossDurationMeet else "0"
                                    list.add(bean)
                                }
                                adapter?.refresh(list)
                                if (requireView().findViewById<MultipleStatusView>(R.id.loadingLayout) !=null)
                                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
                            }else{
                                if (requireView().findViewById<MultipleStatusView>(R.id.loadingLayout) !=null)
                                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                            }
                        } else {
                            // A non-zero code toasts the server message if there is one, then
                            // shows the empty state.
                            if (e.message != null)
                                ToastUtil.showShort(activity, e.message)
                            if (requireView().findViewById<MultipleStatusView>(R.id.loadingLayout) !=null)
                                requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty()
                        }
                    }
                }

                // Any transport or API failure offers a retry that re-runs the whole fetch and
                // rebuild.
                override fun onFail(e: ApiException?) {
                    if (requireView().findViewById<MultipleStatusView>(R.id.loadingLayout) !=null)
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showNoNetwork { getList() }
                }

            })
    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {

    }

    /**
     * The adapter receives this fragment as its item listener, but taps on a card do nothing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }


}
