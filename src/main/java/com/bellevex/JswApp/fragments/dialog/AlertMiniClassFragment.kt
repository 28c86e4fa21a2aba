/*
 * Shows a dialog listing the entries of a parcelable MiniClassAlertBean that is passed in the
 * arguments. initView copies bean.data into miniList, which backs a RecyclerView adapter. Each row
 * shows the entry's skuName and has a detail button. The detail button starts
 * MyClassDetailActivity with that entry's skuId and then dismisses the dialog. The close icon only
 * dismisses.
 */
package com.bellevex.JswApp.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.MiniClassAlertBean

import kotlinx.android.synthetic.main.dialog_alert_miniclass.*

class AlertMiniClassFragment : BaseDialogFragment(), View.OnClickListener {

    // The adapter receives this list by reference; clearing it before refilling stops a second
    // initView from adding the entries twice.
    private val miniList = mutableListOf<MiniClassAlertBean.DataBean>()
    private var miniAdapter: BaseRecyclerAdapter<MiniClassAlertBean.DataBean>? = null

    fun newInstance(listBean: MiniClassAlertBean): AlertMiniClassFragment {
        val fragment = AlertMiniClassFragment()
        val bundle = Bundle()
        bundle.putParcelable("listBean", listBean)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_alert_miniclass
    }

    override fun initView() {
        if (arguments != null) {
            // The !! throws if the arguments have no "listBean" parcelable.
            val bean = requireArguments().getParcelable<MiniClassAlertBean>("listBean")!!
            miniList.clear()
            bean.data.let { miniList.addAll(it) }
        }
        // The layout manager is set before the adapter, so the list can lay out its rows when it
        // gets the adapter.
        alertRl.layoutManager = LinearLayoutManager(activity)
        miniAdapter = object :
            BaseRecyclerAdapter<MiniClassAlertBean.DataBean>(
                miniList,
                R.layout.item_mini_alert,
                null
            ) {
            // Runs again each time a row is bound, and each time it replaces the click listener; a
            // null model shows an empty title and sends a null skuId.
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: MiniClassAlertBean.DataBean?,
                position: Int
            ) {
                holder?.text(R.id.topicTv, model?.skuName ?: "")
                val detailTv: View? = holder?.findViewById(R.id.detailTv)
                // The !! throws if item_mini_alert has no detailTv view.
                detailTv!!.setOnClickListener {
                    startActivity(
                        Intent(activity, MyClassDetailActivity::class.java)
                            .putExtra("skuId", model?.skuId)
                    )
                    // The dialog closes as the detail screen opens, so it is not shown when the
                    // user comes back.
                    dismiss()
                }
            }
        }
        alertRl.adapter = miniAdapter
    }

    override fun initListener() {
        closeIv.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.closeIv -> {
                dismiss()
            }
        }
    }
}
