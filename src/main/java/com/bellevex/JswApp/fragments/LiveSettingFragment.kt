package com.bellevex.JswApp.fragments

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.LiveQualityBean

/**
 * 设置 tab of the live room: the playback lines the room reports (LiveActivity passes them to
 * setData as they arrive), the line in use (isCheck) highlighted.
 */
class LiveSettingFragment : BaseFragment() {

    private val list = ArrayList<LiveQualityBean>()
    private var adapter: BaseRecyclerAdapter<LiveQualityBean>? = null

    override fun getContentView(): Int {
        return R.layout.fragment_live_setting
    }

    override fun initView() {
        val qualityRv = requireView().findViewById<RecyclerView>(R.id.qualityRv)
        qualityRv.layoutManager = LinearLayoutManager(activity)
        adapter = object : BaseRecyclerAdapter<LiveQualityBean>(list, R.layout.item_live_quality, null) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: LiveQualityBean, position: Int) {
                holder.text(R.id.descTv, model.desc)
                holder.textColorId(R.id.descTv, if (model.isCheck) R.color.color_FF4E00 else R.color.color_1A1A1A)
            }
        }
        qualityRv.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun initImmersionBar() {
    }

    override fun onClick(v: View?) {
    }

    /** Lines may arrive before the view exists; they are kept and shown once it does. */
    fun setData(data: List<LiveQualityBean>) {
        list.clear()
        list.addAll(data)
        adapter?.refresh(list)
    }
}
