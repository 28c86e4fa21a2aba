/*
 * Shows an expandable list of classes, each holding a nested list of lesson periods, and sends a
 * tapped lesson to a replay. The host activity supplies data through setList and marks the playing
 * lesson through setSelect. Both change, in place, the shared list that the outer adapter was
 * built on, then refresh it. Tapping a class row flips its isCheck flag to open or close its
 * nested list. Tapping a lesson either hands live-playback parameters to the hosting
 * RePlayActivity or opens RePlayRecordingActivity with the available video qualities. initView
 * must run before setList or setSelect, because until then adapter is null and their refresh calls
 * are skipped.
 */
package com.bellevex.JswApp.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.App
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.RePlayActivity
import com.bellevex.JswApp.activitys.RePlayRecordingActivity
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.QualityBean
import com.bellevex.JswApp.entity.RespMyClassTaskBean
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.views.MultipleStatusView

/**
 * Registered as the outer adapter's click listener in initView, so onItemClick receives taps on
 * class rows.
 */
class LiveClassFragment : BaseFragment(),OnItemClickListener{
    /**
     * Read from the "isMock" argument in initView; when true, initData shows the empty state
     * instead of the list.
     */
    private var isMock: Boolean = false
     var adapter: BaseRecyclerAdapter<RespMyClassTaskBean.DataBean>? = null
     /**
      * Backing data for the outer adapter, which is built on this same list object; setList and
      * setSelect change it in place rather than replacing it, and the lesson click handler scans
      * it to clear every selection.
      */
     var list : MutableList<RespMyClassTaskBean.DataBean> = arrayListOf()
    /**
     * Stored by setList and passed as the "skuId" extra when a recorded lesson opens
     * RePlayRecordingActivity.
     */
    var skuId : String =""
    /**
     * Builds a separate fragment whose arguments carry isMock; nothing from the receiving instance
     * is used.
     */
    fun newInstance(isMock: Boolean): LiveClassFragment {
        val fragment = LiveClassFragment()
        val bundle = Bundle()
        bundle.putBoolean("isMock", isMock)
        fragment.arguments = bundle
        return fragment
    }

    override fun initImmersionBar() {

    }

    override fun getContentView(): Int {
        return R.layout.fragment_online_class
    }

