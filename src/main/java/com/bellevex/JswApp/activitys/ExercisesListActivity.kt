/*
 * Reads the subject, category, type, relation and category name from intent extras, fetches the
 * category's items once, and lists each one with its answered/total count. A tap is routed by
 * execBankId. Values read in initData are not used again until open forwards them to
 * TakingExamActivity, so they pass from the caller to the exam screen unchanged.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.BaseEntity
import com.bellevex.JswApp.entity.RespExecBankPaperBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_acts_list.*

/**
 * The exercises of one category of a subject (ExercisesFragment's category rows), titled by the
 * category name: its exercise banks, which open their papers (JobListActivity), and its papers,
 * which open for answering (TakingExamActivity).
 */
class ExercisesListActivity : BaseActivity() {
    // Each of these five fields falls back to "" when its extra is absent.
    var subjectId = ""
    var catg = ""
    var catgName = ""
    var type = ""
    // relationType is not part of the list request; it is only forwarded when a paper opens.
    var relationType = ""
    private val list = ArrayList<RespExecBankPaperBean.ListBean>()

    override fun getContentView(): Int = R.layout.activity_acts_list

    override fun initView() {
        isVisibleBack(true)
        // No pull gestures, so the list reloads only through the no-network retry.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        actsRv.layoutManager = LinearLayoutManager(this)
        actsRv.adapter = object : BaseRecyclerAdapter<RespExecBankPaperBean.ListBean>(list, R.layout.item_module_connect_details,
            AdapterView.OnItemClickListener { _, _, position, _ -> open(list[position]) }) {
            override fun onBindViewHolder(holder: SmartViewHolder, model: RespExecBankPaperBean.ListBean, position: Int) {
                holder.text(R.id.tv_moduleTitle, model.examName ?: "")
                // Example: answerNumber 3 and execTotal "20" give "3/20"; a null execTotal gives
                // "3/".
                holder.text(R.id.tv_num, "${model.answerNumber}/${model.execTotal ?: ""}")
            }
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        subjectId = intent.getStringExtra("subjectId") ?: ""
        catg = intent.getStringExtra("catg") ?: ""
        catgName = intent.getStringExtra("catgName") ?: ""
        type = intent.getStringExtra("type") ?: ""
        relationType = intent.getStringExtra("relationType") ?: ""
        // The caller names the screen through the extra; without it the title stays empty.
        setTitle(catgName)
        getList()
    }

    private fun getList() {
        // The request uses only subjectId, catg and type.
        RetrofitFactory.getFactory().createService().listCatgExercises(subjectId, catg, type)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseEntity<RespExecBankPaperBean>>(this) {
                override fun onSuccess(t: BaseEntity<RespExecBankPaperBean>?) {
                    // The list is cleared first, so a non-zero code or a missing list ends in the
                    // empty view.
                    list.clear()
                    if (t != null && t.code == 0) t.data?.list?.let { list.addAll(it) }
                    // A full notify is used because the whole content is replaced.
                    actsRv.adapter?.notifyDataSetChanged()
                    if (list.isEmpty()) loadingLayout.showEmpty() else loadingLayout.showContent()
                }

                override fun onFail(e: ApiException?) {
                    // The list keeps its previous items, and the retry calls getList again.
                    loadingLayout.showNoNetwork { getList() }
                }
            })
    }

    /** A bank opens its papers; a paper opens for answering, as the category's relation. */
    private fun open(item: RespExecBankPaperBean.ListBean) {
        // An execBankId of 0 marks the row as a paper rather than a bank.
        if (item.execBankId != 0) {
            startActivity(Intent(this, JobListActivity::class.java)
                .putExtra("execBankId", item.execBankId).putExtra("title", item.examName ?: ""))
        } else {
            // examPaperId is sent as both relationId and id, along with the screen's own subject,
            // type, relation, category and category name.
            startActivity(Intent(this, TakingExamActivity::class.java)
                .putExtra("relationId", item.examPaperId).putExtra("id", item.examPaperId)
                .putExtra("subjectId", subjectId).putExtra("type", type).putExtra("relationType", relationType)
                .putExtra("catg", catg).putExtra("title", item.examName ?: "").putExtra("catgName", catgName))
        }
    }

    override fun onClick(v: View?) {
    }
}
