/*
 * Binds each navigation entry to the item_navigation layout. Its name goes into navigationTv, and
 * its image URL is loaded into navigationIv through GlideImageLoader using the fragment's
 * activity. Item clicks go to the listener passed to the base adapter.
 */
package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespNavigationBean

class NavigationAdapter(
    private val fragment: MainFragment,
    dataList: List<RespNavigationBean.DataBean>,
    l: AdapterView.OnItemClickListener?
) : BaseRecyclerAdapter<RespNavigationBean.DataBean?>(dataList, R.layout.item_navigation, l) {
    override fun onBindViewHolder(
        holder: SmartViewHolder?,
        model: RespNavigationBean.DataBean?,
        position: Int
    ) {
        // A null name is shown as empty text.
        holder?.text(R.id.navigationTv, model!!.name ?: "")
        val view: View? = holder?.findViewById(R.id.navigationIv)
        GlideImageLoader().displayImageView(
            fragment.activity,
            model?.imageUrl,
            view as ImageView
        )
    }


}
