/*
 * Collects a recipient's name, phone, province/city/district and street address, then saves it to
 * the server in one of three ways: as a new address, as an update to an existing one, or as a new
 * address bound to an order. initData reads the intent extras. getAddress prefills the form from
 * an "addressBean" extra and parses the region tree from assets on a single background thread,
 * finding the saved region's indices there. The three position fields are shared state: the picker
 * writes them as the user scrolls, and addAddress and editAddress read them to choose the codes
 * and labels they send. Taps on the region row and on commit do nothing until the background load
 * sets addressLoaded.
 */
package com.bellevex.JswApp.activitys

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AddressBean
import com.bellevex.JswApp.entity.AddressInfo
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.UserAddressBean
import com.bellevex.JswApp.event.IncreaseAddressEvent
import com.bellevex.JswApp.utils.PhoneUtil
import com.bellevex.JswApp.utils.ToastUtil
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus

/**
 * 添加收货地址
 */
@Route(path = "/app/address/AddAddressActivity")
class IncreaseAddressActivity : BaseActivity() {

    /**
     * A new picker is built on each showWheelView call, and its change listener uses this field to
     * reload its own columns.
     */
    lateinit var pvOptions: OptionsPickerView<AddressBean>
    /**
     * These three are indices into provinceList, then into that province's children, then into
     * that city's children. They default to 0, so an untouched picker starts at the first entry of
     * each column.
     */
    private var provincePosition: Int = 0
    private var cityPosition: Int = 0
    private var districtPosition: Int = 0
    /**
     * Set when the intent has the "selectAddress" extra; a newly added address is then returned to
     * the caller with result code 102.
     */
    var selectAddress = false
    /**
     * Recomputed from the switch ("1" when checked, "0" when not) right before each save request.
     */
    private var defaultFlag: String = "1"
    /**
     * Read only by addActOrderAddr; it stays empty if "fromOrder" arrives without "orderId".
     */
    private var orderId: String = ""
    private var fromOrder = false
    var provinceList: List<AddressBean> = ArrayList()
    /**
     * Non-null means editing: it is filled from the "addressBean" extra, and commit then calls
     * editAddress instead of addAddress(0).
     */
    var addressBean: UserAddressBean? = null
    /**
     * A single worker thread so that parsing the region file runs off the main thread; it is shut
     * down in onDestroy.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()
    @Volatile
    private var addressLoaded = false

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets a parse that is already running finish but accepts no new tasks.
        mSingleThreadService.shutdown()
    }

    override fun getContentView(): Int {
        return R.layout.activity_increase_address
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        mImmersionBar?.keyboardEnable(false)?.init()
    }

    override fun initView() {
        setTitle("添加收货地址")
        isVisibleBack(true)

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_address).setOnClickListener(this)
        // Only reports the toggle to analytics as "event303"; the switch state itself is read when
        // saving.
        findViewById<Switch>(R.id.switch_view).setOnCheckedChangeListener { _, isChecked ->
            val map: MutableMap<String, String> = HashMap()
            map["isChecked"] = "" + isChecked
            MobclickAgent.onEvent(this@IncreaseAddressActivity, "event303", map)
        }
    }

    override fun initData() {
        //标记此页面是否为用户其他页面点击新增（用户需要去收货地址列表里面的选择地址）
        selectAddress = intent.hasExtra("selectAddress")
        // With "fromOrder", every commit adds a new address and binds it to orderId, even when
        // addressBean was supplied.
        if (intent.hasExtra("fromOrder")) {
            if (intent.hasExtra("orderId")) {
                orderId = intent.getStringExtra("orderId")!!
            }
            fromOrder = true
        } else {
            fromOrder = false
        }
        getAddress()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_address -> {
                ToolUtils.HideKeyboard(v)
                // The picker opens only after the region data has loaded; earlier taps are
                // ignored.
                if (addressLoaded) showWheelView()
            }
            R.id.tv_commit -> {
                // isInput shows a toast for the first empty or invalid field and blocks the
                // request.
                if (addressLoaded && isInput()) {
                    if (fromOrder) {
                        addAddress(1)
                    } else {
                        if (addressBean != null) editAddress() else addAddress(0)
                    }
                    // Disabled right after the request starts so repeated taps cannot send
                    // duplicates; the response callbacks below turn it back on.
                    findViewById<TextView>(R.id.tv_commit).isEnabled = false
                }

            }
        }
    }

    //选择省市区
    private fun showWheelView() {
        // The confirm callback only writes the joined province, city and district labels into
        // tv_address; the indices used for saving come from the change listener below.
        pvOptions = OptionsPickerBuilder(this@IncreaseAddressActivity) { options1, options2, options3, _ ->
            findViewById<TextView>(R.id.tv_address).text = provinceList[options1].label +
                    provinceList[options1].children[options2].label +
                    provinceList[options1].children[options2].children[options3].label
        }.setTitleText("选择地区")
            .setCyclic(false, false, false)
            .setOptionsSelectChangeListener { options1, options2, options3 ->
                //更新数据源
                if (provincePosition == options1 && cityPosition == options2) {
                    // Same province and city: keep the district the user scrolled to.
                    provincePosition = options1
                    cityPosition = options2
                    districtPosition = options3
                } else if (provincePosition == options1) {
                    // Province unchanged but city moved: reset the district to 0, because the old
                    // index may not exist in the new city's list.
                    provincePosition = options1
                    cityPosition = options2
                    districtPosition = 0
                } else {
                    // Province changed: reset city and district, e.g. scrolling from province 3 to
                    // 5 while city 2 is selected gives (5, 0, 0).
                    provincePosition = options1
                    cityPosition = 0
                    districtPosition = 0
                }
                // Reloads the city and district columns from the updated positions so they list
                // the children of the newly selected province and city.
                pvOptions.setNPicker(
                    provinceList, provinceList[provincePosition].children,
                    provinceList[provincePosition].children[cityPosition].children
                )
                pvOptions.setSelectOptions(
                    provincePosition,
                    cityPosition,
                    districtPosition
                )
            }
            .build<AddressBean>()
        // The initial columns come from the stored positions, which getAddress set to the saved
        // region when editing, so the picker opens on that region.
        pvOptions.setNPicker(
            provinceList,
            provinceList[provincePosition].children,
            provinceList[provincePosition].children[cityPosition].children
        )
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
        pvOptions.show()
    }

    //添加地址  1:从订单添加  0：非订单添加
    private fun addAddress(orderStatus: Int) {
        defaultFlag = if (findViewById<Switch>(R.id.switch_view).isChecked) {
            "1"
        } else {
            "0"
        }
        // Region codes and labels are taken from provinceList at the three stored positions, not
        // from the text shown in tv_address.
        RetrofitFactory.getFactory().createService().addUserAddress(
            findViewById<EditText>(R.id.et_address).text.toString(),
            provinceList[provincePosition].children[cityPosition].children[districtPosition].value,
            provinceList[provincePosition].children[cityPosition].children[districtPosition].label,
            provinceList[provincePosition].children[cityPosition].value,
            provinceList[provincePosition].children[cityPosition].label,
            defaultFlag, findViewById<EditText>(R.id.et_name).text.toString(),
            findViewById<EditText>(R.id.et_phone).text.toString(),
            provinceList[provincePosition].value, provinceList[provincePosition].label
        ).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AddressInfo>(this) {
                override fun onSuccess(respBaseInfo: AddressInfo?) {
                    // Code 0 counts as success; any other code shows the server message if one is
                    // present.
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        // For an order, the new address id is bound to the order; the early return
                        // leaves commit disabled until addActOrderAddr's callbacks answer.
                        if (orderStatus == 1) {
                            addActOrderAddr(respBaseInfo.data.id)
                            return
                        } else {
                            if (selectAddress) {
                                val intent = Intent()
                                intent.putExtra("address", respBaseInfo.data)
                                // Returns the new AddressInfo data under "address" with result
                                // code 102 to the caller that asked to pick an address.
                                setResult(102, intent)
                            }
                            finish()
                        }
                    } else if (respBaseInfo != null && respBaseInfo.message != null) {
                        toast(respBaseInfo.message!!)
                    }
                    // This runs after every response except while an order binding is pending,
                    // including after finish() on success, so a failed save can be retried.
                    findViewById<TextView>(R.id.tv_commit).isEnabled = true
                }

                // On a request error, only commit is re-enabled so the user can try again.
                override fun onFail(e: ApiException?) {
                    findViewById<TextView>(R.id.tv_commit).isEnabled = true
                }
            })
    }

    //修改地址
    private fun editAddress() {
        defaultFlag = if (findViewById<Switch>(R.id.switch_view).isChecked) {
            "1"
        } else {
            "0"
        }
        // Uses the same region lookup as addAddress, plus the id of the edited address; onClick
        // calls this only when addressBean is set and fromOrder is false.
        RetrofitFactory.getFactory().createService().updateUserAddress(
            findViewById<EditText>(R.id.et_address).text.toString(),
            provinceList[provincePosition].children[cityPosition].children[districtPosition].value,
            provinceList[provincePosition].children[cityPosition].children[districtPosition].label,
            provinceList[provincePosition].children[cityPosition].value,
            provinceList[provincePosition].children[cityPosition].label,
            defaultFlag,findViewById<EditText>(R.id.et_name).text.toString(),findViewById<EditText>(R.id.et_phone).text.toString(),
            provinceList[provincePosition].value, provinceList[provincePosition].label,addressBean!!.id
        ).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        toast("修改成功")
                        finish()
                    } else if (respBaseInfo != null && respBaseInfo.message != null) {
                        toast(respBaseInfo.message!!)
                    }
                    findViewById<TextView>(R.id.tv_commit).isEnabled = true
                }

                override fun onFail(e: ApiException?) {
                    findViewById<TextView>(R.id.tv_commit).isEnabled = true
                }
            })
    }

    /**
     * 绑定地址
     */
    fun addActOrderAddr(addressId: String) {
        // Binds the given address id to orderId. On success it posts IncreaseAddressEvent on
        // EventBus's default bus for its subscribers and closes the screen.
        RetrofitFactory.getFactory().createService().addActOrderAddr(addressId, orderId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo>(this) {
                override fun onSuccess(respBaseInfo: RespBaseInfo?) {
                    if (respBaseInfo != null && respBaseInfo.code == 0) {
                        toast("收货地址设置成功")
                        EventBus.getDefault().post(IncreaseAddressEvent())
                        finish()
                    } else if (respBaseInfo != null && respBaseInfo.message != null) {
                        toast(respBaseInfo.message!!)
                    }
                    findViewById<TextView>(R.id.tv_commit).isEnabled = true
                }

                override fun onFail(e: ApiException?) {
                    findViewById<TextView>(R.id.tv_commit).isEnabled = true
                }
            })
    }

