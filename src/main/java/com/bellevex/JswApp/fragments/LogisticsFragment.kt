/*
 * Shows shipment tracking for one parcel: a header with carrier icon, state, tracking code and
 * carrier, plus a list of tracking events, and an optional notice text above them. Its fields are
 * filled from the fragment arguments in initView; initData then starts two independent network
 * requests. One request fills the notice and the other fills the header and the list. Both
 * requests run on the IO scheduler and deliver on the main thread, where their callbacks touch the
 * views through requireView.
 */
package com.bellevex.JswApp.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespExpressBean
import com.bellevex.JswApp.entity.RespOrderShippingBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.MultipleStatusView
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LogisticsFragment : BaseFragment() {
    /**
     * Filled in initView only when the arguments contain "expressCode". Otherwise it stays empty
     * and is still sent as is by expressDetailsByCode.
     */
    var expressCode = "" // 物流单号
    var expressType = "" // 物流公司
    var fragmentPosition = 0
    /**
     * Backed by list, which expressDetailsByCode clears and refills before each refresh.
     */
    var adapter: BaseRecyclerAdapter<RespExpressBean.DataBean.ListBean>? = null
    var list: MutableList<RespExpressBean.DataBean.ListBean> = ArrayList()
    override fun initView() {
        // Presence of "expressCode" is the only check. When it is present, "expressType" must also
        // be a String and "fragmentPosition" an Int, because the casts below throw otherwise, as
        // newInstance guarantees.
        if (arguments?.get("expressCode") != null) {
            expressCode = arguments?.get("expressCode") as String
            expressType = arguments?.get("expressType") as String
            fragmentPosition = arguments?.get("fragmentPosition") as Int
        }
        requireView().findViewById<RecyclerView>(R.id.rv_logistics).layoutManager =
            LinearLayoutManager(requireActivity())

        adapter = object :
            BaseRecyclerAdapter<RespExpressBean.DataBean.ListBean>(list, R.layout.item_logistics, null) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespExpressBean.DataBean.ListBean?,
                position: Int
            ) {
                // Row 0 is styled as the current event: an FF4E00 dot, dark text and the view_top
                // line hidden. Every later row gets a grey dot, grey text and a visible view_top.
                // With three events, only the first is highlighted and rows 1 and 2 look alike.
                if (position == 0) {
                    GlideImageLoader().displayCircleCrop(
                        requireActivity(),
                        R.color.color_FF4E00,
                        holder?.findViewById(R.id.riv_state) as ImageView
                    )
                    holder?.textColorId(R.id.tv_logistics, R.color.color_1A1A1A)
                    holder?.findViewById(R.id.view_top)?.visibility = View.INVISIBLE
                } else {
                    GlideImageLoader().displayCircleCrop(
                        requireActivity(),
                        R.color.color_ffcccccc,
                        holder?.findViewById(R.id.riv_state) as ImageView
                    )
                    holder?.textColorId(R.id.tv_logistics, R.color.color_999999)
                    holder?.findViewById(R.id.view_top)?.visibility = View.VISIBLE
                }
                // msg, date and time are bound the same way for every row, whatever its position.
                holder?.text(R.id.tv_logistics, model?.msg)
                holder?.text(R.id.tv_date, model?.date)
                holder?.text(R.id.tv_time, model?.time)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_logistics).adapter = adapter
    }

    override fun initData() {
        // The two calls do not wait for each other, so the notice and the tracking data can arrive
        // in either order. expressDetailsByCode uses the codes read in initView.
        getOneOrderShippingMessage()
        expressDetailsByCode()
    }

    override fun initListener() {
    }

    override fun getContentView(): Int {
        return R.layout.fragment_logistics
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View) {
    }

    // 获取关于对物流返回的引语
    fun getOneOrderShippingMessage() {
        // Bound with bindToLifecycle, unlike the details request, which is bound to DESTROY_VIEW.
        RetrofitFactory.getFactory().createService().getOneOrderShippingMessage()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespOrderShippingBean>(activity) {
                override fun onSuccess(t: RespOrderShippingBean?) {
                    if (t?.data != null) {
                        // The notice row is only ever made visible here, never hidden. It keeps
                        // its layout default when content is null or blank, or when the request
                        // fails.
                        if (t.data.content != null && !t.data.content.isBlank()) {
                            requireView().findViewById<LinearLayout>(R.id.llInformation).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvInformation).text =
                                t.data.content
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    fun expressDetailsByCode() {
        // Disposed once the view is destroyed, so the callbacks below do not run after requireView
        // would have no view to return.
        RetrofitFactory.getFactory().createService().expressDetailsByCode(expressCode, expressType)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespExpressBean>(activity) {
                override fun onSuccess(t: RespExpressBean?) {
                    if (t != null && t.data != null) {
                        // A non-empty list replaces the whole contents of the shared list before
                        // the adapter refresh. An empty or null list shows the empty state but
                        // leaves any rows from an earlier load in the list.
                        if (t.data.list != null && t.data.list.isNotEmpty()) {
                            list.clear()
                            list.addAll(t.data.list)
                            adapter?.refresh(list)
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)
                                .showContent()
                        } else {
                            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)
                                .showEmpty("暂无物流信息")
                        }
                        // The header is shown only when the response has a tracking code. Missing
                        // state or carrier then show as empty text rather than "null".
                        if (t.data.expressCode != null) {
                            GlideImageLoader().displayImageView(
                                requireActivity(),
                                t.data.icon, requireView().findViewById<ImageView>(R.id.iv_logisticsImg)
                            )
                            requireView().findViewById<TextView>(R.id.tv_order_state).text =
                                t.data.state ?: ""
                            requireView().findViewById<TextView>(R.id.tv_order_number).text =
                                t.data.expressCode ?: ""
                            requireView().findViewById<TextView>(R.id.tv_logisticsFrom).text =
                                t.data.expressType ?: ""
                            requireView().findViewById<RelativeLayout>(R.id.rl_logistics).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_logistics).visibility =
                                View.GONE
                        }

                    } else {
                        // With no data at all, the header is hidden and the empty state is shown
                        // with the same message as an empty list.
                        requireView().findViewById<RelativeLayout>(R.id.rl_logistics).visibility =
                            View.GONE
                        requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)
                            .showEmpty("暂无物流信息")
                    }
                }

                override fun onFail(e: ApiException?) {
                    // The retry action reruns only this request. A failed notice request is not
                    // repeated.
                    requireView().findViewById<MultipleStatusView>(R.id.loadingLayout)
                        .showNoNetwork {
                            expressDetailsByCode()
                        }
                }
            })
    }

    /**
     * A member function rather than a companion one, so a caller needs an existing instance. It
     * returns a new fragment whose arguments carry the three keys that initView reads, and leaves
     * the receiver unchanged.
     */
    fun newInstance(expressCode: String, expressType: String, fragmentPosition: Int): LogisticsFragment =
        LogisticsFragment().apply {
            arguments = Bundle().apply {
                putString("expressCode", expressCode)
                putString("expressType", expressType)
                putInt("fragmentPosition", fragmentPosition)
            }
        }


}
