/*
 * Binds news records into MainFragment's news list and handles likes from a row. Each row shows
 * the title, summary, like and read counts, an optional rounded image and a like icon whose state
 * comes from isPraise. Tapping the icon either sends the user to SMS login or calls the fragment's
 * setPraise and updates the record in place, relying on fragment.newsAdapter to redraw.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView

import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespNewsBean
import com.umeng.analytics.MobclickAgent

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class MainFragmentNewsAdapter(private val fragment: MainFragment, list: List<RespNewsBean.DataBean.RecordsBean?>?, listener: AdapterView.OnItemClickListener) :

        BaseRecyclerAdapter<RespNewsBean.DataBean.RecordsBean>(list,R.layout.item_news,listener) {


        override fun onBindViewHolder(holder: SmartViewHolder?, model: RespNewsBean.DataBean.RecordsBean?, position: Int) {
                holder?.text(R.id.itemTitleTv, model!!.title ?:"")
                holder?.text(R.id.itemNewsInfoTv, model!!.descIntroduce ?:"")
                holder?.text(R.id.itemPraiseTv, "${model!!.praiseTotal}赞")
                holder?.text(R.id.itemReadTv, "${model!!.readTotal}人阅读")
                // The image view is hidden when imgUrl is null or empty and made visible again
                // otherwise, because a recycled row may still carry the state from its last item.
                if (model?.imgUrl != null && model.imgUrl.isNotEmpty()) {
                        holder?.findViewById(R.id.newsIv)!!.visibility = View.VISIBLE
                        GlideImageLoader().displayRoundedCornersTransformation(fragment.activity,holder?.findViewById(R.id.newsIv) as ImageView,
                                model.imgUrl,5f,
                                RoundedCornersTransformation.CornerType.ALL)
                } else {
                        holder?.findViewById(R.id.newsIv)!!.visibility = View.GONE
                }
                // The last row is found from fragment.newsList rather than the adapter's own list,
                // so both must hold the same records; with 5 records, position 4 hides the divider
                // and positions 0 to 3 show it.
                if (position == fragment.newsList.size - 1) {
                        holder.findViewById(R.id.ecyclerViewDividView).visibility = View.INVISIBLE
                } else {
                        holder.findViewById(R.id.ecyclerViewDividView).visibility = View.VISIBLE
                }
                if (model?.isPraise != null && model.isPraise!!) {
                        (holder.findViewById(R.id.itemPraiseIv) as ImageView).setImageResource(R.drawable.icon_praise_check)
                } else {
                        (holder.findViewById(R.id.itemPraiseIv) as ImageView).setImageResource(R.drawable.icon_praise_uncheck)
                }
                holder.findViewById(R.id.itemPraiseIv).setOnClickListener {
                        MobclickAgent.onEvent(fragment.activity, "event026")
                        // With no logged-in user, loginType is set to 1 before SmsLoginActivity
                        // opens, and no like is sent.
                        if (App.instance.user_2 == null) {
                                App.instance.loginType = 1
                                fragment.startActivity(Intent(fragment.activity, SmsLoginActivity::class.java))
                        } else if (model?.isPraise != true) {
                                fragment.setPraise(model?.id!!)
                                model?.isPraise = true
                                if (model != null) model.praiseTotal = model.praiseTotal + 1
                                fragment.newsAdapter!!.notifyDataSetChanged()
                        }
                }
        }
}
