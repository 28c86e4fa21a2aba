/*
 * Shows the wrongly answered questions of one exam paper as swipeable pages. A header shows each
 * question's type label, its "n/total" position and its score. initData reads the required
 * examPaperId extra and the title, then getData loads the paper. getData fills modelList and
 * builds one MistakesDetailsFragment per question, in the same order. modelList and index are
 * shared by the pager listener and headerData. headerData reads modelList[index], so it must only
 * run while index is inside the list; getData calls it only when the list is non-empty.
 */
package com.bellevex.JswApp.activitys

import android.annotation.SuppressLint
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import classcool_enterprise.zhixing.com.classcool_enterprise.adapter.PagerFragmentAdapter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.BaseEntity
import com.bellevex.JswApp.entity.RespExamDetailBean
import com.bellevex.JswApp.fragments.MistakesDetailsFragment
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_module_details.*

class MistakesDetailsActivity : BaseActivity(), AdapterView.OnItemClickListener {
    // Holds the fragments in the same order as modelList, so page p shows question modelList[p].
    private var list: List<Fragment> = ArrayList()
    // The index of the selected page, which headerData reads.
    private var index = 0
    private var examPaperId = ""
    private var modelList: MutableList<RespExamDetailBean.RespExamPaperVoBean.ListRespExerciseVoBean> =
        ArrayList()


    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.statusBarDarkFont(false)?.statusBarColor(R.color.color_ff4e00)
            ?.init()
    }

    override fun initView() {
        // Swaps the header icons: iv_light is hidden and iv_check is shown and given a click
        // listener in initListener.
        iv_light.visibility = View.GONE
        iv_check.visibility = View.VISIBLE
        isVisibleBack(true, R.drawable.icon_back2)
        loadingLayout.showContent()
    }

    override fun getContentView(): Int {
        return R.layout.activity_module_details
    }

    override fun initListener() {
        iv_check.setOnClickListener(this)
        vp_module.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                // Hides the keyboard on every page change before the header switches to the new
                // question.
                ToolUtils.HideKeyboard(vp_module)
                index = p0
                headerData()
            }

        })
    }

    @SuppressLint("SetTextI18n")
    fun headerData(){
        // execType values "1" to "4" each pick a label. Any other value leaves whatever text
        // tv_type already had.
        when {
            modelList[index].execType == "1" -> {
                tv_type.text ="单选题："
            }
            modelList[index].execType == "2" -> {
                tv_type.text ="多选题："
            }
            modelList[index].execType == "3" -> {
                tv_type.text ="判断题："
            }
            modelList[index].execType == "4" -> {
                tv_type.text ="材料题："
            }
        }
        // For example, index 0 of 5 questions shows "1/5".
        tv_position.text="${index + 1}/${modelList.size}"
        tv_score.text="${modelList[index].execScore}分"

    }

    override fun initData() {
        // The !! throws if the extra is absent, so callers must always pass examPaperId.
        examPaperId = intent.getStringExtra("examPaperId")!!
        setTitle(intent.getStringExtra("title"))
        getData()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
        }
    }

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun getData(){
        RetrofitFactory.getFactory().createService().getErrorExamPaper(examPaperId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseEntity<RespExamDetailBean>>(this) {
                override fun onSuccess(t: BaseEntity<RespExamDetailBean>?) {
                    // The list is cleared first, so a retry after a failure replaces the questions
                    // instead of appending to them.
                    modelList.clear()
                    // A non-zero code or any missing level of data leaves the list empty, which
                    // leads to the empty state below.
                    if (t != null && t.code == 0) t.data?.respExamPaperVo?.listRespExerciseVo?.let { modelList.addAll(it) }
                    list = modelList.map { MistakesDetailsFragment.newInstance(it) }
                    vp_module.adapter = PagerFragmentAdapter(supportFragmentManager, list, null)
                    if (modelList.isEmpty()) {
                        loadingLayout.showEmpty()
                    } else {
                        loadingLayout.showContent()
                        // A freshly installed adapter starts at page 0 without reporting a page
                        // selection. So index is reset and the header is filled directly here.
                        index = 0
                        headerData()
                    }
                }

                override fun onFail(e: ApiException?) {
                    // The retry action reruns getData, which clears and rebuilds the list.
                    loadingLayout.showNoNetwork { getData() }
                }
            })
    }
}
