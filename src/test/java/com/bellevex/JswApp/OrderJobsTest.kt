/*
 * Follows the buying of a course step by step: the course page, the order form, the order list,
 * the personal invoice and the refund form. Each test queues server replies before the step that
 * requests them. It then checks the recorded request parameters and the intent each step starts,
 * through nextScreen. The jobs tests walk the success path. The rules tests cover a refused order,
 * the agreement that must be accepted first, an order item with no picture and a bank card number
 * that is too short. Some steps are driven by posting the EventBus events the screens listen for,
 * instead of opening the screens that post them.
 */
package com.bellevex.JswApp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.activitys.AgreePdfActivity
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.activitys.InvoiceHistoryActivity
import com.bellevex.JswApp.activitys.InvoicePersonalActivity
import com.bellevex.JswApp.activitys.MyOrderListActivity
import com.bellevex.JswApp.activitys.OrderPayActivity
import com.bellevex.JswApp.activitys.RefundSubmitActivity
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.activitys.SubmitOrderActivity
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.event.AgreePdfEvent
import com.bellevex.JswApp.event.CourseDetailSkuRefreshEvent
import com.google.gson.Gson
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Buying a course and what follows it: the course page, the order, the order list, invoices, refunds. */
class OrderJobsTest : JobTest() {

    // --- jobs ---

    @Test
    fun coursePageShowsTheCourse_andBuyingWhileLoggedOutAsksForLogin() {
        server.reply("app/getAppSkuDetail", """{"code":0,"data":$course}""")
        server.reply("app/getVipSku", """{"code":0,"data":[]}""")
        repliesTakeAWhile()
        val page = open(CourseDetailActivity::class.java, Intent().putExtra("skuId", "s1"))
        // Advances the main looper by one second so the page's delayed replies and posted work
        // have run before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The page asks for the course with the skuId it was opened with.
        assertEquals("s1", server.requests("app/getAppSkuDetail").single().param("skuId"))
        // The description fragment must exist by now, or the !! throws.
        val description = page.courseDescriptionFragment!!.requireView()
        assertEquals("Java 入门", text(description, R.id.titleTv))
        // The price is shown with two decimals.
        assertEquals("￥199.00", text(description, R.id.priceTv))
        val buy = page.findViewById<TextView>(R.id.tv_buy)
        assertTrue(buy.isEnabled)
        assertEquals("立刻报名", buy.text.toString())

        // A logged-out buy tap opens SmsLoginActivity and sets loginType 1.
        tap(page, R.id.tv_buy)
        val next = nextScreen()!!
        assertEquals(SmsLoginActivity::class.java.name, next.component!!.className)
        assertEquals(1, app.loginType)
    }

    @Test
    fun buyingACourseWhoseOfferIsOverOpensTheOrder() {
        logIn()
        // dropLast(1) removes the last character of course, its closing brace, so actId and
        // actType are added inside the same object. The "}}" then closes data and the reply. This
        // needs course to end in "}".
        server.reply("app/getAppSkuDetail", """{"code":0,"data":${course.dropLast(1)},"actId":"a1","actType":"1"}}""")
        server.reply("app/isBySku", """{"code":0,"data":false}""")
        server.reply("app/getVipSku", """{"code":0,"data":[]}""")
        server.reply("app/getSkuActivityConfig", """{"code":0,"data":{"actType":1}}""")
        val page = open(CourseDetailActivity::class.java, Intent().putExtra("skuId", "s1"))
        // Clears started screens so the next nextScreen sees only what the event starts.
        shadowOf(app).clearNextStartedActivities()

        EventBus.getDefault().post(CourseDetailSkuRefreshEvent("s1", true))   // the sku picker's 立即报名
        idle()

        // The activity config is asked for with the actId from the course reply; last() takes the
        // newest such request.
        assertEquals("a1", server.requests("app/getSkuActivityConfig").last().param("actId"))
        val next = nextScreen()!!
        assertEquals(SubmitOrderActivity::class.java.name, next.component!!.className)
        assertEquals("s1", next.getStringExtra("skuId"))
    }

