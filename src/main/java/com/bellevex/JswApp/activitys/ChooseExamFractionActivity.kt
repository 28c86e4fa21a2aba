/*
 * Lets the user pick an exam score from a two-column grid of server-loaded options and saves the
 * choice remotely. initData reads any current score from the launching intent, then getSpuCategory
 * fills valueList and pre-checks the matching option. A tap moves the single check mark, stores
 * the option name in targetScore and calls submit, which sends it only when it differs from the
 * last saved value. A successful save returns result code 2 with setInfoBack's intent and closes
 * the screen.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View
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
import com.bellevex.JswApp.views.decoration.SpaceItemDecoration
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_choose_exam_fraction.*

class ChooseExamFractionActivity : BaseActivity(),View.OnClickListener {
    // Score passed in at launch; setInfoBack compares against it to decide whether to return a
    // value.
    private var old=""
    // Last score known to be saved on the server; starts equal to the incoming score and changes
    // only after a successful update.
    var result=""
    var targetScore=""
    // Backing list shared with the adapter; its isCheck flags hold the selection.
    var valueList = mutableListOf<RespCategoryTwoBean.DataBean>()
    var adapter: BaseRecyclerAdapter<RespCategoryTwoBean.DataBean>? = null
    override fun initView() {
        setTitle("考试分数设置")
        isVisibleBack(true, 0, this)

        val linearLayoutManager = GridLayoutManager(this, 2)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        scoreRv.layoutManager = linearLayoutManager
        scoreRv.addItemDecoration(SpaceItemDecoration(ToolUtils.dip2px(this, 10F)))

        adapter = object :
            BaseRecyclerAdapter<RespCategoryTwoBean.DataBean>(
                valueList,
                R.layout.item_set_score,
                null
            ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?,
                model: RespCategoryTwoBean.DataBean?,
                position: Int
            ) {
                holder?.text(R.id.fenTv, model?.categoryName)
                // Only the option named exactly "150" shows the tag view.
                if(model?.categoryName=="150"){
                    holder?.findViewById<View>(R.id.tagTv)!!.visibility=View.VISIBLE
                }else{
                    holder?.findViewById<View>(R.id.tagTv)!!.visibility=View.GONE
                }
                if (model!!.isCheck) {
                    holder?.textColorId(R.id.fenTv, R.color.white)
                    holder?.findViewById<View>(R.id.allRv)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_solid_007fff_5dp)
                } else {
                    holder?.textColorId(R.id.fenTv, R.color.color_1A1A1A)
                    holder?.findViewById<View>(R.id.allRv)!!
                        .setBackgroundResource(R.drawable.shape_ellipse_stroke_ffcccccc_5dp)
                }
                // The listener is set on every bind and captures this row's model, so a tap acts
                // on the item currently bound here.
                holder?.findViewById<View>(R.id.allRv)!!.setOnClickListener {
                    // Clearing every flag first keeps one checked item, e.g. tapping the second of
                    // three options leaves only that one true.
                    valueList.forEach {
                        it.isCheck=false
                    }
                    model.isCheck = true
                    targetScore= model.categoryName
                    this.notifyDataSetChanged()
                    // Tapping the option equal to result makes submit do nothing, so the screen
                    // stays open.
                    submit()
                }
            }
        }
        scoreRv.adapter=adapter
    }

    override fun initListener() {
    }

    override fun getContentView(): Int {
        return R.layout.activity_choose_exam_fraction
    }

    override fun initData() {
        // Without the extra, targetScore, old and result all stay empty, so no option is
        // pre-checked.
        targetScore = if(intent.hasExtra("TARGET_SCORE")){
            intent.getStringExtra("TARGET_SCORE")!!
        }else{
            ""
        }
        if(intent.hasExtra("TARGET_SCORE")){
            fenTv.text=targetScore
            old=targetScore
            result=targetScore
        }
        getSpuCategory()

    }

    /**
     * 退回Intent
     */
    fun setInfoBack(): Intent {
        //新建一个Intent对象
        val intent = Intent()
        //存入数据
        //将intent返回给上级
        if(result!=old){
            // The key is added only when the saved score changed, e.g. launched with 120 and saved
            // 150.
            intent.putExtra("TARGET_SCORE", result)
        }
        return intent
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.ll_back -> {
                //1.点击返回按钮
                MobclickAgent.onEvent(this, "event091")
                finish()
            }
        }

    }
    /**
     * 获取考试分数列表
     */
    private fun getSpuCategory() {
        RetrofitFactory.getFactory()
            .createService()
            .getSpuCategory("4")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCategoryTwoBean>(this) {
                override fun onSuccess(baseBean: RespCategoryTwoBean?) {
                    // A nonzero code, null data or an empty list leaves the current grid
                    // unchanged.
                    if (baseBean != null && baseBean.code == 0) {
                        baseBean.data?.let {
                            if (it.isNotEmpty()) {

                                valueList.clear()
                                valueList.addAll(baseBean.data)
                                // Marks options whose name equals targetScore, so an incoming
                                // score absent from the list leaves nothing checked.
                                valueList.forEach {
                                    it.isCheck= targetScore==it.categoryName
                                }
                                adapter!!.refresh(valueList)

                            }
                        }
                    }

                }

                // Load failures are ignored, leaving the grid as it was.
                override fun onFail(e: ApiException?) {
                }

            })
    }


    /**
     * 结果提交
     */
    fun submit() {
        // Skips the request when the selection equals the last saved score, so repeated taps on
        // the same option send nothing.
        if (targetScore!=result){
            RetrofitFactory.getFactory().createService()
                .updateTargetScore(targetScore)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespDataBean>(this) {
                    override fun onSuccess(baseBean: RespDataBean?) {
                        if (baseBean != null && baseBean.code == 0) {
                            // Updated before setInfoBack runs so the returned intent carries the
                            // new score.
                            result=targetScore
                            toast("考试分数已设定")
                            // The back path in onClick finishes without setting any result.
                            setResult(2, setInfoBack())
                            finish()
                        } else {
                            toast("设置失败")
                        }
                    }

                    override fun onFail(e: ApiException?) {
                        // result stays unchanged on failure, so tapping the same option again
                        // retries the request.
                        toast("设置失败")
                    }
                })
        }
    }
}
