/*
 * Shows the parcel records of one order as swipeable pages, with up and down arrow buttons and a
 * current/total page counter. initData reads the orderId extra and calls findListPage.
 * findListPage fetches the records on an io thread and handles the result on the main thread. It
 * builds one LogisticsFragment per record and installs the pager adapter. Swipes and arrow buttons
 * both write the shared position field: the buttons move the pager, and onPageSelected updates
 * position and the counter text.
 */
package com.bellevex.JswApp.activitys

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespLogisticsListBean
import com.bellevex.JswApp.fragments.LogisticsFragment
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_logistics.*

class LogisticsActivity : BaseActivity() {
    // Index of the page last selected by a swipe or an arrow button; each button clamps it to the
    // range 0 to fragmentList.size - 1.
    private var position: Int = 0
    var fragmentList: ArrayList<Fragment> = ArrayList()
    private var orderId: String = ""
    override fun initView() {
        setTitle("物流详情")
        isVisibleBack(true)

        // The empty state stays visible until findListPage receives at least one record. A missing
        // orderId extra, an empty result or a failed request all leave it in place.
        loadingLayout.showEmpty("暂无物流信息")
    }

    override fun getContentView(): Int {
        return R.layout.activity_logistics
    }

    override fun initListener() {
        topIv.setOnClickListener(this)
        nextIv.setOnClickListener(this)
        logisticsVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The pager reports a 0-based index, while the counter is 1-based: selecting index 2
            // shows "3".
            override fun onPageSelected(position: Int) {
                this@LogisticsActivity.position = position
                nowTv.text = (position + 1).toString()
            }

        })
    }

    override fun initData() {
        // Without this extra, no request is made.
        if (intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId")!!
            findListPage()
        }
    }

    override fun onClick(p0: View?) {
        // Only the two arrow ids are handled; a click on any other view does nothing.
        when (p0!!.id) {
            R.id.topIv -> {
                // Decrements but never goes below 0: at position 0 the pager is set to 0 again.
                position = if (position - 1 < 0) {
                    0
                } else {
                    position - 1
                }
                logisticsVp.currentItem = position
            }
            R.id.nextIv -> {
                // Increments only while a further page exists: with 3 pages at position 2, 3 < 3
                // is false, so position stays at 2 (size - 1).
                if (position + 1 < fragmentList.size) {
                    position = position + 1
                } else {
                    position = fragmentList.size - 1
                }
                logisticsVp.currentItem = position
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun findListPage() {
        RetrofitFactory.getFactory().createService().findListPage(
            "-1",
            orderId,
            "10"
        )
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespLogisticsListBean?>(this) {
                override fun onSuccess(t: RespLogisticsListBean?) {
                    // A null or empty record list skips everything below, so no adapter is
                    // installed and the empty state remains.
                    if (t?.data?.records != null && t.data?.records!!.isNotEmpty()) {
                        for (i in t.data?.records!!.indices) {
                            // Each fragment gets its record index i, which equals its page
                            // position. A missing express code or type is passed as an empty
                            // string.
                            fragmentList.add(
                                LogisticsFragment().newInstance(
                                    t.data.records[i].expressCode ?: "",
                                    t.data.records[i].expressType ?: "",
                                    i
                                )
                            )
                        }
                        logisticsVp.adapter = PagerFragmentAdapter(supportFragmentManager, fragmentList, null)
                        // The counter row is only made visible for two or more pages. It starts at
                        // "1", and allTv holds the page count.
                        if (fragmentList.size > 1) {
                            bottomLl.visibility = View.VISIBLE
                            nowTv.text = "1"
                            allTv.text = fragmentList.size.toString()
                        }
                        loadingLayout.showContent()

                    }


                }

                // A failed request changes nothing, so the empty state from initView stays on
                // screen.
                override fun onFail(e: ApiException) {

                }
            })
    }
}
