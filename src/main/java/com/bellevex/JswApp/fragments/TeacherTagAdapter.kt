package com.bellevex.JswApp.fragments

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.ListLesperiodBean

/** The teacher's tags of a class card's next lesson, one label each, in a row. */
class TeacherTagAdapter(list: List<ListLesperiodBean.TeacherTagListBean>) :
    BaseRecyclerAdapter<ListLesperiodBean.TeacherTagListBean>(list, R.layout.item_teacher_tag, null) {

    override fun onBindViewHolder(holder: SmartViewHolder?, model: ListLesperiodBean.TeacherTagListBean?, position: Int) {
        holder?.text(R.id.tagTv, model?.tagText)
    }
}
