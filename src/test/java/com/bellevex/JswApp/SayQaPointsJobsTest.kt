/*
 * Tests the Say tab, questions and answers, the points centre, Mine's rows and the home entries,
 * each by scripting a server reply, reaching the screen the way a user would, and checking the
 * rows shown and the intent a row or button starts. The private helpers at the end set the order
 * every step needs. The started intents are drained and the last tap forgotten, then the view is
 * tapped, and after idling the last started intent is checked by class name before it is opened.
 * List screens are read through the RecyclerView listRv, each row as a pair of its title and info
 * texts.
 */
package com.bellevex.JswApp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.activitys.AskBuyActivity
import com.bellevex.JswApp.activitys.AskQaActivity
import com.bellevex.JswApp.activitys.AskQuestionActivity
import com.bellevex.JswApp.activitys.AskStudentHallActivity
import com.bellevex.JswApp.activitys.CollectionClassActivity
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.activitys.CourseListActivity
import com.bellevex.JswApp.activitys.IntegralCenterActivity
import com.bellevex.JswApp.activitys.IntegralDetailActivity
import com.bellevex.JswApp.activitys.IntegralExChangeActivity
import com.bellevex.JswApp.activitys.IntegralLuckDrawActivity
import com.bellevex.JswApp.activitys.IntegralMineActivity
import com.bellevex.JswApp.activitys.IntegralPointsDetailActivity
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.MessageActivity
import com.bellevex.JswApp.activitys.MyDiscountCouponActivity
import com.bellevex.JswApp.activitys.NewsDetailActivity
import com.bellevex.JswApp.activitys.NewsListActivity
import com.bellevex.JswApp.activitys.OrderPayActivity
import com.bellevex.JswApp.activitys.RePlayRecordingActivity
import com.bellevex.JswApp.activitys.SayCollectActivity
import com.bellevex.JswApp.activitys.SayDetailActivity
import com.bellevex.JswApp.activitys.SlkbActivity
import com.bellevex.JswApp.activitys.SlkbPaySuccessActivity
import com.bellevex.JswApp.activitys.SubmitOrderActivity
import com.bellevex.JswApp.activitys.ViewRecordActivity
import com.bellevex.JswApp.activitys.WechatLearningActivity
import com.bellevex.JswApp.event.WeChatPayEvent
import com.bellevex.JswApp.fragments.SayLessonFragment
import com.google.gson.JsonParser
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The Say tab's posts, questions and answers, the points centre's lists and draw, Mine's lists. */
class SayQaPointsJobsTest : JobTest() {

    // ---- Say ----

    @Test
    fun sayTabListsAColumnsPostsAndAPostOpensIt() {
        logIn()
        server.reply("app/getTagTreeListById", """{"code":0,"data":[{"id":"g1","tagName":"会计"}]}""")
        server.reply("app/getjsList", """{"code":0,"data":{"records":[{"id":"c1","name":"备考"}]}}""")
        server.reply("app/getJssContentList",
            """{"code":0,"data":{"records":[{"id":"p1","title":"如何备考","authorName":"王老师","type":"1"}]}}""")
        val main = open(MainActivity::class.java)
        tap(main, R.id.sayRl)

        // The Say tab's pages sit one level down, in the child fragment managers of the main
        // screen's fragments, so they are flattened from there.
        val pages = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<SayLessonFragment>()
        // The posts request takes its tagId from the first tag of the tag-tree reply, g1.
        assertEquals("g1", server.requests("app/getJssContentList").first().param("tagId"))
        // The page whose "id" argument is "-1" is the one checked for the post's row.
        val all = pages.single { it.requireArguments().getString("id") == "-1" }.requireView()
        assertEquals(listOf("如何备考" to "王老师"), rowTexts(all))

        startedScreens()
        // The row passes the post's id and type on to SayDetailActivity.
        rowsOf(all).first().performClick()
        val post = opened(SayDetailActivity::class.java)
        assertEquals("p1", post.getStringExtra("id"))
        assertEquals("1", post.getStringExtra("type"))

        // leaving the tab puts its icon back, as the other tabs' icons
        tap(main, R.id.ll_home)
        // The icon is checked by the resource its drawable was created from.
        assertEquals(R.drawable.icon_say, shadowOf(main.findViewById<ImageView>(R.id.sayIv).drawable).createdFromResId)
    }