    @Test
    fun submittingTheOrderSendsItAndOpensPayment() {
        logIn()
        // A null agreement lets submit go straight to saveOrder; the agreement test serves one
        // instead.
        server.reply("app/getBySkuId", """{"code":0,"data":null}""")
        // The order id and payAmt returned here are what the payment screen receives.
        server.reply("app/saveOrder", """{"code":0,"data":{"id":"o9","payAmt":"199.00"}}""")
        val screen = openOrder()
        assertEquals("Java 入门", text(screen.window.decorView, R.id.tv_courseTitle))
        assertEquals("￥199.00", text(screen.window.decorView, R.id.tv_realPriceBottom))

        tap(screen, R.id.submitTv)

        val sent = server.requests("app/saveOrder").single()
        assertEquals("s1", sent.param("skuId"))
        // With no coupon chosen, couponDetailIds is sent empty.
        assertEquals("", sent.param("couponDetailIds"))
        val next = nextScreen()!!
        assertEquals(OrderPayActivity::class.java.name, next.component!!.className)
        assertEquals("o9", next.getStringExtra("orderId"))
        assertEquals("199.00", next.getStringExtra("price"))
        // The default passed to getBooleanExtra is the opposite of the value expected, so an
        // absent extra fails the check. Here sign is false with no agreement, and in the agreement
        // test it is true after agreeing.
        assertFalse(next.getBooleanExtra("sign", true))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun orderListShowsTheServedOrders_andAnUnpaidOneCanBePaid() {
        logIn()
        val page = openOrderList("""[
            {"id":"o1","spocOrderNumber":"N001","orderState":"3","orderModel":"1","payAmt":"199","orderItemList":$item},
            {"id":"o2","spocOrderNumber":"N002","orderState":"1","orderModel":"1","payAmt":"99.5","productSkuId":"s2","orderItemList":$item},
            {"id":"o3","spocOrderNumber":"N003","orderState":"1","orderModel":"3","actType":"1","payAmt":"10","orderItemList":$item}]""")

        val call = server.requests("app/getUserOrderListPage").single()
        // The list asks for the first page, ten per page.
        assertEquals("10", call.param("pageSize"))
        assertEquals("1", call.param("pageNum"))
        // an unpaid presale deposit order (orderModel 3, actType 1) is not listed
        val shown = rows(page.findViewById(R.id.orderRv))
        assertEquals(listOf("订单号：N001", "订单号：N002"), shown.map { text(it, R.id.orderIdTv) })
        // orderState 3 shows 已支付 and 1 shows 未支付.
        assertEquals(listOf("已支付", "未支付"), shown.map { text(it, R.id.orderStateTv) })
        // A payAmt of 199 is shown as ￥199.00, while the pay intent below gets payAmt as served
        // ("99.5").
        assertEquals("￥199.00", text(shown[0], R.id.payTv))

        val payNow = shown[1].findViewById<View>(R.id.payNowTv)
        assertEquals(View.VISIBLE, payNow.visibility)
        // Only the unpaid row's pay button is tapped, and it must start payment for o2.
        payNow.performClick()
        val next = nextScreen()!!
        assertEquals(OrderPayActivity::class.java.name, next.component!!.className)
        assertEquals("o2", next.getStringExtra("orderId"))
        assertEquals("99.5", next.getStringExtra("price"))
    }

    @Test
    fun personalInvoiceRequestIsConfirmedThenSent() {
        logIn()
        server.reply("app/submitPersonInvoice", """{"code":0,"message":"ok"}""")
        val screen = open(InvoicePersonalActivity::class.java, Intent()
            .putExtra("invoiceCategory", "电子普通发票").putExtra("orderIds", "o1,o2")
            .putExtra("selectPrice", "398.00"))
        // The title defaults to 个人 and the phone comes filled in.
        assertEquals("个人", screen.findViewById<EditText>(R.id.nameEt).text.toString())
        assertEquals("13800000000", screen.findViewById<EditText>(R.id.phoneEt).text.toString())
        type(screen, R.id.emailEt, "li@mail.example")

        // The first tap only opens the confirm window, which repeats the email; nothing is sent
        // until its rightTv is tapped.
        tap(screen, R.id.sendTv)
        val confirm = screen.invoicePersonalWindow!!
        assertTrue(confirm.isShowing)
        assertTrue(text(confirm.contentView, R.id.contentTv).contains("li@mail.example"))
        assertTrue(server.requests("app/submitPersonInvoice").isEmpty())
        confirm.contentView.findViewById<View>(R.id.rightTv).performClick()
        idle()

        val sent = server.requests("app/submitPersonInvoice").single()
        assertEquals("电子普通发票", sent.param("invoiceCategory"))
        assertEquals("o1,o2", sent.param("orderIds"))
        assertEquals("398.00", sent.param("price"))
        assertEquals("个人", sent.param("invoiceTitle"))
        assertEquals("13800000000", sent.param("phone"))
        assertEquals("li@mail.example", sent.param("invoiceEmail"))
        val next = nextScreen()!!
        assertEquals(InvoiceHistoryActivity::class.java.name, next.component!!.className)
        // After sending, the invoice history opens with successTag 1 and the form finishes.
        assertEquals(1, next.getIntExtra("successTag", 0))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun refundIsAskedFromTheOrderListAndItsBankDetailsSent() {
        logIn()
        // refundButtonStatus 1 with refundRightShowStatus 1 shows the order as 退款信息待完善, with one
        // 完善退款信息 button.
        val list = openOrderList("""[{"id":"o1","spocOrderNumber":"N001","orderState":"3","orderModel":"1",
            "payAmt":"199","refundButtonStatus":"1","refundRightShowStatus":"1","orderItemList":$item}]""")
        val row = rows(list.findViewById(R.id.orderRv)).single()
        assertEquals("退款信息待完善", text(row, R.id.orderStateTv))
        val refundButton = rows(row.findViewById(R.id.refoundRv)).single()
        assertEquals("完善退款信息", text(refundButton, R.id.refoundTv))
        refundButton.performClick()
        val intent = nextScreen()!!
        assertEquals(RefundSubmitActivity::class.java.name, intent.component!!.className)

        // The province and city come from this reply and are sent back as nameProvince and
        // nameCity; the user does not type them.
        server.reply("app/getRefundByOrderId", """{"code":0,"data":{"id":"r1","status":"1",
            "refundRightShowStatus":"1","refundAmt":"199.00","branchBankProvice":"广东省","branchBankCity":"深圳市"}}""")
        server.reply("app/perfectRefundWorkData", """{"code":0,"message":"ok"}""")
        val screen = open(RefundSubmitActivity::class.java, intent)
        // The refund record is asked for with the order id carried in the list's intent.
        assertEquals("o1", server.requests("app/getRefundByOrderId").single().param("orderId"))
        assertEquals("￥199.00", text(screen.window.decorView, R.id.tvPrice))
        assertEquals("退款信息待完善", text(screen.window.decorView, R.id.tvRefundState))
        type(screen, R.id.etName, "李雷")
        type(screen, R.id.etBankName, "招商银行")
        type(screen, R.id.etBankLessonName, "深圳分行")
        // A 16-digit card number passes; the last test shows 15 digits refused.
        type(screen, R.id.etBankNumber, "6225880123456789")

        tap(screen, R.id.tvSubmit)

        val sent = server.requests("app/perfectRefundWorkData").single()
        assertEquals("r1", sent.param("id"))
        assertEquals("李雷", sent.param("name"))
        assertEquals("招商银行", sent.param("bankName"))
        assertEquals("深圳分行", sent.param("bankLessonName"))
        assertEquals("6225880123456789", sent.param("bankNumber"))
        assertEquals("广东省", sent.param("nameProvince"))
        assertEquals("深圳市", sent.param("nameCity"))
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    // --- rules ---

    @Test
    fun anOrderTheServerRefusesShowsItsMessageAndStays() {
        logIn()
        server.reply("app/getBySkuId", """{"code":0,"data":null}""")
        // A non-zero code refuses the order: its message is toasted, no screen is started and the
        // form stays open.
        server.reply("app/saveOrder", """{"code":50001,"message":"该课程已售罄"}""")
        val screen = openOrder()

        tap(screen, R.id.submitTv)

        assertEquals(1, server.requests("app/saveOrder").size)
        assertEquals("该课程已售罄", ShadowToast.getTextOfLatestToast())
        assertNull(nextScreen())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aCourseWithAnAgreementIsOrderedOnlyOnceTheUserAgrees() {
        logIn()
        // With an agreement served, its contractName is shown and submit opens AgreePdfActivity
        // with the path as url_path, sending no order yet.
        server.reply("app/getBySkuId", """{"code":0,"data":{"contractName":"报名协议","path":"https://files.example/a.pdf"}}""")
        server.reply("app/saveOrder", """{"code":0,"data":{"id":"o9","payAmt":"199.00"}}""")
        val screen = openOrder()
        assertEquals("报名协议", text(screen.window.decorView, R.id.tv_Agreement))

        tap(screen, R.id.submitTv)
        val agreement = nextScreen()!!
        assertEquals(AgreePdfActivity::class.java.name, agreement.component!!.className)
        assertEquals("https://files.example/a.pdf", agreement.getStringExtra("url_path"))
        assertTrue(server.requests("app/saveOrder").isEmpty())

        // the agreement page closes agreed
        EventBus.getDefault().post(AgreePdfEvent(true, false))
        idle()
        // Only after the agreement event is the order sent, once, and payment opens with sign
        // true.
        assertEquals(1, server.requests("app/saveOrder").size)
        val next = nextScreen()!!
        assertEquals(OrderPayActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("sign", false))
    }

    @Test
    fun anOrderItemWithoutAPictureIsListedAndItsRefundPageOpens() {
        logIn()
        val list = openOrderList("""[{"id":"o1","spocOrderNumber":"N001","orderState":"3","orderModel":"1",
            "payAmt":"199","refundButtonStatus":"1","refundRightShowStatus":"1",
            "orderItemList":[{"itemType":"1","skuName":"Java 入门"}]}]""")
        val row = rows(list.findViewById(R.id.orderRv)).single()
        assertEquals("Java 入门", text(rows(row.findViewById(R.id.orderItemRv)).single(), R.id.productSkuNameTv))

        rows(row.findViewById(R.id.refoundRv)).single().performClick()
        // Queued after the tap but before open, because the refund page requests its record when
        // it opens.
        server.reply("app/getRefundByOrderId", """{"code":0,"data":{"id":"r1","status":"1"}}""")
        val screen = open(RefundSubmitActivity::class.java, nextScreen()!!)
        assertEquals("Java 入门", text(rows(screen.findViewById(R.id.rvGift)).single(), R.id.tvCourseName))
    }

    @Test
    fun aRefundWithATooShortCardNumberIsNotSent() {
        logIn()
        server.reply("app/getRefundByOrderId", """{"code":0,"data":{"id":"r1","status":"1",
            "branchBankProvice":"广东省","branchBankCity":"深圳市"}}""")
        // Opened straight with orderId, payAmt and courseNum extras instead of from the list.
        val screen = open(RefundSubmitActivity::class.java, Intent().putExtra("orderId", "o1")
            .putExtra("payAmt", "199.00").putExtra("courseNum", "1"))
        type(screen, R.id.etName, "李雷")
        type(screen, R.id.etBankName, "招商银行")
        type(screen, R.id.etBankLessonName, "深圳分行")
        type(screen, R.id.etBankNumber, "622588012345678")

        tap(screen, R.id.tvSubmit)

        // A 15-digit number is refused with the 16–19 digit toast; nothing is sent and the form
        // stays open.
        assertEquals("请填写16-19位银行卡号", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests("app/perfectRefundWorkData").isEmpty())
        assertFalse(screen.isFinishing)
    }
}