    override fun initView() {
        // With no arguments, isMock keeps its default of false.
        if (arguments!=null){
            arguments!!.getBoolean("isMock")
            isMock = arguments!!.getBoolean("isMock")
        }
        requireView().findViewById<RecyclerView>(R.id.classRv).layoutManager =
            LinearLayoutManager(activity)
        // Passing this as the click listener routes taps on class rows to onItemClick.
        adapter = object : BaseRecyclerAdapter<RespMyClassTaskBean.DataBean>(list, R.layout.item_live_class,this) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespMyClassTaskBean.DataBean, position: Int) {
                // An open class shows the check icon and its nested lesson list; a closed one
                // hides the list with GONE, so it takes no space.
                if (model.isCheck){
                    (holder.findViewById(R.id.rightIv) as ImageView).setImageResource(R.drawable.icon_live_class_check)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).visibility = View.VISIBLE
                }else{
                    (holder.findViewById(R.id.rightIv) as ImageView).setImageResource(R.drawable.icon_live_class_uncheck)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).visibility = View.GONE
                }
                holder.text(R.id.gjzbTv, model.name ?:"")
                // A new nested adapter is built on every bind, so its click handler always refers
                // to this row's model; a class with no lessons gets a null adapter, so a recycled
                // row drops the lessons it showed before.
                if (!model?.listLesperiod.isNullOrEmpty()){
                    val itemAdapter =
                        object : BaseRecyclerAdapter<RespMyClassTaskBean.DataBean.ListLesperiodBean>(model?.listLesperiod,
                            R.layout.item_live_class_item,
                            OnItemClickListener { parent, view, itemPosition, id ->
                                if (model.listLesperiod[itemPosition]?.type=="1"|| model.listLesperiod[itemPosition]?.type=="5"|| model.listLesperiod[itemPosition]?.type=="4"|| model.listLesperiod[itemPosition]?.type=="6"){
                                    // A missing playback URL only shows a toast and leaves every
                                    // selection unchanged.
                                    if (model.listLesperiod[itemPosition]?.urlLivePlayback==null){
                                        ToastUtil.showShort(activity, "回放生成中")
                                        return@OnItemClickListener
                                    }
                                    if (model.listLesperiod[itemPosition]?.urlLivePlayback != null) {
                                        // Clears the highlight on the lessons of all classes so
                                        // only the tapped one stays checked; notifyDataSetChanged
                                        // then rebinds the outer rows, which rebuilds the nested
                                        // adapters with the new flags.
                                        for (i in 0 until list.size) {
                                            for (itemModel in list[i].listLesperiod) {
                                                itemModel.isCheck = false
                                            }
                                        }
                                        model.listLesperiod[itemPosition]!!.isCheck = true
                                        adapter?.notifyDataSetChanged()
                                        //判断链接是否为空
                                        if (null != model.listLesperiod[itemPosition]?.urlLivePlayback && model.listLesperiod[itemPosition]?.urlLivePlayback!!.isNotEmpty()) {
                                            val uri: Uri = Uri.parse(model.listLesperiod[itemPosition]?.urlLivePlayback)
                                            // Each missing query parameter becomes an empty
                                            // string; for example, a URL ending in
                                            // ?roomid=A&userid=B gives roomId A, userId B, and
                                            // empty liveId and recorId.
                                            val roomId =
                                                if (uri.getQueryParameter("roomid") != null) uri.getQueryParameter("roomid")!! else ""
                                            val userId =
                                                if (uri.getQueryParameter("userid") != null) uri.getQueryParameter("userid")!! else ""
                                            val liveId =
                                                if (uri.getQueryParameter("liveid") != null) uri.getQueryParameter("liveid")!! else ""
                                            val recorId =
                                                if (uri.getQueryParameter("recordid") != null) uri.getQueryParameter(
                                                    "recordid"
                                                )!! else ""
                                            val viewToken =
                                                if (App.instance.ccToken != null) App.instance.ccToken else ""
                                            val relationId = model.listLesperiod[itemPosition].id
                                            val teacherId = if (model.listLesperiod[itemPosition]?.teacherId!=null)model.listLesperiod[itemPosition]!!.teacherId else ""
                                            val title = if (model.listLesperiod[itemPosition]?.name!=null)model.listLesperiod[itemPosition]!!.name else ""

                                            (activity as RePlayActivity).nextVideo(
                                                roomId,
                                                userId,
                                                liveId,
                                                recorId,
                                                viewToken,
                                                relationId,
                                                teacherId,
                                                title
                                            )
                                            return@OnItemClickListener
                                        }
                                    }
                                    ToastUtil.showShort(activity, "回放生成中，请稍后重试")
                                }else{
                                    // This local list shadows the field, so inside this branch
                                    // list means the quality options, not the classes.
                                    var list : ArrayList<QualityBean> = arrayListOf()
                                     // Qualities are added in the order 标清, 高清, 原画, skipping null
                                     // or empty URLs; a lesson with only urlVideoHd and
                                     // urlVideoSource yields two entries, 高清 then 原画.
                                     if (model.listLesperiod[itemPosition]?.urlVideoBd!=null &&model.listLesperiod[itemPosition]?.urlVideoBd!!.isNotEmpty()){
                                         val bean = QualityBean()
                                         bean.url = model.listLesperiod[itemPosition]?.urlVideoBd
                                         bean.title = "标清"
                                         list.add(bean)
                                     }
                                    if (model.listLesperiod[itemPosition]?.urlVideoHd!=null&&model.listLesperiod[itemPosition]?.urlVideoHd!!.isNotEmpty()){
                                        val bean = QualityBean()
                                        bean.url = model.listLesperiod[itemPosition]?.urlVideoHd
                                        bean.title = "高清"
                                        list.add(bean)
                                    }
                                    if (model.listLesperiod[itemPosition]?.urlVideoSource!=null&&model.listLesperiod[itemPosition]?.urlVideoSource!!.isNotEmpty()){
                                        val bean = QualityBean()
                                        bean.url = model.listLesperiod[itemPosition]?.urlVideoSource
                                        bean.title = "原画"
                                        list.add(bean)
                                    }
                                    // When no quality URL is usable, the tap does nothing.
                                    if (list.isNotEmpty()){
                                        // Launches the recording player with the qualities, the
                                        // lesson id and name, examType "1" and the stored skuId,
                                        // then closes the host RePlayActivity through the same
                                        // cast as above.
                                        startActivity(
                                            Intent(
                                                activity,
                                                RePlayRecordingActivity::class.java,
                                            ).putParcelableArrayListExtra("url", list).putExtra("relationId",model.listLesperiod[itemPosition]?.id)
                                                .putExtra("title",model.listLesperiod[itemPosition]?.name).putExtra("examType","1").putExtra("skuId",skuId)
                                        )
                                        (activity as RePlayActivity).finishActivity()
                                    }
                                }
                            }) {

                            // Binds one lesson row: its name, a date line unless the type is "2",
                            // and a highlight colour taken from isCheck.
                            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMyClassTaskBean.DataBean.ListLesperiodBean?, position: Int) {
                                holder?.text(R.id.gjzbTv, model?.name ?:"")
                                // entries of type "2" show no date
                                if (model?.type.equals("2")){
                                    holder?.findViewById(R.id.dateTv)!!.visibility = View.GONE
                                }else{
                                    holder?.findViewById(R.id.dateTv)!!.visibility = View.VISIBLE
                                    // The date reads begin-end; with only beginDate it ends in a
                                    // dash, with only endDate it shows that alone, and with
                                    // neither it is empty.
                                    holder?.text(R.id.dateTv,
                                        (if (model?.beginDate!=null)"${model?.beginDate}-" else "")+
                                        (if (model?.endDate!=null)model?.endDate else ""))

                                }
                                // The checked lesson, set by a click or by setSelect, is drawn in
                                // color_ff4e00 and every other one in color_1A1A1A.
                                if (model!!.isCheck){
                                    holder?.textColorId(R.id.gjzbTv,R.color.color_ff4e00)
                                    holder?.textColorId(R.id.dateTv,R.color.color_ff4e00)
                                }else{
                                    holder?.textColorId(R.id.gjzbTv,R.color.color_1A1A1A)
                                    holder?.textColorId(R.id.dateTv,R.color.color_1A1A1A)
                                }
                            }
                        }
                    val liveLayoutManager = LinearLayoutManager(activity)
                    liveLayoutManager.isSmoothScrollbarEnabled = true
                    // Auto-measure lets the nested list size itself to its lesson rows inside the
                    // outer row.
                    liveLayoutManager.isAutoMeasureEnabled = true
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).layoutManager = liveLayoutManager
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).setHasFixedSize(true)
                    (holder.findViewById(R.id.liveClassRl) as RecyclerView).adapter = itemAdapter
                    }else{
                        (holder.findViewById(R.id.liveClassRl) as RecyclerView).adapter = null
                    }
                }
        }
        requireView().findViewById<RecyclerView>(R.id.classRv).adapter = adapter
    }

    override fun initData() {

        //判断是否是模考
        if (isMock){
            // Practice-exam mode shows only the empty state with its message and never displays
            // the class list.
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showEmpty("暂无其它课程")
        }else{
            requireView().findViewById<MultipleStatusView>(R.id.loadingLayout).showContent()
        }
    }

    override fun initListener() {

    }

    override fun onClick(view: View?) {
        when(view?.id){
        }
    }

    /**
     * Replaces the contents in place so the adapter keeps the same list object; skuId is only read
     * later, when a recorded lesson is tapped.
     */
    fun setList(data: MutableList<RespMyClassTaskBean.DataBean>,skuId : String) {
        list?.clear()
        list?.addAll(data)
        adapter?.refresh(list)
        this.skuId = skuId
    }
    /**
     * Checks the lesson whose id equals id and unchecks every other lesson in all classes; an id
     * that matches nothing clears all highlights, and no class is opened or closed.
     */
    fun setSelect(id: String){
        for (i in 0 until list.size){
            for (itemModel in list[i].listLesperiod){
                itemModel.isCheck = id==itemModel.id
            }
        }
        adapter?.refresh(list)
    }

    /**
     * Toggles only the tapped class, so several classes can be open at once; position indexes list
     * directly.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        list[position].isCheck = !list[position].isCheck
        adapter!!.notifyDataSetChanged()
    }

}
