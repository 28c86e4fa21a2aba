/*
 * Shows a user's offline downloads in two parts: a list with one row per class and a header for a
 * download still in progress. On each resume, getList reads greenDAO rows for the current user.
 * Rows in state 3 are grouped by skuId into DownLoadListBean rows in the shared list. Rows in
 * states 0 to 2 fill the header. The right title button's label acts as the edit-mode flag that
 * onClick, onItemClick and the progress handler all read, while EventBus progress events redraw
 * the header and reload the list on state 3.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.bellevex.JswApp.App
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.DownLoadEntity
import com.bellevex.JswApp.entity.DownLoadListBean
import com.bellevex.JswApp.event.DownLoadProgressEvent
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import com.umeng.analytics.MobclickAgent
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_download.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click listener for the header, select-all, delete and right title views,
 * and is passed to the adapter as its third constructor argument.
 */
class DownLoadActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Backing list of the adapter. Each bean holds every downloaded entity of one skuId. getList
     * rebuilds it, delete removes from it and the edit actions flip its flags.
     */
    private val list: MutableList<DownLoadListBean> = mutableListOf()
    private var adapter: BaseRecyclerAdapter<DownLoadListBean>? = null
    /**
     * Select-all state. allTv flips it, and leaving edit mode resets it to false.
     */
    var isCheck=false
    /**
     * skuIds whose rows cannot be opened outside edit mode. It stays empty when the intent carries
     * no such extra.
     */
    private var disableList:ArrayList<String> = ArrayList()
    override fun initView() {
        // Paired with the unregister in onDestroy, and events are delivered on the main thread.
        EventBus.getDefault().register(this)
        setTitle("离线")
        isVisibleBack(true, 0)
        isVisibleRight(true, "编辑",this)
        downloadRv.layoutManager = LinearLayoutManager(this@DownLoadActivity)
        (downloadRv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapter = object : BaseRecyclerAdapter<DownLoadListBean>(list, R.layout.item_download, this@DownLoadActivity) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: DownLoadListBean?, position: Int) {
                // Title, size, lesson text and image all come from the group's first entity, since
                // a group shares one skuId.
                if(model?.dataList!=null&&model.dataList.isNotEmpty()) {
                    holder?.text(
                        R.id.titleTv,
                        if (model.dataList[0].classTitle != null) model.dataList[0].classTitle else ""
                    )
                    var size: Int = 0
                    // Entities of type 3 are not counted. For example, a group of 4 with one type
                    // 3 entity shows 3.
                    model.dataList.forEach {
                        if (it.type != 3)
                            size++
                    }
                    holder?.text(R.id.sizeTv, "已缓存${size}个课程")
                    // Shows downloaded/total size in bytes, KB or MB. For example, fileSize 500
                    // with downLocation 200 gives "200/500B", and fileSize 2048 with downLocation
                    // 512 gives "0.5/2.0KB".
                    if (0L >= model.dataList[0].fileSize) {
                        holder?.text(R.id.downSizeTv, "")
                    } else if (1 <= model.dataList[0].fileSize && model.dataList[0].fileSize < 1024) {
                        holder?.text(
                            R.id.downSizeTv,
                            model.dataList[0].downLocation.toString() + "/" + model.dataList[0].fileSize + "B"
                        )
                    } else if (1024 <= model.dataList[0].fileSize && model.dataList[0].fileSize < 1024 * 1024 + 1) {

                        // Formatted to one decimal place, the same as the header below: 1536
                        // bytes is shown as "1.5".
                        holder?.text(
                            R.id.downSizeTv,
                            String.format("%.1f", model.dataList[0].downLocation.toFloat() / 1024) + "/" +
                                    String.format("%.1f", model.dataList[0].fileSize.toFloat() / 1024) + "KB"
                        )
                    } else {
                        // For example, fileSize 2097152 with downLocation 1048576 gives
                        // "1.0/2.0MB".
                        if (model.dataList[0].fileSize >= 1024 * 1024) {
                            holder?.text(
                                R.id.downSizeTv,
                                String.format("%.1f", model.dataList[0].downLocation.toFloat() / (1024 * 1024)) + "/" +
                                        String.format("%.1f", model.dataList[0].fileSize.toFloat() / (1024 * 1024)) + "MB"
                            )
                        }
                    }
                    holder?.text(R.id.lessPeriodTv, if(model.dataList[0].keyVal!=null)model.dataList[0].keyVal else "")
                }
                GlideImageLoader().displayRoundedCornersTransformation(
                    this@DownLoadActivity, holder?.findViewById(R.id.headerIv) as ImageView,
                    model?.dataList?.get(0)!!.imageUrl,5f, RoundedCornersTransformation.CornerType.ALL)
                // isShow is set by entering edit mode, and isCheck by select-all or by a tap in
                // edit mode.
                if (model.isShow) {
                    holder.findViewById(R.id.checkIv)!!.visibility = View.VISIBLE
                } else {
                    holder.findViewById(R.id.checkIv)!!.visibility = View.GONE
                }
                if (model.isCheck) {
                    (holder.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check_select)
                } else {
                    (holder.findViewById(R.id.checkIv) as ImageView).setImageResource(R.drawable.icon_check)
                }
            }

        }
        downloadRv.adapter = adapter
        // Content is shown right away; getList later switches to the empty view when nothing has
        // finished downloading.
        loadingLayout.showContent()

    }

    override fun initListener() {
        topLl.setOnClickListener(this)
        allTv.setOnClickListener(this)
        deleteTv.setOnClickListener(this)
    }

    override fun initData() {
        // Read once here, so later changes to the extra are not picked up.
        if(intent.getStringArrayListExtra("disableList")!=null){
            disableList= intent.getStringArrayListExtra("disableList")!!
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so rows changed while another screen was open are shown again.
        getList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right -> {
                MobclickAgent.onEvent(this@DownLoadActivity,"event168")
                // Entering edit mode only reveals the checkboxes. Leaving clears both isShow and
                // isCheck on every bean, together with the select-all state and icon.
                if (tv_right.text.toString() == "编辑") {
                    tv_right.text = "取消"
                    list.forEach {
                        it.isShow = true
                    }
                    bottomLl.visibility = View.VISIBLE
                } else {
                    tv_right.text = "编辑"
                    list.forEach {
                        it.isShow = false
                        it.isCheck = false
                    }
                    bottomLl.visibility = View.GONE
                    isCheck=false
                    checkIv.setImageResource(R.drawable.icon_check)
                }
                adapter!!.notifyDataSetChanged()
            }
            R.id.topLl -> {
                // The header opens the download manager only outside edit mode.
                if (tv_right.text != "取消") {
                    startActivity(Intent(this@DownLoadActivity, DownLoadMangerActivity::class.java))
                }
            }
            R.id.allTv -> {
                // The shared flag is copied to every bean, so select-all overwrites checks made by
                // single taps.
                isCheck=!isCheck
                list.forEach {
                    it.isCheck=isCheck
                }
                checkIv.setImageResource(if (isCheck) R.drawable.icon_check_select else R.drawable.icon_check)
                allTv.text=if(isCheck) "取消全选" else "全选"
                adapter!!.notifyDataSetChanged()

            }
            R.id.deleteTv -> {
                // Counts deleted entities across all checked groups. If it stays zero, nothing was
                // selected and a toast is shown instead.
                var size:Int=0
                if(list.isNotEmpty()) {
                    // An explicit iterator lets checked beans be removed while walking the list
                    // without a ConcurrentModificationException.
                    val iterator = list.iterator()
                    while (iterator.hasNext()){
                var bean=iterator.next()
                        if (bean.isCheck) {
                            bean.dataList.forEach {
                                // Each entity's database row is found by skuId, courseId,
                                // lesperiod and userId together, and unique() expects at most one
                                // match.
                                App.instance.getDaoSession()!!.downLoadEntityDao.delete(
                                    App.instance.getDaoSession()!!.downLoadEntityDao.queryBuilder().where(
                                        DownLoadEntityDao.Properties.SkuId.eq(it.skuId),
                                        DownLoadEntityDao.Properties.CourseId.eq(it.courseId),
                                        DownLoadEntityDao.Properties.Lesperiod.eq(it.lesperiod),
                                        DownLoadEntityDao.Properties.UserId.eq(it.userId)
                                    ).build().unique()
                                )
                                size++
                            }
                            // The bean leaves the list only after all of its entities are deleted.
                            iterator.remove()
                        }
                    }

                }
                if(size==0){
                    toast("请先选择删除项")
                }
                // The adapter is refreshed with the same list, now without the removed beans.
                adapter?.refresh(list)
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if(list[position]==null){
            return
        }
        // Outside edit mode a tap opens the group's detail screen. In edit mode it toggles that
        // row's check.
        if(tv_right.text.toString() == "编辑") {
            if(disableList.isNotEmpty()) {
                var disable=false
                disableList.forEach {
                    // Compares the first entity's skuId, which stands for the whole group because
                    // rows are grouped by skuId.
                    if (list[position].dataList[0].skuId == it)
                    {
                        disable=true
                    }
                }
                if(disable){
                    toast("班级已过期，有问题请联系小师兄哟~")
                    return
                }
            }
            MobclickAgent.onEvent(this@DownLoadActivity,"event170")
                    // The detail screen receives the group's skuId and class title as extras.
                    startActivity(
                        Intent(
                            this@DownLoadActivity,
                            DownLoadListActivity::class.java
                        ).putExtra(
                            "skuId",
                            list[position].dataList[0].skuId
                        ).putExtra("title", list[position].dataList[0].classTitle)
                    )
        }else{
            MobclickAgent.onEvent(this@DownLoadActivity,"event169")
            list[position].isCheck=!list[position].isCheck
            adapter!!.notifyDataSetChanged()

        }
    }

    fun getList() {
        // Clearing first keeps repeated resumes from adding duplicate rows.
        list.clear()
        // Clearing the session drops greenDAO's cached entities, so the query below reads current
        // rows from the database. It is cleared again before the second query.
        App.instance.getDaoSession()!!.clear()
        var list2: List<DownLoadEntity>? =
            App.instance.getDaoSession()?.downLoadEntityDao?.queryBuilder()
                ?.
                where(DownLoadEntityDao.Properties.State.eq(3),
                    DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))?.
                build()
                ?.list()
        if (list2!=null&&list2!!.isNotEmpty()) {
            // group finished downloads by class (skuId)
            var hashmap:HashMap<String, MutableList<DownLoadEntity>> = HashMap()
            list2.forEach {
                var list:MutableList<DownLoadEntity>? =hashmap.get(it.skuId)
                if(list==null){
                    list= ArrayList()
                    list.add(it)
                    hashmap.put(it.skuId,list)
                }else{
                    list.add(it)
                }
            }
            // HashMap iteration order is not the order of the query, so row order is not fixed.
            // Every new bean starts with both flags false, which hides the checkboxes.
            hashmap.entries.forEach {
                list.add(DownLoadListBean(false, false, it.value))
            }
            adapter?.refresh(list)
            loadingLayout.showContent()
        }else{
            // With no finished downloads the list is refreshed empty and the empty view replaces
            // it.
            adapter?.refresh(list)
            loadingLayout.showEmpty()
        }
        App.instance.getDaoSession()!!.clear()
        // Selects the current user's entities in state 0, 1 or 2; these feed only the header.
        var list1: List<DownLoadEntity>? =
            App.instance.getDaoSession()?.downLoadEntityDao?.queryBuilder()
                ?.whereOr(
                    DownLoadEntityDao.Properties.State.eq(0),
                    DownLoadEntityDao.Properties.State.eq(1),
                    DownLoadEntityDao.Properties.State.eq(2)
                )?.
                where(DownLoadEntityDao.Properties.UserId.eq(App.instance.user_2?.id))?.build()
                ?.list()
        if (list1!=null&&list1.isNotEmpty()) {
            var isClick = false
            // the header shows the last unfinished download
            list1.forEach {
                if (it.state != 3) {
                    GlideImageLoader().displayImageView(
                        this@DownLoadActivity,
                        R.drawable.icon_down_class,
                        headerIv
                    )
                    // Uses the same size thresholds as the list rows.
                    if (0L >= it.fileSize) {
                        downSizeTv.text = ""
                    } else if (1 <= it.fileSize && it.fileSize < 1024) {
                        downSizeTv.text =
                                it.downLocation.toString() + "/" + it.fileSize + "B"
                    } else if (1024 <= it.fileSize && it.fileSize < 1024 * 1024 + 1) {

                        downSizeTv.text =
                                (String.format("%.1f",it.downLocation.toFloat() / 1024)).toString() + "/" +
                                        (String.format("%.1f",it.fileSize.toFloat() / 1024)) + "KB"
                    } else {
                        if (it.fileSize >= 1024 * 1024) {
                            downSizeTv.text =
                                    (String.format("%.1f",it.downLocation.toFloat() / (1024 * 1024))).toString() + "/" +
                                            (String.format("%.1f",it.fileSize.toFloat() / (1024 * 1024))).toString() + "MB"
                        }
                    }

                    // Progress is a whole-number percent. For example, downLocation 300 of
                    // fileSize 1200 gives 30000 / 1200 = 25. A zero size gives 0, so there is no
                    // division by zero.
                    if (it.fileSize > 0) {
                        studyProgressBar.progress =
                                ((it.downLocation * 100) / it.fileSize).toInt()
                    } else {
                        studyProgressBar.progress = 0
                    }
                    contentTv.text = it.lesperiodName
                    topLl.visibility = View.VISIBLE
                    isClick = true

                }
            }
            // isClick is true once any matching entity filled the header, so the header shows only
            // then.
            if (isClick) {
                topLl.visibility = View.VISIBLE
            } else {
                topLl.visibility = View.GONE
            }
        }else{
            topLl.visibility = View.GONE
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_download
    }
    /**
     * Unregistering before super.onDestroy stops events from reaching views that are being
     * destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    /**
     * Redraws the header from a single progress event, with the same size text and percent rules
     * as getList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownLoadProgressEvent(event: DownLoadProgressEvent) {
        if (event.entity != null) {
            GlideImageLoader().displayImageView(
                this@DownLoadActivity,
                R.drawable.icon_down_class,
                headerIv
            )
            if (0L >= event.entity.fileSize) {
                downSizeTv.text = ""
            } else if (1 <= event.entity.fileSize && event.entity.fileSize < 1024) {
                downSizeTv.text =
                    event.entity.downLocation.toString() + "/" + event.entity.fileSize + "B"
            } else if (1024 <= event.entity.fileSize && event.entity.fileSize < 1024 * 1024 + 1) {

                downSizeTv.text =
                    (String.format("%.1f",event.entity.downLocation.toFloat() / 1024)).toString() + "/" +
                            (String.format("%.1f",event.entity.fileSize.toFloat() / 1024))  + "KB"
            } else {
                if (event.entity.fileSize >= 1024 * 1024) {
                    downSizeTv.text =
                        (String.format("%.1f",event.entity.downLocation.toFloat() / (1024 * 1024))).toString() + "/" +
                                (String.format("%.1f",event.entity.fileSize.toFloat() / (1024 * 1024))).toString() + "MB"
                }
            }

            if (event.entity.fileSize > 0) {
                studyProgressBar.progress =
                    ((event.entity.downLocation * 100) / event.entity.fileSize).toInt()
            } else {
                studyProgressBar.progress = 0
            }
            contentTv.text = event.entity.lesperiodName
            // State 3 triggers a full reload, and getList then rebuilds the rows with checkboxes
            // hidden.
            if(event.entity.state==3){
                // The reload clears the checkboxes, so edit mode is left as well.
                if (tv_right.text.toString() == "取消") {
                    tv_right.text = "编辑"
                    bottomLl.visibility = View.GONE
                    isCheck=false
                    checkIv.setImageResource(R.drawable.icon_check)
                    allTv.text="全选"
                }
                getList()
            }
        }
    }
}