    /**
     * 判断输入信息是否完善
     */
    private fun isInput(): Boolean {
        // Fields are checked in on-screen order, and only the first problem is reported.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_name).text.toString())) {
            ToastUtil.showShort(this@IncreaseAddressActivity, "请填写收货人姓名")
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString())) {
            ToastUtil.showShort(this@IncreaseAddressActivity, "请填写收货人电话")
            return false
        }
        // PhoneUtil.isMobileNO alone decides whether the number format is accepted.
        if (!PhoneUtil.isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())) {
            ToastUtil.showShort(this@IncreaseAddressActivity, "请填写正确的手机号码")
            return false
        }
        // The region counts as chosen when its label is neither the literal "请选择" nor blank; the
        // empty branch means the check passed.
        if (findViewById<TextView>(R.id.tv_address).text.toString() != "请选择" &&
            findViewById<TextView>(R.id.tv_address).text.toString().trim().isNotEmpty()
        ) {

        } else {
            ToastUtil.showShort(this@IncreaseAddressActivity, "请选择地区")
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_address).text.toString())) {
            ToastUtil.showShort(
                this@IncreaseAddressActivity,
                "请输入详细地址，如小区/楼道/门牌号等"
            )
            return false
        }
        return true
    }

    private fun getAddress() {
        if (intent.hasExtra("addressBean")) {
            // Prefills the form: the region label is the province, city and area names joined, and
            // the switch is on only when defaultFlag equals "1".
            addressBean = intent.getParcelableExtra<UserAddressBean>("addressBean")!!
            if (addressBean != null) {
                if (addressBean!!.name != null) {
                    findViewById<EditText>(R.id.et_name).setText(addressBean!!.name)
                }
                if (addressBean!!.phone != null) {
                    findViewById<EditText>(R.id.et_phone).setText(addressBean!!.phone)
                }
                findViewById<TextView>(R.id.tv_address).text =
                    addressBean!!.provinceName + addressBean!!.cityName + addressBean!!.areaName
                findViewById<EditText>(R.id.et_address).setText(addressBean!!.addressMsg)
                findViewById<Switch>(R.id.switch_view).isChecked = addressBean!!.defaultFlag == "1"
            }
        }
        // 后台读取省市区数据，并定位已有地址的选中位置
        mSingleThreadService.execute {
            // Reads addressCode.json from assets and parses it as a list of AddressBean trees,
            // with province, city and district linked through children.
            val data = ToolUtils.getFromAssets(this, "addressCode.json")
            val gson = Gson()
            provinceList = gson.fromJson(
                data,
                object : TypeToken<List<AddressBean>>() {}.type
            )
            var i = 0
            val size = provinceList.size
            // Only when editing: scans every province, city and district for codes equal to the
            // saved ones and stores the matching indices. For example, matches at province 4, city
            // 1 within it and district 7 give positions (4, 1, 7). A code that is not found leaves
            // that index at 0, and since the scan never stops early, the last match wins.
            if (addressBean != null) {
                while (i < size) {
                    if (provinceList[i].value == addressBean!!.provinceCode) {
                        provincePosition = i

                        var j = 0
                        val size2 = provinceList[i].children.size
                        while (j < size2) {
                            if (provinceList[i].children[j].value == addressBean!!.cityCode) {
                                cityPosition = j

                                var k = 0
                                val size3 = provinceList[i].children[j].children.size
                                while (k < size3) {
                                    if (provinceList[i].children[j].children[k].value == addressBean!!.areaCode) {
                                        districtPosition = k
                                    }
                                    k++
                                }
                            }
                            j++
                        }
                    }
                    i++
                }
            }
            // Set last, after provinceList and the positions are written, so the main thread sees
            // the finished list once it reads true.
            addressLoaded = true
        }
    }

}
