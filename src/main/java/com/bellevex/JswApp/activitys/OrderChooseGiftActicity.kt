/*
 * Lets the user pick gift items for an order: it loads the selectable gifts and the allowed pick
 * count for a SKU, tracks picks through the list item click handler, and submits the chosen ids.
 * initView injects the route extras and builds the adapter, then initData starts two independent
 * requests: getGiftList fills list and cosNum, and getDetail fills giveawayOptionalNumber. The
 * click handler, setTextNum, setTitleText and onClick share countNum, cosNum and
 * giveawayOptionalNumber to limit picks, colour the submit button and check the submission.
 * saveGiftList sends the comma-joined ids and, on success, closes this screen, optionally closes
 * the order screens, and posts an event.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Paint
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.BeanGiftList
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.entity.RespStateBean
import com.bellevex.JswApp.event.MainCheckItemEvent
import com.bellevex.JswApp.utils.AppManager
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.greenrobot.eventbus.EventBus

/**
 * @Description:网课选择赠品
 */
@Route(path = "/app/user/order/OrderChooseGiftActivity")
class OrderChooseGiftActicity : BaseActivity(), View.OnClickListener {
    /**
     * Filled from the "orderId" extra and sent along with the joined gift ids in saveGiftList.
     */
    @JvmField
    var orderId: String = ""

    /**
     * Used as the key for both the gift-list request and the detail request.
     */
    @JvmField
    var skuId: String = ""

    /**
     * When true, a successful save also closes any open OrderDetailActivity and
     * MyOrderListActivity.
     */
    @JvmField
    var isFinish: Boolean = false

    /**
     * HTML header text rebuilt by setTitleText, with the pick count shown in red.
     */
    private var stringContent: String = ""
    private var courseName: String = ""

    /**
     * Number of gifts currently picked; the item click handler changes it by +1 or -1 through
     * setTextNum.
     */
    var countNum :Int = 0
    /**
     * Count of loaded gifts whose have is not 1, so they can still be picked; 0 means nothing is
     * selectable and submit is allowed at once.
     */
    var cosNum: Int = 0

    /**
     * Shared with the adapter; the isChoose flag on each item is the selection state.
     */
    var list = arrayListOf<BeanGiftList.Data>()
    /**
     * Rebuilt on each submit tap from the chosen items' ids, then joined in saveGiftList.
     */
    private var listSkuId = arrayListOf<String?>()

    var adatper: BaseRecyclerAdapter<BeanGiftList.Data>? = null