    @Test
    fun collectedPostsAreListedAndOpen() {
        logIn()
        server.reply("app/getJssUserCollectionList",
            """{"code":0,"data":{"records":[{"id":"p2","title":"错题整理","authorName":"李老师","type":"3"}]}}""")
        val main = open(MainActivity::class.java)
        tap(main, R.id.sayRl)
        val screen = tapToOpen(main, R.id.collectIv, SayCollectActivity::class.java)
        assertEquals(listOf("错题整理" to "李老师"), rowTexts(screen.window.decorView))

        rowsOf(screen.window.decorView).first().performClick()
        val post = opened(SayDetailActivity::class.java)
        assertEquals("p2", post.getStringExtra("id"))
        assertEquals("3", post.getStringExtra("type"))
    }

    // ---- questions and answers ----

    @Test
    fun qaPageListsMyQuestionsAndOneOpensItsConversation() {
        logIn()
        server.reply("app/getMineAskList", """{"code":0,"data":{"records":[{"id":"a1","askContent":"第三章怎么学","state":1}]}}""")
        // as the home icon of type 6 opens it (MainFragment)
        ARouter.getInstance().build("/app/gather/AskQaActivity").withString("contentTitle", "问答").navigation()
        val screen = open(AskQaActivity::class.java, opened(AskQaActivity::class.java))

        assertEquals("问答", text(screen.window.decorView, R.id.tv_title))
        // The QA list asks for its entries with type "1".
        assertEquals("1", server.requests("app/getMineAskList").single().param("type"))
        val row = rows(screen.findViewById(R.id.qaRv)).single()
        assertEquals("第三章怎么学", text(row, R.id.askQuestionContentTv))

        forgetLastTap()
        row.findViewById<View>(R.id.itemLl).performClick()
        val ask = opened(AskQuestionActivity::class.java)
        assertEquals("a1", ask.getStringExtra("mAskId"))
        // The askIntentType depends on the entry point: 1 from this QA list, 2 from the students'
        // hall below, and 0 when opened directly in the package test.
        assertEquals(1, ask.getIntExtra("askIntentType", -1))
    }

    @Test
    fun askStudentsListsWaitingQuestionsThatOpenToBeTaken() {
        logIn()
        server.reply("app/getAskHallList",
            """{"code":0,"data":{"records":[{"id":"a7","askContent":"这道题求解","askNickname":"小李","lastUpdateDate":"2024-05-12"}]}}""")
        val screen = fromMine(R.id.studentRl, AskStudentHallActivity::class.java)
        // The info text joins the nickname and lastUpdateDate with two spaces.
        assertEquals(listOf("这道题求解" to "小李  2024-05-12"), rowTexts(screen.window.decorView))

        rowsOf(screen.window.decorView).first().performClick()
        val ask = opened(AskQuestionActivity::class.java)
        assertEquals("a7", ask.getStringExtra("mAskId"))
        assertEquals(2, ask.getIntExtra("askIntentType", -1))
    }

    @Test
    fun qaPackagesAreListedAndOneOpensItsCoursePageToBuy() {
        logIn()
        server.reply("app/getAskSkuList", """{"code":0,"data":{"records":[{"id":"s5","skuName":"答疑10次","priceSale":"99"}]}}""")
        // Opened directly with askIntentType 0 and an empty ask id, so that its right-hand button
        // leads to the packages.
        val ask = open(AskQuestionActivity::class.java, Intent().putExtra("askIntentType", 0).putExtra("mAskId", ""))
        val screen = tapToOpen(ask, R.id.ll_right, AskBuyActivity::class.java)
        // The price gets a ￥ prefix: "99" becomes "￥99".
        assertEquals(listOf("答疑10次" to "￥99"), rowTexts(screen.window.decorView))

        rowsOf(screen.window.decorView).first().performClick()
        assertEquals("s5", opened(CourseDetailActivity::class.java).getStringExtra("skuId"))
    }

    // ---- points centre ----

