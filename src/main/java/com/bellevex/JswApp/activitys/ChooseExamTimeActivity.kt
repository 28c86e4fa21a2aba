/*
 * Lets the user pick an exam date from a list of options loaded from the server, shows them as a
 * two-column grid of buttons, and saves the chosen option back to the server. The current value
 * arrives in the EXAM_MONTH extra. initData loads the options, fillPeriod works out a day count
 * for each option and finds the preselected index, and a programmatic onItemClick call then
 * updates the header. A later user tap submits the new option: on success the activity returns the
 * new value through setResult and finishes, and on failure the highlight goes back to the saved
 * value.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespCategoryTwoBean
import com.bellevex.JswApp.entity.RespDataBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_choose_exam_time.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class ChooseExamTimeActivity: BaseActivity(), AdapterView.OnItemClickListener{
    /**
     * Value received in EXAM_MONTH; it never changes afterwards and is compared against result to
     * decide whether the caller gets a new value.
     */
    private var examMonth = ""
    var list = mutableListOf<RespCategoryTwoBean.DataBean>()
    var adapter: BaseRecyclerAdapter<RespCategoryTwoBean.DataBean> ?= null
    /**
     * Index of the highlighted option, or -1 when none matches; it is set before a save finishes,
     * so the grid shows a tap at once.
     */
    var current = -1
    /**
     * Day counts as text, one slot per option at the same index as list; filled by fillPeriod and
     * read by onItemClick.
     */
    private lateinit var periodArray: Array<String?>
    /**
     * Last value known to be saved on the server; it starts equal to examMonth and changes only
     * after a successful submit.
     */
    var result = ""

    override fun getContentView()= R.layout.activity_choose_exam_time

    override fun initView() {
        setTitle("考试日期设置")
        isVisibleBack(true,0,this)
        intent.apply {
            if (hasExtra("EXAM_MONTH")){
                examMonth = getStringExtra("EXAM_MONTH")!!
                if (examMonth == ""){
                    current = -1
                }
                result = examMonth
            }
        }
        val manager = GridLayoutManager(this, 2)
        manager.orientation = RecyclerView.VERTICAL
        planRv.layoutManager= manager
        // Each button shows its option name; only the item at current gets the filled style with
        // white text, and every other item gets the outlined style.
        adapter =object : BaseRecyclerAdapter<RespCategoryTwoBean.DataBean>(list,R.layout.item_button,this){
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespCategoryTwoBean.DataBean?,
                position: Int
            ) {
                holder?.text(R.id.btnTextTv,model!!.categoryName)
                if (current==position){
                    holder?.backgroundResource(R.id.btnTextTv,R.drawable.shape_ellipse_solid_ff4e00_5dp)
                    holder?.textColorId(R.id.btnTextTv,R.color.white)
                }else{
                    holder?.backgroundResource(R.id.btnTextTv,R.drawable.shape_ellipse_stroke_ffcccccc_5dp)
                    holder?.textColorId(R.id.btnTextTv,R.color.color_1A1A1A)

                }
            }
        }
        planRv.adapter = adapter


    }

    override fun initListener() {

    }

    /**
     * 解析日期字符串, 若为异常日期则返回null
     */
    private fun parseDate(str: String): Date? {
        var str = str
        // A string under 8 characters, such as a yyyy-MM month, gets -1 appended so it parses as
        // the first day of that month; a full yyyy-MM-dd string is parsed as is.
        if (str.length < 8) {
            str += "-1"
        }
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var result: Date? = null

        try {
            result = sdf.parse(str)
        } catch (ignore: ParseException) {
        }

        return result
    }

    /**
     * 获取当前时间到d1之间的范围(以天为单位)
     */
     private fun daysTo(d1: Date): Long {
        val d2 = Date()

        // Whole days come from integer division, which truncates toward zero, plus 1: a date 36
        // hours ahead gives 1 + 1 = 2, one 10 hours ahead gives 0 + 1 = 1, and past dates give
        // zero or less.
        val diff = d1.time - d2.time
        return diff / (1000 * 60 * 60 * 24) +1
    }

    /**
     * 填充日期区域的显示时间值
     */
     fun fillPeriod(list:MutableList<RespCategoryTwoBean.DataBean>) {
        periodArray = arrayOfNulls(list.size) //为了避免因异常日期导致结果数组长度的变化
        var index = 0
        val end: Int = periodArray.size

        while (index < end) {
            var str = ""
            str =list[index].categoryName
            val ed = parseDate(str)
            // Also finds the preselected option: an exact name match, or the 暂无考试计划 entry when the
            // stored value is --, which is the form setInfoBack sends for that entry.
            if (list[index].categoryName == examMonth){
                current = index
            }
            if (examMonth=="--"&&list[index].categoryName=="暂无考试计划"){
                current = index
            }

            if (ed!= null) {
                val days = daysTo(ed)
                periodArray[index] = days.toString()
            } else {
                // Names that do not parse as dates, such as the 暂无考试计划 entry, are shown as --.
                periodArray[index] = "--"
            }

            ++index
        }

    }


    private fun getPlan(){
        RetrofitFactory.getFactory().createService().listExamDateByTagId()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<RespCategoryTwoBean>(this){
                override fun onSuccess(t: RespCategoryTwoBean?) {
                    list.clear()
                    if (t!=null){
                        if (t.data!=null&&t.data.isNotEmpty()){
                            list.addAll(t.data)
                            if (list.size>0){
                                fillPeriod(list)
                                // Id -2 marks this as a programmatic selection, so onItemClick
                                // updates the header and highlight without submitting; with
                                // current at -1 it only refreshes the grid.
                                onItemClick(null,null,current,-2)
                            }
                        }else{
                            // Empty or null data still refreshes the adapter, so the list cleared
                            // above also clears the grid.
                            adapter?.refresh(list)

                        }
                    }else{
                        adapter?.refresh(list)
                    }
                }

                override fun onFail(e: ApiException?) {

                }

            })
    }
    override fun initData() {
        getPlan()
    }

    fun setInfoBack():Intent{
        val intent=Intent()
        // Only a changed value is put in the Intent, so the caller can tell there was a change
        // from whether the extra is present; the 暂无考试计划 entry is returned as --.
        if (result!=examMonth){
            intent.putExtra("EXAM_MONTH",if (result == "暂无考试计划") "--" else result)
        }
        return intent
    }
    override fun onClick(p0: View?) {
        when (p0?.id) {
            // Leaving by back sets no result; only a successful submit returns a value.
            R.id.ll_back->{
                MobclickAgent.onEvent(this, "event094")
                finish()
            }
        }
    }

    private fun submit(position:Int){
        // No request is sent when the tapped option is already the saved one.
        if (list[position].categoryName!=result){
            RetrofitFactory.getFactory().createService().updatExamDay(list[position].categoryName)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<RespDataBean>(this){
                    override fun onSuccess(t: RespDataBean?) {
                        // Success is code 0; only then is result moved to the new option, before
                        // setInfoBack builds the Intent from it.
                        if (t != null && t.code==0){
                            result=list[position].categoryName
                            toast("考试日期已设定")
                            setResult(1,setInfoBack())
                            finish()
                        }else{
                            toast("设置失败")
                            restoreSelection()
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        toast("设置失败")
                        restoreSelection()

                    }


                })
        }
    }

    private fun restoreSelection() {
        // Puts the highlight back on the saved value, mapping -- to the 暂无考试计划 entry; indexOfFirst
        // gives -1 when nothing matches, which leaves no highlight.
        current = list.indexOfFirst { it.categoryName == result || (result == "--" && it.categoryName == "暂无考试计划") }
        adapter?.refresh(list)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position>=0){
            // A real tap submits only when it moves to a different option; the -2 id passed by
            // getPlan never submits.
            if (id!=-2L){
                if (current != position) {//排除重复点击
                    submit(position)
                }
            }
            current = position
            if (list[current].categoryName == "暂无考试计划") {
                dayTv.text = "--"
                dayHintTv.text = ""
                bottomHintTv.text = "预计开考"
            } else {
                // Names longer than 7 characters are full dates and show the precomputed day
                // count. Names of 5 to 7 characters are shown as a month through
                // ToolUtils.dateToMonth. Shorter names leave the header unchanged.
                if (list[current].categoryName.length > 7) {
                    dayTv.text = periodArray[position]
                    dayHintTv.text = "天"
                    bottomHintTv.text = "距离最近一次考试还剩"
                } else{
                    if (list[current].categoryName.length>4){
                        dayTv.text = ToolUtils.dateToMonth(list[current].categoryName)
                        dayHintTv.text = "月"
                        bottomHintTv.text = "预计开考"
                    }

                }

            }
        }
        // Sends one analytics event for each of the first three positions; other positions send
        // none.
        when (position) {
            0 -> MobclickAgent.onEvent(this, "event095")
            1 -> MobclickAgent.onEvent(this, "event096")
            2  -> MobclickAgent.onEvent(this, "event097")
        }
        adapter?.refresh(list)
    }
}
