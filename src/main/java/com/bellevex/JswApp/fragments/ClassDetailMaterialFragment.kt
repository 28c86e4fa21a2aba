/*
 * Shows grouped course materials for one skuId in a list inside a sticky header layout, and opens
 * a tapped file in WebsActivity. initView reads the arguments packed by newInstance and builds the
 * adapter over the shared list. initData then calls getList, which refills that same list from the
 * server and moves loadingLayout between content, empty and no-network states. Taps reach
 * clickItem, which blocks expired classes and opens either a direct URL or one resolved through
 * wholeUrl. Touches on the list post MainImgMoveEvent over EventBus.
 */
package com.bellevex.JswApp.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import classcool_enterprise.zhixing.com.classcool_enterprise.utils.ConstantUtils
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.WebsActivity
import com.bellevex.JswApp.adapter.GroupMaterialAdapter
import com.bellevex.JswApp.entity.MaterialBeans
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.event.MainImgMoveEvent
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_calss_detail_written.*
import org.greenrobot.eventbus.EventBus

class ClassDetailMaterialFragment : BaseFragment(), GroupMaterialAdapter.OnClassGroupAdapterListener {
    private var skuId=""
    private var expiryDate = false //是否过期

    /**
     * Called on an instance rather than a companion; the two keys it writes are the ones initView
     * reads back.
     */
    fun newInstance(skuId: String,expiryDate: Boolean): ClassDetailMaterialFragment{
        val fragment = ClassDetailMaterialFragment()
        val bundle = Bundle()
        bundle.putString("skuId", skuId)
        bundle.putBoolean("expiryDate", expiryDate)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.fragment_calss_detail_written
    }


    override fun initView() {
        // expiryDate is read only when skuId is present, so without arguments both fields keep
        // their defaults of "" and false.
        if(arguments?.get("skuId")!=null) {
            skuId = arguments?.get("skuId") as String
            expiryDate = arguments?.get("expiryDate") as Boolean
        }

        stickyHl.setSticky(true)
        writtenRv.layoutManager = LinearLayoutManager(activity)
        writtenRv.isNestedScrollingEnabled=false
        // The adapter holds this same list instance, so getList must change it in place for the
        // adapter to see new data.
        groupAdapter = GroupMaterialAdapter(activity,list,this)
        // A header tap collapses an expanded group and otherwise expands it through
        // expandGroupCloseOther.
        groupAdapter!!.setOnHeaderClickListener { adapter, headerHolder, groupPosition ->
            val materialAdapter = adapter as GroupMaterialAdapter
            if (materialAdapter.isExpand(groupPosition)) {
                materialAdapter.collapseGroup(groupPosition)
            } else {
                materialAdapter.expandGroupCloseOther(groupPosition)
            }
        }
        writtenRv.adapter = groupAdapter
        // Content is shown before any data arrives; getList later switches to the empty or
        // no-network view as needed.
        loadingLayout.showContent()

    }


    override fun initImmersionBar() {

    }



    override fun onClick(v: View?) {

    }

    var groupAdapter: GroupMaterialAdapter?=null
    var list = ArrayList<MaterialBeans.Data>() //资料下载列表的数据


    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        // DOWN and MOVE report true and UP and CANCEL report false.
        writtenRv.setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    EventBus.getDefault().post(MainImgMoveEvent(true))
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    EventBus.getDefault().post(MainImgMoveEvent(false))
                }
                //滑动
                MotionEvent.ACTION_MOVE -> {
                    EventBus.getDefault().post(MainImgMoveEvent(true))
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
            // normally.
            false
        }

    }


    //资料列表的点击事件
    override fun clickItem(groupPosition: Int, childPosition: Int) {
        if(expiryDate){//判断是否过期(true是过期了)
            ToastUtil.showShort(activity,"班级已过期，有问题请联系小师兄哟~")
        }else {
            // groupPosition and childPosition index the list that getList filled, through the
            // group's skuTeacherMaterialList.
            val childItem = list[groupPosition].skuTeacherMaterialList[childPosition]
            val fileUrl = childItem.url ?: ""
            val fileName = childItem.name ?: ""
            // A URL with this prefix is opened directly behind ConstantUtils.OFFICE_ONE. Any other
            // URL, including the empty string from a null url, first goes through wholeUrl.
            if (fileUrl.startsWith("https://cdn.example")) {
                startActivity(Intent(activity, WebsActivity::class.java).putExtra("webUrl", ConstantUtils.OFFICE_ONE + fileUrl).putExtra("title", fileName))
            } else {
                wholeUrl(fileUrl, fileName)
            }
        }
    }


    /**
     * clickItem passes the item's URL as the first parameter and its name as title.
     */
    private fun wholeUrl(fileName: String, title: String) {
        RetrofitFactory.getFactory().createService()
            .wholeUrl(fileName)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespQrCodeBean>(activity) {
                // Only code 0 with non-null data opens a page, with OFFICE_TWO prefixed to the
                // returned data; any other reply does nothing.
                override fun onSuccess(bean: RespQrCodeBean?) {
                    if(bean !=null){
                        if( bean.code==0 && bean.data!=null ) {
                            startActivity(Intent(activity, WebsActivity::class.java).putExtra("webUrl", ConstantUtils.OFFICE_TWO + bean.data).putExtra("title", title))
                        }
                    }


                }

                // A failed lookup leaves the screen unchanged.
                override fun onFail(e: ApiException?) {
                }

            } )



    }




    fun getList() {
        RetrofitFactory.getFactory().createService()
            .listCourseMaterialBySkuId(skuId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MaterialBeans>(activity) {
                override fun onSuccess(bean: MaterialBeans?) {
                    if(bean!=null) {
                        if(bean.code==0){
                            //请求成功
                            val data = bean.data
                            if(data!=null && data.isNotEmpty()) {
                                // Clearing and refilling in place keeps the adapter's reference
                                // valid. An empty or null reply leaves the old items in the list
                                // but shows the empty view.
                                list.clear()
                                list.addAll(data)
                                // Relies on initView having created the adapter before initData
                                // runs.
                                groupAdapter!!.notifyDataSetChanged()
                                loadingLayout?.showContent()
                            } else {
                                loadingLayout?.showEmpty()
                            }
                        }else{
                            bean.message?.let { ToastUtil.showShort(activity, it) }
                            loadingLayout?.showEmpty()
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                    // The no-network view's retry action runs getList again with the same skuId.
                    loadingLayout?.showNoNetwork{
                        getList()
                    }
                }

            })
    }

    override fun initData() {
        getList()
    }

}
