/*
 * Shows and edits a user's profile: name, sex, birth date, highest education, major, occupation
 * and region, along with a completion percentage. On start it loads occupations over the network
 * (the top level first, then one request for each expandable parent), parses a region tree from an
 * assets JSON on a background thread, fills the fixed sex and education lists and fetches the
 * saved profile to prefill views and codes. Each picker writes display text into a view and codes
 * into fields (gender, degree, occupationId, region names and codes), and every change reruns
 * getProgress. The save button checks that every view is filled, then sends the fields, posts an
 * event and closes on success.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.AddressBean
import com.bellevex.JswApp.entity.EducationBean
import com.bellevex.JswApp.entity.RespStudentStatusBean
import com.bellevex.JswApp.entity.SexBean
import com.bellevex.JswApp.entity.StudentStatusBean
import com.bellevex.JswApp.entity.UserAddressBean
import com.bellevex.JswApp.entity.WorkBean
import com.bellevex.JswApp.entity.WorkRespBean
import com.bellevex.JswApp.entity.RespBaseInfo
import com.bellevex.JswApp.entity.requestbean.WorkQuestBean
import com.bellevex.JswApp.event.SendPersonalStatusEvent
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.bellevex.JswApp.views.popwindow.ChoosePersonalWindow
import com.bellevex.JswApp.views.popwindow.ChoosePhotoPopWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_personal_student_status.*

import org.greenrobot.eventbus.EventBus

/**
 * Reachable through the router at this path. Clicks on every row go through onClick, because the
 * activity itself is registered as their click listener.
 */
@Route(path = "/app/person/PersonalStudentStatusActivity")
class PersonalStudentStatusActivity : BaseActivity() {

    private var customeDialog: CustomWaitDialog? = null

    private var popWindow: ChoosePersonalWindow? = null
    private var choosePhotoPopWindow: ChoosePhotoPopWindow? = null

    /**
     * Option lists behind the pickers. Sex and education are filled locally in initData; work is
     * filled by the occupation requests.
     */
    var sexList: MutableList<SexBean> = mutableListOf()
    var educationList: MutableList<EducationBean> = mutableListOf()
    var workList: MutableList<WorkBean> = mutableListOf()
    @Volatile
    var provinceList: MutableList<AddressBean> = mutableListOf()

    /**
     * A single worker thread, used here only for the region parse and shut down in onDestroy.
     */
    private val mSingleThreadService = Executors.newSingleThreadExecutor()

    /**
     * Indices of the region picker's current columns. The selection-change listener updates them,
     * and they are used to rebuild the columns and to pick codeArea on confirm. Starting at 0
     * means first province, first city, first area.
     */
    private var provincePosition = 0
    private var cityPosition = 0
    private var districtPosition = 0

    /**
     * 性别：1-男2-女
     */
    var gender = 3
    /**
     * The default 1 is not among the education codes 2 to 6. Like gender 3, it therefore marks
     * "not chosen" and updateJfscArchives sends it as null.
     */
    var degree = 1
    var occupationId: String? = null

    /**
     * The region selection as display names and codes, where empty means not chosen and is sent as
     * null. The names are set only by the region picker; the codes are also set by the profile
     * load.
     */
    var nameProvince: String = ""
    var nameCity: String = ""
    var nameArea: String = ""
    var codeProvince: String = ""
    var codeCity: String = ""
    var codeArea: String = ""

    /**
     * Kept as fields because their own selection-change listeners call back into them. They are
     * assigned in showWorkWheelView and showWheelView before use.
     */
    lateinit var pvOptions: OptionsPickerView<AddressBean>
    lateinit var workOptions: OptionsPickerView<WorkBean>

    override fun getContentView(): Int {
        return R.layout.activity_personal_student_status
    }

    override fun initView() {
        customeDialog = CustomWaitDialog(this)
    }

