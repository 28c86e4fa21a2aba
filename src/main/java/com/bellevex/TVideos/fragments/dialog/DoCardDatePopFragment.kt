/*
 * Shows a dialog with a seven-column grid of daily check-in records taken from a
 * DoCardBean.DataBean passed in the arguments, and lets the user make up missed days. initData
 * reads the arguments and calls setData. setData counts the missed records, picks the header text
 * (for exactly one it fetches a projected streak from getContinuousByDay) and refills the list
 * shared with the adapter. Tapping a missed day either routes to CardListActivity, when the record
 * has a positive topicId, or calls reCheckin. A successful reCheckin marks the record, reruns
 * setData, shows a toast and posts ReCardEvent.
 */
package com.bellevex.TVideos.fragments.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.R
import com.bellevex.JswApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.bellevex.JswApp.adapter.baseAdapter.SmartViewHolder
import com.bellevex.JswApp.entity.ContinuousBean
import com.bellevex.JswApp.entity.DoCardBean
import com.bellevex.JswApp.event.ReCardEvent
import com.bellevex.JswApp.fragments.dialog.BaseDialogFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class DoCardDatePopFragment: BaseDialogFragment(),
    View.OnClickListener {
    /**
     * Source of records, periodId and continuousDay; reCheckin overwrites continuousDay on
     * success.
     */
    private var doCardBean: DoCardBean.DataBean? = null
    private var periodName: String = ""
    /**
     * Holds the day of the last record counted as missed in setData; getContinuousByDay sends it
     * as its only parameter.
     */
    private var unCheckInDay: String =""
    /**
     * The same list instance backs the adapter: setData clears and refills it, and reCheckin
     * indexes it by adapter position.
     */
    private val list = mutableListOf<DoCardBean.DataBean.RecordsBean>()
    private lateinit var adapter: BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>
    /**
     * This is an instance method that builds a separate fragment, so a caller needs any instance
     * to call it; initData reads the values back under the same two keys.
     */
    fun newInstance(doCardBean: DoCardBean.DataBean,periodName: String): DoCardDatePopFragment {
        val fragment = DoCardDatePopFragment()
        val bundle = Bundle()
        bundle.putParcelable("doCardBean",doCardBean)
        bundle.putString("periodName",periodName)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_do_card_date
    }

    override fun initView() {
        // Seven columns put seven consecutive records on each row.
        val gridLayoutManager = GridLayoutManager(activity, 7)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        val dateRv: RecyclerView = requireView().findViewById(R.id.dateRv)
        dateRv.layoutManager = gridLayoutManager
        adapter =
            object : BaseRecyclerAdapter<DoCardBean.DataBean.RecordsBean>(
                list,
                R.layout.item_card_date,
                null
            ) {
                override fun onBindViewHolder(
                    holder: SmartViewHolder?,
                    model: DoCardBean.DataBean.RecordsBean?,
                    position: Int
                ) {
                    // The label comes from the adapter position, not model.day, so the first
                    // record always reads day 1.
                    holder?.text(R.id.cardNameTv, "" + (position + 1) + "天")
                    // isFuture is tested before isCheckin, so a record with both flags equal to 1
                    // gets the gray style.
                    if (model!!.isFuture == 1) {
                        //未来
                        holder?.findViewById<View>(R.id.iconIv)!!.visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.cardNameTv)!!.visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.replacementCardTv)!!.visibility = View.GONE
                        holder.findViewById<View>(R.id.cardLl)!!
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_f2f2f2_3dp)
                        holder.findViewById<ImageView>(R.id.iconIv)!!
                            .setImageResource(R.drawable.icon_do_card_gray)
                        holder.findViewById<TextView>(R.id.cardNameTv)!!
                            .setTextColor(
                                ContextCompat.getColor(
                                    activity!!,
                                    R.color.color_999999
                                )
                            )
                    } else if (model.isCheckin == 1) {
                        //已打卡
                        holder?.findViewById<View>(R.id.iconIv)!!.visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.cardNameTv)!!.visibility = View.VISIBLE
                        holder.findViewById<View>(R.id.replacementCardTv)!!.visibility = View.GONE
                        holder.findViewById<View>(R.id.cardLl)!!
                            .setBackgroundResource(R.drawable.shape_ellipse_solid_ffe3d8_3dp)
                        holder.findViewById<ImageView>(R.id.iconIv)!!
                            .setImageResource(R.drawable.icon_do_card_check)
                        holder.findViewById<TextView>(R.id.cardNameTv)!!
                            .setTextColor(
                                ContextCompat.getColor(
                                    activity!!,
                                    R.color.color_ff5b13
                                )
                            )
                    } else {
                        //未打卡且过去
                        holder?.findViewById<View>(R.id.iconIv)!!.visibility = View.GONE
                        holder.findViewById<View>(R.id.cardNameTv)!!.visibility = View.GONE
                        holder.findViewById<View>(R.id.replacementCardTv)!!.visibility = View.VISIBLE
                    }
                    // A listener is attached on every bind, but replacementCardTv is only visible
                    // in the last branch, so only those records can be tapped.
                    holder.findViewById<View>(R.id.replacementCardTv)!!.setOnClickListener {
                        //有话题时跳转补卡列表
                        if (model.topicId != null&&model.topicId>0) {
                            // todayPeriodId and periodId both receive the same periodId, or an
                            // empty string when it is null; the dialog is dismissed after
                            // navigating.
                            ARouter.getInstance().build("/app/class/course/CardListActivity")
                                .withString("todayPeriodId", if (doCardBean!!.periodId != null) doCardBean!!.periodId else "")
                                .withString("periodId", if (doCardBean!!.periodId != null) doCardBean!!.periodId else "")
                                .withString("periodName", periodName)
                                .withString("day", model.day)
                                .navigation()
                            dismiss()
                        } else {
                            //直接补卡
                            val hashMap = HashMap<String, String>()
                            hashMap["day"] = model.day
                            // The position is passed along so the success handler can update
                            // list[position] and name the day in the toast.
                            reCheckin(hashMap, position)
                            MobclickAgent.onEvent(activity,"event313")
                        }

                    }

                }
            }
        dateRv.adapter = adapter
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.allLl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)

    }

    override fun initData() {
        // Without arguments setData never runs and the grid stays empty; when arguments exist,
        // periodName must be present or the !! throws.
        if (arguments != null) {
            doCardBean = arguments!!.getParcelable<DoCardBean.DataBean>("doCardBean")
            periodName = arguments!!.getString("periodName")!!
            setData()
        }

    }

    private fun setData(){
        // Null or empty records return here, leaving the grid and both text views as they were.
        if (doCardBean == null ||doCardBean!!.records == null||doCardBean!!.records.size==0) return
        // Example: flag pairs (isCheckin, isFuture) of (1,2), (2,2), (2,2) give unCheckIn = 2 and
        // the generic prompt; with a single (2,2) record the count is 1 and the network call is
        // made.
        var unCheckIn =0
        for (model in doCardBean!!.records){
            if (model.isCheckin==2&&model.isFuture==2){//过去未打卡的日期
                unCheckIn++
                unCheckInDay =model.day
            }
        }
        if (unCheckIn == 0){//全部打卡完成
            requireView().findViewById<TextView>(R.id.dateInfoTv).text = "wow！好棒呀！请继续保持哟~"
        }else if (unCheckIn == 1){//只有一天可补卡，需请求接口获取补卡后的连续天数
            getContinuousByDay()
        }else if (unCheckIn >1){
            requireView().findViewById<TextView>(R.id.dateInfoTv).text = "点击补卡，弥补错过的那些天！"
        }
        // The streak view is updated in every branch, including after reCheckin has changed
        // continuousDay.
        requireView().findViewById<TextView>(R.id.continuousDayTv).setText(doCardBean!!.continuousDay.toString()+"")
        list.clear()
        // addAll copies references, so list holds the same record objects as doCardBean.records.
        list.addAll(doCardBean!!.records)
        adapter.refresh(list)
    }

    override fun onClick(v: View?) {
        // Taps that ButtonUtils counts as a fast double click are dropped.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.allLl -> {

            }
            R.id.closeIv -> {
                MobclickAgent.onEvent(activity,"314")
                dismiss()
            }
        }
    }

    //补卡
    fun reCheckin(hashMap: HashMap<String, String>,position: Int) {
        // The call is composed with the base class's bindToLifecycle transformer, runs on the io
        // scheduler and delivers its result on the main thread.
        val compose = RetrofitFactory.getFactory().createService()
            .reCheckin(hashMap)
            .compose(super.bindToLifecycle<DoCardBean>())
        compose
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<DoCardBean>(activity) {
                override fun onSuccess(paymentReturn: DoCardBean?) {

                    // Only a non-null response with code 0 changes anything; other codes and
                    // onFail leave the grid untouched.
                    if (paymentReturn != null && paymentReturn.code == 0) {
                        if (paymentReturn.data!=null) {
                            //更新当前连续天数
                            doCardBean!!.continuousDay =paymentReturn.data.continuousDay
                        }
                        //更新当前列表
                        val bean = list[position]
                        bean.isCheckin =1
                        adapter.notifyItemChanged(position)
                        setData()
                        //弹框提示补卡成功
                        val replenishCardSucFragment = DoCardToastFragment().newInstance("赞！第"+(position+1)+"天补卡成功")
                        replenishCardSucFragment.show(childFragmentManager, "DoCardToastFragment")

                        // Posts a ReCardEvent so EventBus subscribers learn that a day was made
                        // up.
                        EventBus.getDefault().post(ReCardEvent())

                    }
                }

                override fun onFail(e: ApiException) {
                }
            })

    }


    //获取补卡后连续天数
    private fun getContinuousByDay(){
        // Requests the streak that would result from making up unCheckInDay; a successful response
        // inserts data into the dateInfoTv sentence.
        val compose = RetrofitFactory.getFactory().createService()
            .getContinuousByDay(unCheckInDay).compose(
                super.bindToLifecycle<ContinuousBean>()
            )
        compose
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ContinuousBean?>(activity) {
                override fun onSuccess(paymentReturn: ContinuousBean?) {
                    if (paymentReturn != null && paymentReturn.code == 0) {
                        requireView().findViewById<TextView>(R.id.dateInfoTv).text= "点击补卡，补卡成功连续天数将变为"+paymentReturn.data+"天！"
                    }
                }

                override fun onFail(e: ApiException) {

                }
            })
    }


}
