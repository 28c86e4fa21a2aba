/*
 * Shows an answer card, a six-column grid with one numbered cell for each value in the answers int
 * array from the intent, and returns the user's choice through the activity result. A cell holding
 * 3 is drawn gray; any other value, including null, gets the orange oval. Back reports -2,
 * onItemClick reports the position as both result code and extra, and confirming in the popup
 * reports RESULT_OK. When optStatus is "3", the submit button is hidden and a tap on it does
 * nothing.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.views.popwindow.ChooseNormalWindow
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_answer_card.*

class AnswerCardActivity : BaseActivity(), AdapterView.OnItemClickListener {

    var gridLayoutManager: GridLayoutManager? = null
    private lateinit var answers: IntArray
    private var popWindow: ChooseNormalWindow? = null
    var optStatus = ""

    // Shared with the adapter, which reads it through model and list.size; initData clears and
    // refills it.
    var list: MutableCollection<Int> = mutableListOf()

    override fun getContentView(): Int {
        return R.layout.activity_answer_card
    }

    override fun initView() {
        setTitle("答题卡")
        isVisibleBack(true, 0, this)
        gridLayoutManager = GridLayoutManager(this, 6).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        rv_card.layoutManager = gridLayoutManager
        rv_card.adapter = object : BaseRecyclerAdapter<Int>(list, R.layout.item_answer_card, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: Int?, position: Int) {
                Log.w("TVT adap", list.size.toString() + ":" + model + ":" + position)
                // Labels are 1-based in both branches: position 0 shows "1".
                if(optStatus=="3"){
                    holder?.text(R.id.tv_card,  (position + 1).toString())
                }else{
                    holder?.text(R.id.tv_card,  (position + 1).toString())
                }


                // For answers [3, 0], the first cell is gray with dark text and the second is
                // orange with white text.
                if (model == null || model != 3) {
                    holder?.textColorId(R.id.tv_card, R.color.white)
                    holder?.backgroundResource(R.id.tv_card, R.drawable.shape_ellipse_oval_ff4e00)
                } else {
                    holder?.textColorId(R.id.tv_card, R.color.color_ff333333)
                    holder?.backgroundResource(R.id.tv_card, R.drawable.shape_ellipse_solid_rectangle_gray)
                }
            }
        }
        loadingLayout.showContent()

    }

    override fun initListener() {
        tv_submit.setOnClickListener(this)
    }

    override fun initData() {
        if(optStatus=="3"){
            tv_submit.visibility=View.GONE
        }
        // The !! throws if the intent carries no "answers" array.
        answers = intent.getIntArrayExtra("answers")!!
        list.clear()

        answers?.forEach {
            list.add(it)
        }

        // refresh hands the refilled list to the adapter so the grid redraws with the new values.
        rv_card.adapter.let {
            (it as BaseRecyclerAdapter<Int>).refresh(list)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_back -> {
                MobclickAgent.onEvent(this, "event110")
                // -2 tells the caller the card was closed without a choice; onBackPressed sends
                // the same code.
                setResult(-2, Intent())
                finish()
            }
            R.id.tv_submit -> {
                MobclickAgent.onEvent(this, "event112")
                if(optStatus!="3")
                showSureOrCancelPop()
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        MobclickAgent.onEvent(this, "event111")
        // The caller can read the chosen index either from the result code or from the "position"
        // extra.
        setResult(position, Intent().putExtra("position", position))
        finish()
    }

    private fun showSureOrCancelPop() {
        this
                .let {
                    // The left button ("交卷") records and submits through saveData; the right one
                    // only closes the popup and keeps the card open.
                    popWindow = ChooseNormalWindow(this, "是否确认交卷?",
                            "交卷", ContextCompat.getColor(it, R.color.color_666666),
                            "继续做题",
                            ContextCompat.getColor(this, R.color.color_FF4E00), false,
                            View.OnClickListener {
                                when (it.id) {
                                    R.id.leftTv -> {
                                        MobclickAgent.onEvent(this, "event113")
                                        saveData()
                                        popWindow?.dismiss()
                                    }
                                    R.id.rightTv -> {
                                        MobclickAgent.onEvent(this, "event114")
                                        popWindow?.dismiss()
                                    }
                                }

                            }).apply {
                                showAtLocation(ll_parent, Gravity.CENTER, 0, 0)
                            }
                }
    }

    private fun saveData() {
        // RESULT_OK with an empty intent is the caller's signal that the answers were submitted.
        setResult(RESULT_OK, Intent())
        finish()
    }

    override fun onBackPressed() {
        setResult(-2, Intent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a popup still on screen so its window does not outlive the activity.
        if (popWindow != null && popWindow?.isShowing == true) {
            popWindow?.dismiss()
        }
    }

}
