/*
 * Opens single screens with given intents and server replies, types and taps as a user would, and
 * checks what each screen sends to the server. It also checks how the screen ends up: its result,
 * whether it finishes, and its view sizes and texts. The class-wide qualifier gives a 360dp by
 * 3000dp screen, so long layouts are measured in full. Most tests log in, queue replies, open a
 * screen and act on it. drawnBeforeTheReplies holds the io scheduler, so replies arrive only after
 * the screen is drawn, in the order a network gives.
 */
package com.bellevex.JswApp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.activitys.AskQuestionActivity
import com.bellevex.JswApp.activitys.AskStudentRecordActivity
import com.bellevex.JswApp.activitys.InvoiceEnterpriseActivity
import com.bellevex.JswApp.activitys.MockExamReportActivity
import com.bellevex.JswApp.activitys.MockTakingExamActivity
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.activitys.PersonalActivity
import com.bellevex.JswApp.activitys.SettingActivity
import com.bellevex.JswApp.activitys.UpdateNickActivity
import com.bellevex.JswApp.activitys.WebsActivity
import com.bellevex.JswApp.fragments.MockExamFragment
import com.bellevex.JswApp.fragments.dialog.AskEvaluateFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs that ran into a written layout: fields a user types in, the view classes and parents that the
 * code casts to, and the version that Settings shows.
 */
@Config(qualifiers = "w360dp-h3000dp")
class LayoutJobsTest : JobTest() {