    /**
     * Largest allowed number of picks, taken from the detail response; until getDetail succeeds it
     * stays 0, and every pick is refused because countNum >= 0.
     */
    var giveawayOptionalNumber: Int = 0
    override fun initView() {
        setTitle("选择赠品")
        isVisibleBack(true)
        // Fills orderId, skuId and isFinish from the intent extras; both requests in initData read
        // skuId.
        ARouter.getInstance().inject(this)

        var rv = findViewById<RecyclerView>(R.id.rvGift)
        rv.layoutManager = LinearLayoutManager(this)
        adatper = object : BaseRecyclerAdapter<BeanGiftList.Data>(list, R.layout.item_course_choose_gift, null) {

            override fun onBindViewHolder(holder: SmartViewHolder?, model: BeanGiftList.Data?, position: Int) {
                // Rows are recycled, so the overlay is hidden first and shown again below only for
                // items with have == 1.
                holder?.findViewById(R.id.layoutBg)?.visibility = View.GONE

                holder?.text(R.id.textCourseName, model?.skuName)
                // Gifts are always priced at zero; the real price is shown struck through next to
                // it.
                holder?.text(R.id.textPriceN,"￥0.00")
                //划线
                var textPriceP = holder?.findViewById(R.id.textPriceP) as TextView
                //加中划线
                textPriceP.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                //抗锯齿
                textPriceP.paint.isAntiAlias = true
                textPriceP.text = Html.fromHtml("￥${model?.priceView}")

                GlideImageLoader().displayRoundedCornersTransformation(this@OrderChooseGiftActicity,holder?.findViewById(R.id.imageview)as ImageView,
                    model?.image, 5f, RoundedCornersTransformation.CornerType.ALL)
                if (model != null) {
                    // Items with have == 1 get the grey check and the overlay, and the click
                    // handler below ignores taps on them.
                    if (model.have ==1) {
                        holder?.backgroundResource( R.id.icon_choose, R.drawable.icon_check_grey)
                        holder?.findViewById(R.id.layoutBg)?.visibility = View.VISIBLE
                    } else {
                        holder?.backgroundResource( R.id.icon_choose, if (model.isChoose) R.drawable.icon_check_yellow else R.drawable.icon_check)
                    }
                }

                holder?.findViewById(R.id.layoutSelete)?.setOnClickListener {
                    if(model?.have !=1){
                        if (model!!.isChoose) {
                            model?.isChoose = false
                            holder?.backgroundResource( R.id.icon_choose, R.drawable.icon_check)
                            // Rebinds every row so each icon matches its item's isChoose flag.
                            this.notifyListDataSetChanged()
                            setTextNum(-1)
                        } else {
                            // Example: with giveawayOptionalNumber 2 and countNum 2, a third tap
                            // only shows the toast and changes nothing.
                            if (countNum >= giveawayOptionalNumber) {
                                toast("超出可选数量~")
                            } else {
                                model?.isChoose = true
                                holder?.backgroundResource( R.id.icon_choose, R.drawable.icon_check_yellow)
                                this.notifyListDataSetChanged()
                                setTextNum(1)
                            }
                        }
                    }

                }
            }
        }
        rv.adapter = adatper
        rv.isNestedScrollingEnabled = false
    }

    override fun initListener() {
        findViewById<TextView>(R.id.textSubmit).setOnClickListener(this)
    }

    override fun initData() {
        getGiftList()
        getDetail()
    }

    private fun getDetail() {
        RetrofitFactory.getFactory().createService()
            .getAppSkuDetail(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespClassDetailBean>(this) {
                override fun onSuccess(baseBean: RespClassDetailBean?) {
                    baseBean?.let {
                        if (it.code == 0) {
                            it.data?.let {
                                // An empty or missing value becomes 0; any other value is parsed
                                // with toInt, which throws on non-numeric text.
                                giveawayOptionalNumber = if(TextUtils.isEmpty(it.giveawayOptionalNumber))0 else it.giveawayOptionalNumber.toString().toInt()
                                // Label shows the total count, then "选", then the allowed count,
                                // e.g. 5 and 2 give "5选2".
                                findViewById<TextView>(R.id.textGiveaway).text= "${if(TextUtils.isEmpty(it.giveawayAllNumber))0 else it.giveawayAllNumber}选${if(TextUtils.isEmpty(it.giveawayOptionalNumber)) 0 else it.giveawayOptionalNumber}"
                                // Refreshes the header now that the allowed count is known.
                                setTitleText()
                            } ?: run {
                                it.message?.let {
                                    toast(it)
                                }
                            }
                        }
                    }
                }

                // Nothing is done on failure, so giveawayOptionalNumber stays 0.
                override fun onFail(e: ApiException?) {
                }
            })
    }