    override fun initListener() {
        tv_right.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        sexRl.setOnClickListener(this)
        dateRl.setOnClickListener(this)
        educationRl.setOnClickListener(this)
        addressRl.setOnClickListener(this)
        workRl.setOnClickListener(this)
        baseCourseRl.setOnClickListener(this)

        // Typing in either free-text field recalculates the completion percentage on every
        // keystroke.
        nameTv.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getProgress()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

        baseCourseEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getProgress()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * The occupation load, region parse and profile load run concurrently, while the fixed lists
     * are filled synchronously here. The profile may answer before the occupations, so the saved
     * occupation is restored as text and id rather than as a picker position.
     */
    override fun initData() {
        getJfscOccupationListPage(false, "0") //职业查询
        getAddress()
        initSexList()
        initEducationList()

        getJfscArchives()
    }

    /**
     * Fixed sex options. The second argument is the code that the confirm handler turns into
     * gender.
     */
    private fun initSexList() {
        sexList.clear()
        sexList.add(SexBean("男", "1"))
        sexList.add(SexBean("女", "2"))
    }

    /**
     * Fixed education options with codes 2 to 6. getJfscArchives maps the same codes back to these
     * labels, so the two must be kept in step.
     */
    private fun initEducationList() {
        educationList.clear()
        educationList.add(EducationBean("初中及以下", "2"))
        educationList.add(EducationBean("高中", "3"))
        educationList.add(EducationBean("大专", "4"))
        educationList.add(EducationBean("本科", "5"))
        educationList.add(EducationBean("硕士及以上", "6"))
    }

    /**
     * The keyboard is hidden on every click before dispatch, so a picker does not open under it.
     */
    override fun onClick(p0: View?) {
        ToolUtils.HideKeyboard(p0)
        when (p0?.id) {
            R.id.ll_back -> {
                finish()
            }
            R.id.sexRl -> {
                showSexWheelView()
            }
            R.id.dateRl -> {
                showTimePickerView()
            }
            R.id.educationRl -> {
                showEducationWheelView()
            }
            R.id.addressRl -> {
                showWheelView()
            }
            R.id.workRl -> {
                // If occupations have not arrived yet, this tap only repeats the top-level request
                // with isShow false and does not open the picker. A later tap opens it once
                // workList is filled.
                if (workList.isNullOrEmpty()) {
                    getJfscOccupationListPage(false, "0")
                } else {
                    showWorkWheelView()
                }
            }

            // Checks the displayed texts in form order and stops at the first empty one with a
            // toast. The request itself is built from the backing fields, not from these strings.
            R.id.tv_right -> {
                val name = nameTv.text.toString()
                if (name.isNullOrBlank()) {
                    toast("请输入姓名")
                    return
                }

                val sex = sexTv.text.toString()
                if (sex.isNullOrBlank()) {
                    toast("请选择性别")
                    return
                }

                val date = dateTv.text.toString()
                if (date.isNullOrBlank()) {
                    toast("请选择出生日期")
                    return
                }

                val edu = educationTv.text.toString()
                if (edu.isNullOrBlank()) {
                    toast("请选择最高学历")
                    return
                }

                val baseCourse = baseCourseEt.text.toString()
                if (baseCourse.isNullOrBlank()) {
                    toast("请输入专业")
                    return
                }

                val work = workTv.text.toString()
                if (work.isNullOrBlank()) {
                    toast("请选择职业")
                    return
                }

                val address = addressTv.text.toString()
                if (address.isNullOrBlank()) {
                    toast("请选择所在地区")
                    return
                }

                // Reached only when all seven views are non-blank, which is the same condition
                // under which getProgress shows 100%.
                updateJfscArchives()
            }
        }
    }

    /**
     * Loads the province/city/area tree from the assets file off the main thread. Until
     * provinceList is filled, showWheelView returns early.
     */
    private fun getAddress() {
        //三级联动效果
        val obj: UserAddressBean? = null
        mSingleThreadService.execute {
            val json = ToolUtils.getFromAssets(this, "addressCode.json")
            //获取assets目录下的json文件数据

            val type = object : TypeToken<MutableList<AddressBean>>() {}.type
            // Gson needs the TypeToken to keep the generic element type, so items are built as
            // AddressBean rather than plain maps.
            val addressListData = Gson().fromJson<MutableList<AddressBean>>(json, type)

            provinceList = addressListData
            // When a saved address is given, walks the province, city and area levels by code and
            // stores the matching indices so the picker opens on them. A level with no match
            // leaves its index unchanged.
            obj?.let { address ->
                for (i in provinceList.indices) {// 遍历省份
                    if (provinceList[i].value == address.provinceCode) {
                        provincePosition = i
                        for (j in provinceList[i].children.indices) {// 遍历城市
                            if (provinceList[i].children[j].value == address.cityCode) {
                                cityPosition = j
                                for (k in provinceList[i].children[j].children.indices) {// 遍历地区
                                    if (provinceList[i].children[j].children[k].value == address.areaCode) {
                                        districtPosition = k
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A one-column picker. Its change listener is empty because no other column depends on it.
     */
    private fun showSexWheelView() {
        val sexOptions: OptionsPickerView<SexBean> = OptionsPickerBuilder(
            this
        ) { p1, p2, p3, v ->
            val sexName = sexList[p1].getSexName()
            val code = sexList[p1].getCode()
            // Codes are "1" or "2", so toInt succeeds here. The result is what updateJfscArchives
            // sends.
            gender = code.toInt()
            sexTv.setText(sexName)
            getProgress()
        }
            .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                override fun onOptionsSelectChanged(p0: Int, p1: Int, p2: Int) {

                }
            })
            .setTitleText("选择性别")
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .setCyclic(false, false, false)
            .build()

        sexOptions.setNPicker(sexList, null, null)
        // Always opens on the first entry rather than on the current gender.
        sexOptions.setSelectOptions(0)
        sexOptions.show()
    }

    /**
     * Birth-date picker bounded from startDate to the current moment, so no future date can be
     * picked. It opens on today.
     */
    private fun showTimePickerView() {
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so month 1 here is February.
        startDate.set(1850, 1, 1)

        val selectedDate = Calendar.getInstance()
        selectedDate.setTime(Date())

        TimePickerBuilder(
            this
        ) { date, v ->
            dateTv.setText(ToolUtils.dateToStrLong(date))
            getProgress()
        }
            .setDate(selectedDate)
            .setRangDate(startDate, selectedDate)
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .build()
            .show()
    }

    /**
     * Same pattern as the sex picker: degree receives the code (2 to 6) of the chosen row.
     */
    private fun showEducationWheelView() {
        val educationOptions: OptionsPickerView<EducationBean> = OptionsPickerBuilder(
            this
        ) { p1, p2, p3, v ->
            val educationName = educationList[p1].getName()
            val code = educationList[p1].getCode()
            degree = code.toInt()
            educationTv.setText(educationName)
            getProgress()
        }
            .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                override fun onOptionsSelectChanged(p0: Int, p1: Int, p2: Int) {

                }
            })
            .setTitleText("选择学历")
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .setCyclic(false, false, false)
            .build()

        educationOptions.setNPicker(educationList, null, null)
        educationOptions.setSelectOptions(0)
        educationOptions.show()
    }

    /**
     * Two-column occupation picker with parents in the first column and the chosen parent's
     * children in the second. workList must be non-empty because get(0) is read below; onClick
     * guarantees this.
     */
    fun showWorkWheelView() {
        // Parents with no loaded children get an empty list, so the second column always has a
        // list to show.
        for (bean in workList) {
            val itemBean = bean.itemBean
            if (itemBean == null || itemBean.isEmpty()) {
                bean.itemBean = mutableListOf()
            }
        }
        workOptions = OptionsPickerBuilder(
            this
        ) { p1, p2, p3, v ->
            val job = if (workList[p1].itemBean == null || workList[p1].itemBean.isEmpty()) {
                workList[p1].name
            } else {
                workList[p1].name + "/" + workList[p1].itemBean[p2].name
            }

            occupationId = if (workList[p1].itemBean == null || workList[p1].itemBean.isEmpty()) {
                workList[p1].id
            } else {
                workList[p1].itemBean[p2].id
            }

            workTv.text = job

            getProgress()
        }
            .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                // Moving the first column swaps in that parent's children. p2 is kept when still
                // in range, otherwise reset: p2 = 3 on a parent with 2 children becomes 0.
                override fun onOptionsSelectChanged(p1: Int, p2: Int, p3: Int) {
                    workOptions.setNPicker(
                        workList,
                        workList.get(p1).itemBean,
                        null
                    )
                    workOptions.setSelectOptions(p1, if (p2 < workList.get(p1).itemBean.size) p2 else 0)
                }
            })
            .setTitleText("选择职业")
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .setCyclic(false, false, false)
            .build()

        // Opens on the first parent and its children.
        workOptions.setNPicker(workList, workList.get(0).itemBean, null)
        workOptions.setSelectOptions(0)
        workOptions.show()
    }

    /**
     * Three-column region picker over provinceList. It does nothing until the asset parse has
     * finished.
     */
    private fun showWheelView() {
        if (provinceList.isEmpty()) {
            return
        }
        pvOptions = OptionsPickerBuilder(
            this
        ) { p1, p2, p3, v ->
            val area = provinceList[p1].label +
                    provinceList[p1].children[p2].label + provinceList[p1].children[p2].children[p3].label

            // The province and city names and codes come from the confirmed indices p1 and p2.
            nameProvince = provinceList[p1].label
            nameCity = provinceList[p1].children[p2].label
            nameArea = provinceList[p1].children[p2].children[p3].label
            codeProvince = provinceList[p1].value
            codeCity = provinceList[p1].children[p2].value
            // The area code is read through provincePosition, cityPosition and districtPosition as
            // the change listener last set them.
            codeArea =
                provinceList[provincePosition].children[cityPosition].children[districtPosition].value

            addressTv.text = area
            getProgress()
        }
            .setOptionsSelectChangeListener(object : OnOptionsSelectChangeListener {
                // Deeper selections are kept only while the columns above them are unchanged.
                // Example: from (2,1,4), moving the city to 3 gives (2,3,0), and moving the
                // province to 5 gives (5,0,0).
                override fun onOptionsSelectChanged(p1: Int, p2: Int, p3: Int) {
                    if ((provincePosition == p1) && (cityPosition == p2)) {
                        provincePosition = p1
                        cityPosition = p2
                        districtPosition = p3
                    } else if (provincePosition == p1) {
                        provincePosition = p1
                        cityPosition = p2
                        districtPosition = 0
                    } else {
                        provincePosition = p1
                        cityPosition = 0
                        districtPosition = 0
                    }

                    // The columns are rebuilt so the city and area lists match the new province
                    // and city, then the cursor is set to the stored indices.
                    pvOptions.setNPicker(
                        provinceList,
                        provinceList.get(provincePosition).children,
                        provinceList.get(provincePosition).children.get(cityPosition).children
                    )
                    pvOptions.setSelectOptions(
                        provincePosition,
                        cityPosition,
                        districtPosition
                    )
                }
            })
            .setTitleText("选择地区")
            .setCancelColor(Color.parseColor("#666666"))
            .setSubmitColor(Color.parseColor("#f86734"))
            .setCyclic(false, false, false)
            .build()

        // Opens on the stored positions, which start at 0 and otherwise keep the last scroll from
        // an earlier opening.
        pvOptions.setNPicker(
            provinceList,
            provinceList.get(provincePosition).children,
            provinceList.get(provincePosition).children.get(cityPosition).children
        )
        pvOptions.setSelectOptions(provincePosition, cityPosition, districtPosition)
        pvOptions.show()
    }

    /**
     * 职业查询
     */
    fun getJfscOccupationListPage(isShow: Boolean, pId: String) {
        // pId "0" requests top-level occupations; any other pId requests that parent's children.
        // RetrofitFactory.getBody turns the WorkQuestBean into the request body.
        val workQuestBean = WorkQuestBean(1, 100, pId)
        val requestBody = RetrofitFactory.getBody(workQuestBean)
        // Runs the request on an IO thread and delivers the result on the main thread, so lists
        // and views can be touched in the callback. bindToLifecycle ties the request to this
        // screen.
        RetrofitFactory.getFactory().createService()
            .getJfscOccupationListPage(requestBody)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<WorkRespBean?>(this) {
                override fun onSuccess(t: WorkRespBean?) {
                    t?.also {
                        if (it.code == 0) {
                            it.data?.let {
                                if (!it.records.isNullOrEmpty()) {
                                    // At the top level, workList is replaced and one child request
                                    // is fired for each record whose levelMax is "1". Those
                                    // responses land in the else branch below and may arrive after
                                    // the picker is shown.
                                    if (pId.equals("0")) {
                                        workList.clear()
                                        workList.addAll(t.data.records)
                                        for (bean in t.data.records) {
                                            if (bean.levelMax.equals("1")) {
                                                getJfscOccupationListPage(false, bean.id)
                                            }
                                        }
                                        // Every call in this activity passes false, so the picker
                                        // opens only from onClick.
                                        if (isShow) {
                                            showWorkWheelView()
                                        }
                                    } else {
                                        // At the child level, the records become the itemBean of
                                        // the parent whose id equals pId and whose levelMax is
                                        // "1".
                                        for (bean in workList) {
                                            if (bean.levelMax.equals("1") && bean.id.equals(pId)) {
                                                bean.levelMax.equals("2")
                                                bean.itemBean = t.data.records
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (!t.message.isNullOrBlank()) {
                            toast(t.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 更新档案信息
     */
    private fun updateJfscArchives() {
        // Builds the request from the backing fields. Each blank string, and each sentinel (gender
        // 3, degree 1), becomes null.
        val apiService = RetrofitFactory.getFactory().createService()
        val name = nameTv.text.toString()
        val sex = gender
        val date = dateTv.text.toString()
        val edu = degree
        val baseCourse = baseCourseEt.text.toString()

        // Example: with no region chosen, all six region entries are null, while a name "x" and
        // gender 2 go as "x" and "2".
        val studentStatusBean = StudentStatusBean(
            if (name.isNullOrBlank()) null else name,
            if (sex == 3) null else sex.toString(),
            if (date.isNullOrBlank()) null else date,
            if (edu == 1) null else edu.toString(),
            if (baseCourse.isNullOrBlank()) null else baseCourse,
            if (occupationId.isNullOrBlank()) null else occupationId,
            if (nameProvince.isNullOrBlank()) null else nameProvince,
            if (nameCity.isNullOrBlank()) null else nameCity,
            if (nameArea.isNullOrBlank()) null else nameArea,
            if (codeProvince.isNullOrBlank()) null else codeProvince,
            if (codeCity.isNullOrBlank()) null else codeCity,
            if (codeArea.isNullOrBlank()) null else codeArea,
        )

        val requestBody = RetrofitFactory.getBody(studentStatusBean)
        apiService.updateJfscArchives(requestBody)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespBaseInfo?>(this) {
                override fun onSuccess(t: RespBaseInfo?) {
                    t?.let {
                        // On success the posted event lets other screens refresh before this one
                        // closes. Otherwise the server message is shown and the form stays open.
                        if (it.code == 0) {
                            toast("保存成功")
                            EventBus.getDefault().post(SendPersonalStatusEvent())
                            finish()
                        } else if (!t.message.isNullOrBlank()) {
                            toast(t.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {

                }
            })
    }

    /**
     * 获取档案信息
     */
    private fun getJfscArchives() {
        // Prefills the form from the saved profile. Each value is applied only when non-blank, so
        // empty server values leave the view empty.
        val apiService = RetrofitFactory.getFactory().createService()
        apiService.getJfscArchives()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RespStudentStatusBean?>(this) {
                override fun onSuccess(t: RespStudentStatusBean?) {
                    t?.also {
                        if (it.code == 0) {
                            it.data?.let {
                                if (!it.name.isNullOrBlank()) {
                                    nameTv.setText(t.data.name)
                                }

                                if (!it.gender.isNullOrBlank()) {
                                    // The gender code is stored as an Int so that an unchanged
                                    // profile is saved back with the same value. A code other than
                                    // "1" or "2" still sets gender but leaves the text empty.
                                    gender = t.data.gender.toInt()
                                    if (it.gender.equals("1")) {
                                        sexTv.setText("男")
                                    } else if (it.gender.equals("2")) {
                                        sexTv.setText("女")
                                    }
                                }

                                if (!it.birthdayStr.isNullOrBlank()) {
                                    dateTv.setText(t.data.birthdayStr)
                                }

                                if (!it.degree.isNullOrBlank()) {
                                    // The same applies to degree; these labels must match
                                    // initEducationList.
                                    degree = t.data.degree.toInt()
                                    if (it.degree.equals("2")) {
                                        educationTv.setText("初中及以下")
                                    } else if (it.degree.equals("3")) {
                                        educationTv.setText("高中")
                                    } else if (it.degree.equals("4")) {
                                        educationTv.setText("大专")
                                    } else if (it.degree.equals("5")) {
                                        educationTv.setText("本科")
                                    } else if (it.degree.equals("6")) {
                                        educationTv.setText("硕士及以上")
                                    }
                                }

                                if (!it.major.isNullOrBlank()) {
                                    baseCourseEt.setText(t.data.major)
                                }

                                // The occupation is restored as its id plus its path text; the
                                // picker position is not restored.
                                if (!it.occupationId.isNullOrBlank()) {
                                    occupationId = t.data.occupationId
                                }

                                if (!it.occupationPathName.isNullOrBlank()) {
                                    workTv.setText(t.data.occupationPathName)
                                }

                                // The region text grows level by level: the city is shown only
                                // after a province, and the area only after both.
                                if (!it.nameProvince.isNullOrBlank()) {
                                    addressTv.setText(t.data.nameProvince)

                                    if (!it.nameCity.isNullOrBlank()) {
                                        addressTv.setText(t.data.nameProvince + t.data.nameCity)

                                        if (!it.nameArea.isNullOrBlank()) {
                                            addressTv.setText(t.data.nameProvince + t.data.nameCity + t.data.nameArea)
                                        }
                                    }
                                }

                                // The codes are restored independently of the names, each only
                                // when non-blank.
                                if (!it.codeProvince.isNullOrBlank()) {
                                    codeProvince = t.data.codeProvince
                                }
                                if (!it.codeCity.isNullOrBlank()) {
                                    codeCity = t.data.codeCity
                                }
                                if (!it.codeArea.isNullOrBlank()) {
                                    codeArea = t.data.codeArea
                                }

                                // Recomputes completion once the views are filled.
                                getProgress()
                            }
                        } else if (!t.message.isNullOrBlank()) {
                            toast(t.message)
                        }
                    }
                }

                override fun onFail(e: ApiException?) {
                }
            })
    }

    /**
     * 获取完成度
     */
    fun getProgress() {
        // Counts how many of the seven views are non-blank, then uses integer division. For
        // example, 6 filled gives 600/7 = 85 and 3 gives 42; only all 7 reach 100.
        var sum = 0

        val nameStr = nameTv.text.toString()
        if (!nameStr.isNullOrBlank()) {
            sum++
        }
        val sexStr = sexTv.text.toString()
        if (!sexStr.isNullOrBlank()) {
            sum++
        }
        val date = dateTv.text.toString()
        if (!date.isNullOrBlank()) {
            sum++
        }
        val edu = educationTv.text.toString()
        if (!edu.isNullOrBlank()) {
            sum++
        }
        val baseCourse = baseCourseEt.text.toString()
        if (!baseCourse.isNullOrBlank()) {
            sum++
        }
        val work = workTv.text.toString()
        if (!work.isNullOrBlank()) {
            sum++
        }
        val address = addressTv.text.toString()
        if (!address.isNullOrBlank()) {
            sum++
        }

        progressBar.progress = sum * 100 / 7

        // Full completion switches the save button to the first background; anything less uses the
        // other.
        if (progressBar.progress == 100) {
            tv_right.setBackgroundResource(R.drawable.shape_ellipse_solid_ff4e00_5dp)
        } else {
            tv_right.setBackgroundResource(R.drawable.shape_ellipse_solid_ffffded0_5dp)
        }

        progressTv.setText(progressBar.progress.toString() + "%")
    }

    override fun onDestroy() {
        // shutdown accepts no new tasks but lets a running parse finish. The dialog and pop
        // windows are dismissed before super.onDestroy.
        mSingleThreadService.shutdown()
        customeDialog?.dismiss()

        popWindow?.let {
            if (it.isShowing) {
                popWindow?.dismiss()
            }
        }

        choosePhotoPopWindow?.let {
            if (it.isShowing) {
                choosePhotoPopWindow?.dismiss()
            }
        }
        super.onDestroy()
    }
}