    @Test
    fun pointsDetailListsThePointsRecords() {
        logIn()
        server.reply("app/getAppPointRecordPageList",
            """{"code":0,"data":{"records":[{"title":"每日签到","pointNum":"+5","createDate":"2024-05-12"}]}}""")
        val centre = open(IntegralCenterActivity::class.java)
        val screen = tapToOpen(centre, R.id.centerDetailedTv, IntegralDetailActivity::class.java)

        // The record's pointNum "+5" is followed by a fixed suffix, two spaces and the createDate.
        assertEquals(listOf("每日签到" to "+5积分  2024-05-12"), rowTexts(screen.window.decorView))
        // The request body is JSON; its "current" field must ask for page 1.
        val page = JsonParser.parseString(server.requests("app/getAppPointRecordPageList").single().body).asJsonObject
        assertEquals(1, page["current"].asInt)
    }

    @Test
    fun myExchangesAreListedAndOneOpensItsGoods() {
        logIn()
        server.reply("app/getAppPointExchangePageList",
            """{"code":0,"data":{"records":[{"id":"g3","goodsName":"笔记本","pointNum":"200"}]}}""")
        val mall = open(IntegralExChangeActivity::class.java)
        val screen = tapToOpen(mall, R.id.tv_right, IntegralMineActivity::class.java)
        assertEquals(listOf("笔记本" to "200积分"), rowTexts(screen.window.decorView))

        rowsOf(screen.window.decorView).first().performClick()
        assertEquals("g3", opened(IntegralPointsDetailActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun theDrawShowsAPrizeWonOrNone() {
        logIn()
        server.reply("app/getAppDrawActivity", """{"code":0,"data":{"actBannerImg":"http://127.0.0.1/banner.png"}}""")
        val centre = open(IntegralCenterActivity::class.java)
        val screen = tapToOpen(centre, R.id.activityIv, IntegralLuckDrawActivity::class.java)

        // A reply with a prizeId shows the server's message as the result.
        server.reply("app/getAppDrawPrize", """{"code":0,"message":"恭喜获得50积分","data":{"drawRecordId":"d1","prizeId":"z1","prizeType":"1"}}""")
        forgetLastTap()
        tap(screen, R.id.drawTv)
        assertEquals("恭喜获得50积分", text(screen.window.decorView, R.id.resultTv))

        // An empty prizeId and an empty message show the fixed no-prize text instead.
        server.reply("app/getAppDrawPrize", """{"code":0,"message":"","data":{"drawRecordId":"d2","prizeId":""}}""")
        forgetLastTap()
        tap(screen, R.id.drawTv)
        assertEquals("很遗憾，未中奖", text(screen.window.decorView, R.id.resultTv))
        // Each tap sends its own draw request, two in all.
        assertEquals(2, server.requests("app/getAppDrawPrize").size)
    }

    // ---- Mine's rows and the other entries ----

    @Test
    fun couponsAreListedWithAmountAndLastDay_orSaidToBeNone() {
        logIn()
        server.reply("app/getUserCouponList", """{"code":0,"data":[
            {"id":"k1","name":"新人券","couponType":"1","couponAmt":"20","endDate":"2024-06-30"},
            {"id":"k2","name":"折扣券","couponType":"2","couponAmt":"8.5","endDate":"2024-07-31"}]}""")
        val screen = fromMine(R.id.voucherRl, MyDiscountCouponActivity::class.java)
        // couponType "1" shows the amount after ￥, so "20" becomes "￥20"; couponType "2" shows it
        // before a discount suffix, so "8.5" becomes "8.5折". Both then add two spaces and the
        // validity prefix with endDate.
        assertEquals(listOf("新人券" to "￥20  有效期至2024-06-30", "折扣券" to "8.5折  有效期至2024-07-31"),
            rowTexts(screen.window.decorView))

        // A new reply with an empty list, and a fresh screen, so the empty state is read without
        // any earlier rows.
        server.reply("app/getUserCouponList", """{"code":0,"data":[]}""")
        val none = open(MyDiscountCouponActivity::class.java)
        assertTrue(shownTexts(none.window.decorView).contains("暂无数据"))
        // With no data, listRv holds no rows, and the empty-state text is shown instead.
        assertEquals(0, rowsOf(none.window.decorView).size)
    }

    @Test
    fun collectedCoursesAreListedAndOneOpensItsPage() {
        logIn()
        server.reply("app/listUserCollectClass", """{"code":0,"data":{"records":[{"id":"s1","skuName":"中级会计","priceSale":"1999"}]}}""")
        val screen = fromMine(R.id.myCollectRl, CollectionClassActivity::class.java)
        assertEquals(listOf("中级会计" to "￥1999"), rowTexts(screen.window.decorView))

        rowsOf(screen.window.decorView).first().performClick()
        assertEquals("s1", opened(CourseDetailActivity::class.java).getStringExtra("skuId"))
    }

    @Test
    fun wechatLearningShowsTheQrCodeAndWhatItIsFor() {
        logIn()
        val screen = fromMine(R.id.wxRl, WechatLearningActivity::class.java)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.qrIv).visibility)
        assertTrue(shownTexts(screen.window.decorView).any { it.contains("关注公众号") })
    }

    @Test
    fun watchRecordsAreListedAndOneOpensItsPlayer() {
        logIn()
        server.reply("app/listUserWatchRecord", """{"code":0,"data":[{"id":"l1","name":"第一讲","skuId":"s1","beginDate":"2024-05-12 19:00:00"}]}""")
        // Answers the lesson lookup that tapping a record triggers before the player opens.
        server.reply("app/getLesperiod", """{"code":0,"data":{"id":"l1","name":"第一讲","type":"2","urlVideoHd":"http://127.0.0.1/v.m3u8"}}""")
        val main = open(MainActivity::class.java)
        tap(main, R.id.ll_course)
        val screen = tapToOpen(main, R.id.recordRl, ViewRecordActivity::class.java)
        assertEquals(listOf("第一讲" to "2024-05-12 19:00:00"), rowTexts(screen.window.decorView))

        rowsOf(screen.window.decorView).first().performClick()
        assertEquals("l1", server.requests("app/getLesperiod").single().param("lesperiodId"))
        val player = opened(RePlayRecordingActivity::class.java)
        // relationId comes from the record's id; skuId comes from the record too, since the lesson
        // reply has none.
        assertEquals("l1", player.getStringExtra("relationId"))
        assertEquals("s1", player.getStringExtra("skuId"))
    }

    @Test
    fun homeMessagesAreListed() {
        logIn()
        server.reply("app/getMsgInboxList", """{"code":0,"data":[{"noticeContent":"今晚八点直播","showStartDate":"2024-05-12"}]}""")
        val screen = tapToOpen(open(MainActivity::class.java), R.id.iv_message, MessageActivity::class.java)
        assertEquals(listOf("今晚八点直播" to "2024-05-12"), rowTexts(screen.window.decorView))
    }

    @Test
    fun homeNewsAreListedAndOneOpensTheArticle() {
        // The only test in this class that never calls logIn: the news list is reached while
        // logged out.
        server.reply("app/getRmdList", """{"code":0,"success":true,"data":{"records":[{"id":"n1","title":"考试时间公布","praiseTotal":3,"readTotal":"40","releaseDate":"2024/05/12 10:00:00"}]}}""")
        val screen = tapToOpen(open(MainActivity::class.java), R.id.newsRl, NewsListActivity::class.java)
        // praiseTotal 3 and readTotal "40" are shown together as "3赞  40人阅读".
        assertEquals(listOf("考试时间公布" to "3赞  40人阅读"), rowTexts(screen.window.decorView))

        rowsOf(screen.window.decorView).first().performClick()
        val article = opened(NewsDetailActivity::class.java)
        assertEquals("n1", article.getStringExtra("id"))
        assertEquals("考试时间公布", article.getStringExtra("title"))
    }

    @Test
    fun homeHoverCoursePageShowsTheCourseAndOrdersIt() {
        logIn()
        server.reply("app/getPopupForHover",
            """{"code":0,"data":{"name":"试听课包","jumpType":"1","url":"JswApp://slkb?skuId=s9","hoverButtonState":"1"}}""")
        // The reply's addressRequiredFlag is "2", and the order intent below must then carry
        // hasAddress true.
        server.reply("app/getAppSkuDetail", """{"code":0,"data":{"id":"s9","skuName":"试听课包","priceSale":"9.9","addressRequiredFlag":"2"}}""")
        val screen = tapToOpen(open(MainActivity::class.java), R.id.hoverRv, SlkbActivity::class.java)
        assertEquals("s9", server.requests("app/getAppSkuDetail").single().param("skuId"))
        assertEquals("试听课包", text(screen.window.decorView, R.id.tv_title))
        // The price "9.9" is shown as "￥9.9".
        assertEquals("￥9.9", text(screen.window.decorView, R.id.priceTv))

        tap(screen, R.id.buyTv)
        val order = opened(SubmitOrderActivity::class.java)
        assertEquals("s9", order.getStringExtra("skuId"))
        assertTrue(order.getBooleanExtra("hasAddress", false))
    }

    @Test
    fun payingForTheHoverCourseEndsOnItsOwnSuccessPage() {
        logIn()
        // The order status reply reports payStatus "2", which is asked for once the payment event
        // arrives.
        server.reply("app/getUserOrder", """{"code":0,"data":{"payStatus":"2"}}""")
        open(OrderPayActivity::class.java, Intent().putExtra("skuId", "1463456002256326658").putExtra("orderId", "o1"))
        startedScreens()
        // A WeChatPayEvent with code 0 is posted on the default EventBus; idling lets the pay
        // screen react before the success page is looked for.
        EventBus.getDefault().post(WeChatPayEvent(0))
        idle()
        // With this skuId, the payment ends on SlkbPaySuccessActivity, which is then opened to
        // read its text.
        val done = open(SlkbPaySuccessActivity::class.java, opened(SlkbPaySuccessActivity::class.java))
        assertTrue(shownTexts(done.window.decorView).contains("课程购买成功!"))
    }

    @Test
    fun courseCategoryListsItsCoursesAndOneOpensItsPage() {
        logIn()
        server.reply("app/listExamClass", """{"code":0,"data":{"records":[{"id":"s3","skuName":"实务精讲","priceSale":"599"}]}}""")
        // as the exercise category "27" opens it (ExercisesFragment)
        ARouter.getInstance().build("/app/class/course/CourseListActivity").navigation()
        val screen = open(CourseListActivity::class.java, opened(CourseListActivity::class.java))
        val asked = server.requests("app/listExamClass").single()
        assertEquals("27" to "3", asked.param("relationId") to asked.param("relationType"))
        assertEquals(listOf("实务精讲" to "￥599"), rowTexts(screen.window.decorView))

        rowsOf(screen.window.decorView).first().performClick()
        assertEquals("s3", opened(CourseDetailActivity::class.java).getStringExtra("skuId"))
    }

    // ---- helpers ----

    /** The screen the app asked for last, checked to be [screen]. */
    private fun opened(screen: Class<out Activity>): Intent {
        // Idles first so that queued starts have happened. lastOrNull lets a missing start fail on
        // the class-name assertion instead of at the !! below.
        idle()
        val asked = startedScreens().lastOrNull()
        assertEquals(screen.name, asked?.component?.className)
        return asked!!
    }

    /** Taps [id] on [from] and opens the screen that the tap asked for, checked to be [screen]. */
    private fun <T : Activity> tapToOpen(from: Activity, id: Int, screen: Class<T>): T {
        // Draining the started intents before the tap makes the last one afterwards the tap's own.
        startedScreens()
        forgetLastTap()
        tap(from, id)
        return open(screen, opened(screen))
    }

    /** Mine's row [id] tapped by a logged-in user: the screen it opens. */
    private fun <T : Activity> fromMine(id: Int, screen: Class<T>): T {
        // Each call opens a new main screen and switches to the Mine tab before tapping the row.
        val main = open(MainActivity::class.java)
        tap(main, R.id.ll_mine)
        return tapToOpen(main, id, screen)
    }

    /**
     * Every list screen checked here is expected to hold its rows in a RecyclerView with the id
     * listRv.
     */
    private fun rowsOf(root: View): List<View> = rows(root.findViewById<RecyclerView>(R.id.listRv))

    /**
     * Each row becomes a pair of its title text and its info text, compared against the expected
     * pairs in order.
     */
    private fun rowTexts(root: View): List<Pair<String, String>> =
        rowsOf(root).map { text(it, R.id.rowTitleTv) to text(it, R.id.rowInfoTv) }
}