    @Test
    fun nicknameIsTypedAndSaved() {
        logIn()
        server.reply("app/updatePersonInfo", """{"code":0}""")
        tap(open(PersonalActivity::class.java), R.id.nickNameRl)
        val screen = open(UpdateNickActivity::class.java, nextScreen()!!)

        // The trailing space is typed on purpose: both the request and the result intent must
        // carry the trimmed name.
        type(screen, R.id.et_nickName, "小李 ")
        tap(screen, R.id.tv_commit)

        assertEquals("小李", server.requests("app/updatePersonInfo").single().param("nickname"))
        // The new name goes back to the caller through the activity result, and the screen then
        // finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("小李", shadowOf(screen).resultIntent.getStringExtra("data"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun enterpriseInvoiceIsTypedConfirmedAndSent() {
        logIn()
        // The recipient name, street and area in the sent invoice come from this reply, not from
        // anything typed.
        server.reply("app/getDefaultAddress", """{"code":0,"data":{"name":"李四","phone":"13800000000",
            "provinceCode":"110000","provinceName":"北京市","cityCode":"110100","cityName":"北京市",
            "areaCode":"110101","areaName":"东城区","addressMsg":"一号院"}}""")
        server.reply("app/submitCompanyInvoice", """{"code":0}""")
        // The price arrives through the intent and must be sent unchanged, 398.00.
        val screen = open(InvoiceEnterpriseActivity::class.java, Intent()
            .putExtra("invoiceCategory", "电子普通发票").putExtra("orderIds", "o1").putExtra("selectPrice", "398.00"))
        // The loop waits at most 10 s for provinceList to fill; if it stays empty, the test
        // carries on when the deadline passes.
        val deadline = System.currentTimeMillis() + 10_000   // the regions are read off the main thread
        while (screen.provinceList.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        type(screen, R.id.invoiceTitleEt, "某某教育有限公司")
        type(screen, R.id.invoiceNumberEt, "91110000MA00000000")
        type(screen, R.id.invoiceCompanyBankEt, "某银行东城支行")
        type(screen, R.id.invoiceCompanyBankNumberEt, "6222000000000000")
        type(screen, R.id.invoiceCompanyAddressEt, "北京市东城区一号")
        type(screen, R.id.invoiceCompanyPhoneEt, "010-12345678")
        type(screen, R.id.invoiceEmailEt, "li@mail.example")
        // Tapping send only opens invoiceEnterpriseWindow. Clicking its rightTv is what posts the
        // invoice, and idle() then finishes that round trip.
        tap(screen, R.id.sendTv)
        screen.invoiceEnterpriseWindow!!.contentView.findViewById<View>(R.id.rightTv).performClick()
        idle()

        val sent = server.requests("app/submitCompanyInvoice").single()
        assertEquals("某某教育有限公司", sent.param("invoiceTitle"))
        assertEquals("91110000MA00000000", sent.param("invoiceNumber"))
        assertEquals("6222000000000000", sent.param("invoiceCompanyBankNumber"))
        assertEquals("010-12345678", sent.param("invoiceCompanyPhone"))
        assertEquals("li@mail.example", sent.param("invoiceEmail"))
        assertEquals("李四", sent.param("userName"))
        assertEquals("一号院", sent.param("addressMsg"))
        assertEquals("东城区", sent.param("areaName"))
        assertEquals("398.00", sent.param("price"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun mockReportWithAScorePlacesItsMarkerAtTheScore() {
        logIn()
        // 60.0 of 120: the bar and its marker reach half of the full width
        server.reply("app/getUserExamPaperForApp", """{"code":0,"data":{"title":"模考一","score":60.0,"totalScore":120,
            "examResult":"1101","duration":"600"}}""")
        // The bar's width is taken from the laid-out background, so the replies are held back
        // until the screen is drawn.
        val screen = drawnBeforeTheReplies { open(MockExamReportActivity::class.java, Intent().putExtra("id", "rep-5").putExtra("mockExamPaperId", "m-1")) }

        val full = screen.findViewById<View>(R.id.viewProgressBg).width
        val bar = screen.findViewById<View>(R.id.viewProgress).layoutParams.width
        // For a background width W, 60.0 of 120 gives W/2 with integer division (1080 gives 540).
        // The marker's left margin must match the bar width exactly.
        assertEquals(full / 2, bar)
        assertEquals(bar, (screen.findViewById<View>(R.id.viewProgressPosition).layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        assertEquals("60.0分", text(screen.window.decorView, R.id.tvProgressScore))
    }

    @Test
    fun mockPaperWithAShortAnswerQuestionOpens() {
        logIn()
        server.reply("app/pageExamPaperTopic", """{"code":"0","data":{"records":[
            {"id":"s1","type":5,"title":"简述教学目标","answer":"略","score":"10"}]}}""")
        // The exam screen is reached by ARouter path. The navigation shows up as a started intent,
        // which nextScreen hands to open with all its extras.
        ARouter.getInstance().build("/app/exam/mock/TakingMockExamActivity")
            .withString("endTime", "2099-01-01 00:00:00")
            .withString("examPaperTitle", "模考一")
            .withString("mockExamPaperId", "m-1")
            .withInt("mockType", 0)
            .withString("examPaperId", "p-2")
            .navigation()
        val screen = drawnBeforeTheReplies { open(MockTakingExamActivity::class.java, nextScreen()!!) }

        val page = screen.supportFragmentManager.fragments.filterIsInstance<MockExamFragment>().single()
        // The only page holds the short-answer record s1, and its save button is visible with its
        // label.
        assertEquals("s1", page.exam.id)
        val save = page.requireView().findViewById<TextView>(R.id.saveTv)
        assertEquals(View.VISIBLE, save.visibility)
        assertEquals("保存", save.text.toString())
    }

    @Test
    fun anEndedQuestionIsRatedAndTheRatingSent() {
        logIn()
        server.reply("app/getAskMegList", """{"code":0,"data":{"records":[]}}""")
        server.reply("app/getAskDetail", """{"code":0,"data":{"state":3,"endType":1,"answerUserId":"t1"}}""")
        server.reply("app/getAskUser", """{"code":0,"data":{"num":4}}""")
        server.reply("app/updateAskMeg", """{"code":0}""")
        // These extras open an existing question. With this detail reply, the rating entry
        // commentTv must be visible.
        val screen = open(AskQuestionActivity::class.java, Intent().putExtra("askIntentType", 1).putExtra("mAskId", "a1"))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.commentTv).visibility)

        tap(screen, R.id.commentTv)
        val dialog = screen.supportFragmentManager.findFragmentByTag("AskEvaluateFragment") as AskEvaluateFragment
        val view = dialog.requireView()
        // As the asserts below show, twoRb is sent as satisfaction 4 and unResolvedRb as isSolve
        // 2.
        view.findViewById<View>(R.id.twoRb).performClick()
        view.findViewById<View>(R.id.unResolvedRb).performClick()
        view.findViewById<TextView>(R.id.inputEt).text = "讲得很清楚"
        view.findViewById<View>(R.id.commitTv).performClick()
        idle()

        val sent = server.requests("app/updateAskMeg").single()
        assertEquals("a1", sent.param("askId"))
        assertEquals("4", sent.param("satisfaction"))
        assertEquals("2", sent.param("isSolve"))
        assertEquals("讲得很清楚", sent.param("content"))
        // After a successful send the rating dialog removes itself from the fragment manager.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun questionRecordsAreFilteredByTheChosenState() {
        logIn()
        server.reply("app/getMineAskList", """{"code":0,"data":{"records":[]}}""")
        val screen = open(AskStudentRecordActivity::class.java)
        tap(screen, R.id.unCommentRb)   // 待评价
        // Opening the screen sends an empty askState; tapping the filter sends a second request
        // with 3, so exactly two requests are listed, oldest first.
        assertEquals(listOf("", "3"), server.requests("app/getMineAskList").map { it.param("askState") })
    }

    @Test
    fun aClassMaterialOpensFromItsGroup() {
        logIn()
        // Marks the class-detail guide as seen before the screen opens.
        app.getSharedPreferences("jswApp", 0).edit().putBoolean("beginners_guide_myclass_detail", true).commit()
        server.reply("app/myCScourseDetailVo", """{"code":0,"data":{"skuName":"班级","isHavingMaterial":"1"}}""")
        server.reply("app/listCourseMaterialBySkuId", """{"code":0,"data":[{"name":"讲义",
            "skuTeacherMaterialList":[{"name":"第一讲讲义","url":"https://cdn.example/a.pdf"}]}]}""")
        val screen = open(MyClassDetailActivity::class.java, Intent().putExtra("skuId", "k-1"))
        // Switches the pager to the materials tab by finding that tab's label in tabList.
        screen.findViewById<ViewPager>(R.id.courseVp).currentItem = screen.tabList!!.indexOf("教辅资料")
        idle()

        val list = screen.materialFragment!!.requireView().findViewById<RecyclerView>(R.id.writtenRv)
        rows(list)[0].performClick()   // opens the group
        // Runs what the group tap posted before the list is laid out again, so the group's entry
        // appears as row 1.
        later(100)
        rows(list)[1].findViewById<View>(R.id.itemLl).performClick()
        // last() takes the newest started intent and skips any queued earlier in the test.
        val opened = startedScreens().last()
        assertEquals(WebsActivity::class.java.name, opened.component!!.className)
        assertEquals("第一讲讲义", opened.getStringExtra("title"))
    }

    @Test
    fun settingsShowTheAppVersion() {
        logIn()
        val screen = open(SettingActivity::class.java)
        // The version is shown with a V prefix.
        assertEquals("V1.0.0", text(screen.window.decorView, R.id.versionNumTv))
    }

    /** Opens a screen whose server replies arrive once it has been drawn, as over a network. */
    private fun <T : Activity> drawnBeforeTheReplies(open: () -> T): T {
        // TestScheduler holds every io task until triggerActions. The order is: open the screen,
        // run the main looper 100 ms so it is drawn, release the server calls, then run 100 ms
        // more so the replies reach the views. stopServer resets the handler afterward.
        val network = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { network }
        val screen = open()
        later(100)
        network.triggerActions()
        later(100)
        return screen
    }
}