    private fun getGiftList() {
        RetrofitFactory.getFactory().createService()
            .getGiveawayOptionalBySkuId(skuId)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BeanGiftList>(this) {
                override fun onSuccess(baseBean: BeanGiftList?) {
                    baseBean?.let {
                        if (it.code == 0) {
                            it.data?.let {
                                if(!it.isEmpty()){
                                    list.addAll(it)
                                    // Counts the gifts that can still be picked; e.g. have values
                                    // 1, 0, 0 give cosNum 2.
                                    list.forEach {
                                        if(it.have!=1)
                                        cosNum=cosNum+1
                                    }
                                    adatper?.refresh(list)
                                    // With no selectable gifts, submit is coloured active at once.
                                    if(cosNum==0){
                                        findViewById<TextView>(R.id.textSubmit).setBackgroundResource(R.color.color_ff4e00)
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    fun setTextNum(num: Int) {
        // Recomputes the header and the submit colour after every pick or unpick.
        countNum += num
        setTitleText()
        // The button turns active when the maximum is reached, or when every selectable gift is
        // picked even below the maximum; e.g. a maximum of 3 with cosNum 2 and countNum 2 gives
        // active.
        if (countNum >= giveawayOptionalNumber) {
            findViewById<TextView>(R.id.textSubmit).setBackgroundResource(R.color.color_ff4e00)
        } else {
            if(cosNum==countNum){
                findViewById<TextView>(R.id.textSubmit).setBackgroundResource(R.color.color_ff4e00)
            }else{
                findViewById<TextView>(R.id.textSubmit).setBackgroundResource(R.color.color_cccccc)
            }
        }
    }

    fun setTitleText() {
        // Rebuilt from scratch on each call; each chosen name is followed by "、".
        courseName=""
        list.forEach {
            if(it.isChoose){
               courseName += "${it.skuName}、"
            }

        }
        stringContent = "您已选择(" +
                "<font color='#FF0000'>$countNum/$giveawayOptionalNumber</font>)：$courseName"
        // Html.fromHtml renders the font tag so the count appears in red.
        findViewById<TextView>(R.id.textTitle).text = Html.fromHtml(stringContent)
    }

    override fun onClick(v: View?) {
      when(v?.id){
          R.id.textSubmit ->{
              // Nothing is selectable, so the save goes straight through with an empty id list.
              if(cosNum==0){
                  saveGiftList()
              }else{
                  listSkuId.clear()
                  list.forEach {
                      if(it.isChoose){
                          listSkuId.add(it.id)
                      }
                  }
                  // Fewer picks than the maximum pass only when every selectable gift is chosen;
                  // e.g. a maximum of 3 with 2 selectable gifts saves when both are chosen and
                  // shows the toast when only 1 is.
                  if( listSkuId.size < giveawayOptionalNumber){
                      if(cosNum==listSkuId.size){
                          saveGiftList()
                      }else{
                          toast("   已选择的赠品数目不满足条件(必选${giveawayOptionalNumber}项)，请确认   ")
                      }

                  }else{
                      saveGiftList()
                  }
              }
          }

      }
    }

    private fun saveGiftList(){
        // Joins the ids with commas, e.g. "a" and "b" give "a,b"; an empty list gives an empty
        // string.
        var str=""
        listSkuId.let {
            if(it.isNotEmpty()){
               for(i in 0 until it.size){
                   if(i < it.size-1){
                       str+=it.elementAt(i)+","
                   }else{
                       str+=it.elementAt(i)
                   }
               }
           }
        }
        RetrofitFactory.getFactory().createService()
            .setGiveawayOptional(orderId,str)
            .compose(this.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStateBean>(this) {
                override fun onSuccess(baseBean: RespStateBean?) {
                    baseBean?.let {
                        if (it.code == 0) {
                            toast(" 赠品选课成功，开始学习吧！")
                            // Closes the order screens still in the activity stack so that backing
                            // out does not return to them.
                            if(isFinish){
                                if(AppManager.getInstance().isActivityExist(OrderDetailActivity::class.java)){
                                    AppManager.getInstance().finishActivity(OrderDetailActivity::class.java)
                                }
                                if(AppManager.getInstance().isActivityExist(MyOrderListActivity::class.java)){
                                    AppManager.getInstance().finishActivity(MyOrderListActivity::class.java)
                                }
                            }
                            finish()

                            // Posted after finish() so the main screen can switch to item 3.
                            EventBus.getDefault().post(MainCheckItemEvent(3))
                        }
                    }
                }

                // Failures are ignored here and the screen stays open.
                override fun onFail(e: ApiException?) {
                }
            })
    }

    override fun getContentView(): Int {
        // Layout id that the base class inflates for this screen.
        return R.layout.activity_order_choose_gift_acticity
    }
}
