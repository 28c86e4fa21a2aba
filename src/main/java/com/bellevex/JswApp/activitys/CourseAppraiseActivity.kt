/*
 * Shows a star-rating screen where the user rates a course or, when a lesperiodId extra is given,
 * a single lesson, picks tags and writes text, then submits them. initData reads the intent extras
 * and asks the server for an existing evaluation. If one exists, the screen turns read-only and
 * shows it; otherwise the inputs are enabled and the tags for five stars are loaded. Star changes
 * reset tagId and reload the tags and hint text, tag taps toggle entries of starList, and
 * saveComment joins the checked ids. starList is the one list behind the adapter: loaders change
 * it and then refresh the adapter.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.RespBaseBean
import com.bellevex.JswApp.entity.RespCommentBean
import com.bellevex.JswApp.entity.RespCommentStarBean
import com.bellevex.JswApp.entity.RespStarTagBean
import com.bellevex.JswApp.utils.http.ApiService
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.StarBar
import com.bellevex.JswApp.views.decoration.DividerGridItemDecoration
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_course_appraise.*

class CourseAppraiseActivity : BaseActivity(), AdapterView.OnItemClickListener {

    // Star rating sent on submit. It starts at 5 to match the preset bar and becomes the integer
    // part of the bar value on each star change.
    var gDegree:Int=5
    var skuId="";//商品ID
    var tagId="";//标签Id
    var lesperiodId="";//课时ID
    var type="1"//评价类型1=课程评价 (传课程的skuid);2=课时评价（传课时的lesperidId）
    // Data behind the tag grid. Each entry's isCheck sets its colors and decides whether its id is
    // submitted.
    var starList:MutableList<RespStarTagBean.DataBean> =ArrayList()
    private var starAdapter: BaseRecyclerAdapter<RespStarTagBean.DataBean>?=null

    override fun getContentView(): Int {
        return R.layout.activity_course_appraise
    }

    override fun initView() {
        setTitle("课程评价")
        isVisibleBack(true, 0, this)

        // Integer marks with five stars preset. Clicks stay off until listEvaluateByType finds no
        // existing evaluation and turns them on.
        rb_appraise.setIntegerMark(true)
        rb_appraise.setStarMark(5.0f)
        rb_appraise.setClickAble(false)

        val divider: DividerGridItemDecoration = DividerGridItemDecoration.Builder(this)
            .setHorizontalSpan(R.dimen.common_vew_column_padding)
            .setVerticalSpan(R.dimen.common_vew_column_padding)
            .setColorResource(R.color.white)
            .setShowLastLine(false)
            .build()
        // Vertical grid with three tag chips per row.
        val mLayoutManager= GridLayoutManager(this, 3)
        mLayoutManager.orientation = GridLayoutManager.VERTICAL

        appraiseRl.addItemDecoration(divider)
        appraiseRl.layoutManager = mLayoutManager
        starAdapter=object : BaseRecyclerAdapter<RespStarTagBean.DataBean>(starList,
            R.layout.item_appraise,this){
            // Both branches set both text color and background, because recycled holders would
            // otherwise keep the look of the tag they showed before.
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespStarTagBean.DataBean?, position: Int) {
                 holder?.text(R.id.tvApprise,model!!.tagText)
                if (model!!.isCheck){
                    (holder?.findViewById<View>(R.id.tvApprise) as TextView).setTextColor(ContextCompat.getColor(this@CourseAppraiseActivity,R.color.white))
                    holder?.findViewById<View>(R.id.tvApprise)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_3dp)
                }else{
                    holder?.findViewById<View>(R.id.tvApprise)!!.setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
                   (holder?.findViewById<View>(R.id.tvApprise) as TextView).setTextColor(ContextCompat.getColor(this@CourseAppraiseActivity,R.color.color_1A1A1A))
                }
            }

        }
        appraiseRl.adapter=starAdapter
    }

    // The analytics event is sent on every tap, but the toggle only happens while tv_submit is
    // enabled, so tags of an existing evaluation shown read-only cannot change. For example, with
    // A and B checked, unchecking B leaves tagId as A's id.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val event= HashMap<String,String>()
        event.put("skuid",skuId)
        event.put("tagId",starList[position].id)
        MobclickAgent.onEvent(this,"event161",event)

     if (tv_submit.isEnabled){
         starList[position].isCheck=!starList[position].isCheck
         // tagId holds the tag from the latest check, or after an uncheck any tag still checked,
         // else ""; saveComment uses it as a gate and rebuilds the full list itself.
         tagId = if (starList[position].isCheck){
             starList[position].id
         }else{
             starList.firstOrNull { it.isCheck }?.id ?: ""
         }
         starAdapter?.notifyDataSetChanged()
     }
    }

    override fun initListener() {
         tv_submit.setOnClickListener(this)

        // Stores the integer rating and clears tagId, so a tag must be picked again. Tags for the
        // new rating are reloaded unless an existing evaluation was found, and the hint is always
        // refreshed. For example, 3.0 sets gDegree to 3 and requests data for "3".
        rb_appraise.setOnStarChangeListener(StarBar.OnStarChangeListener{
            val event= HashMap<String,String>()
            event.put("skuid",skuId)
            event.put("star",it.toInt().toString())
            MobclickAgent.onEvent(this,"event160",event)
            gDegree=it.toInt()

            tagId=""

            if (!hasCommentTag){
                listEvaluateTagByType(gDegree.toString())
            }
            getListPage(gDegree.toString())
        })
    }

    // skuId is read in both modes; a lesperiodId extra switches type to 2 and retitles the screen.
    // The hint for five stars is requested at once to match the preset bar.
    override fun initData() {
        if (intent.hasExtra("skuId")){
            skuId= intent.getStringExtra("skuId")!!
        }
        if (intent.hasExtra("lesperiodId")){
            lesperiodId= intent.getStringExtra("lesperiodId")!!
            type="2"
            setTitle("课时评价")
        }
        listEvaluateByType()
        getListPage("5")
    }
    // Becomes true once listEvaluateByType finds an existing evaluation; from then on, star
    // changes no longer reload tags.
    var hasCommentTag=false
    override fun onClick(v: View?) {
       when(v?.id){
           R.id.tv_submit->{
                   val event= HashMap<String,String>()
                   event.put("skuid",skuId)
                   MobclickAgent.onEvent(this,"event162",event)

                   saveComment()
           }
           R.id.ll_back->{
               val event= HashMap<String,String>()
               event.put("skuid",skuId)
               MobclickAgent.onEvent(this,"event159",event)

               finish()
           }
       }
    }

    // tagId only acts as a gate here: if it is empty, a toast asks for a tag and nothing is sent.
    // Otherwise it is rebuilt from every checked entry with a comma after each id, and the last
    // comma is cut off, e.g. ids 4 and 7 give "4,7," then "4,7". On code 0 the screen closes;
    // otherwise the server message or a fallback text is shown.
    fun saveComment(){
       if (tagId.isEmpty()){
           toast("请先选择标签")
           return
       }

        tagId=""
        for (item in starList){
            if (item.isCheck)
                tagId=tagId+item.id+","
        }
        val api= RetrofitFactory.getFactory().createService<ApiService>()
        api.submitEvaluate(et_comment.text.toString(),skuId,gDegree.toString(),
            tagId.substring(0,tagId.length-1),lesperiodId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseBean>(this){
                override fun onSuccess(t: RespBaseBean?) {
                    if (t!=null&&t.code==0){
                        toast("评价成功")
                        finish()
                    }else{
                        toast(t?.message ?: "评价失败")
                    }
                }

                override fun onFail(e: ApiException?) {
                }

            })
    }

    // Shows the first record's starText for the given star value in hintTitleTv, or hides the view
    // when the response, records, first record or text is missing. Only the star argument varies;
    // the other three are fixed.
    fun getListPage(star:String){
        val api= RetrofitFactory.getFactory().createService<ApiService>()
        api.getListPageStar("1",star,"1","1")
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCommentStarBean>(this){
                override fun onSuccess(t: RespCommentStarBean?) {
                    if (t!=null&&t.data!=null&&t.data.records!=null&&t.data.records.isNotEmpty()&&t.data.records[0]!=null&&t.data.records[0].starText!=null){
                        hintTitleTv.text= t.data!!.records[0].starText
                        hintTitleTv.visibility = View.VISIBLE
                    }else{
                        hintTitleTv.text= ""
                        hintTitleTv.visibility = View.GONE
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    // Replaces starList with the tags for this star value and evaluation type. A failure, a
    // non-zero code or empty data leaves the grid empty, so all earlier checks are dropped.
    fun listEvaluateTagByType(star:String){
        val api= RetrofitFactory.getFactory().createService<ApiService>()
        api.listEvaluateTagByType(star,type)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStarTagBean>(this){
                override fun onSuccess(t: RespStarTagBean?) {
                      starList.clear()
                    if (t!=null&&t.code==0&&t.data!=null&&t.data.isNotEmpty()){
                          starList.addAll(t.data)
                    }
                    starAdapter!!.refresh(starList)
                }

                override fun onFail(e: ApiException?) {
                    starList.clear()
                    starAdapter!!.refresh(starList)
                }
            })
    }

    // Chooses the screen mode from the first evaluation record the server returns for this lesson
    // or course. With a non-zero code or a null response, neither branch runs and the controls
    // stay as initView left them.
    fun listEvaluateByType(){
        val api= RetrofitFactory.getFactory().createService<ApiService>()
        api.listEvaluateByType(lesperiodId,skuId,type)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespCommentBean>(this){
                override fun onSuccess(t: RespCommentBean?) {
                    if (t!=null&&t.code==0){
                        // Existing evaluation: its text replaces the editor, and the bar and hint
                        // take the star of the first tag. Its tags are added to starList already
                        // checked, without clearing the list first.
                        if (t.data!=null&&t.data.isNotEmpty()&&t.data[0]!=null){
                            hasCommentTag=true
                            et_comment.setText(t.data[0].evaluateText)
                            contentTv.text=t.data[0].evaluateText
                            contentTv.visibility = View.VISIBLE
                            etLl.visibility = View.GONE
                            if (t.data[0].listEvaluateTag!=null&&t.data[0].listEvaluateTag.isNotEmpty())
                               getListPage(t.data[0].listEvaluateTag[0].star.toString())
                            if (t.data[0].listEvaluateTag!=null&&t.data[0].listEvaluateTag.isNotEmpty())
                            rb_appraise.setStarMark(t.data[0].listEvaluateTag[0].star.toFloat())
                            if (t.data[0].listEvaluateTag!=null&&t.data[0].listEvaluateTag.isNotEmpty()) {
                                for (item in t.data[0].listEvaluateTag){
                                    starList.add( RespStarTagBean.DataBean().apply {
                                        isCheck=true
                                        tagText= if (item!=null) item.tagText else ""
                                        id= if (item!=null) item.id else ""
                                    })
                                }

                                starAdapter!!.refresh(starList)
                            }
                            // Disables every input. Since tv_submit is now disabled, onItemClick
                            // also ignores taps on the shown tags.
                            rb_appraise.isEnabled=false
                            et_comment.isEnabled=false
                            tv_submit.isEnabled = false
                            rb_appraise.setClickAble(false)
                            tv_submit.visibility = View.GONE
                        }else{
                            rb_appraise.isEnabled=true
                            et_comment.isEnabled=true
                            tv_submit.isEnabled = true
                            tv_submit.visibility = View.VISIBLE
                            rb_appraise.setClickAble(true)
                            listEvaluateTagByType("5")
                        }
                    }

                }

                override fun onFail(e: ApiException?) {
                }
            })
    }
}
