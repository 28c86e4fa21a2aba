package com.bellevex.JswApp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.activitys.AgreePdfActivity
import com.bellevex.JswApp.activitys.ChooseDiscountCouponActivity
import com.bellevex.JswApp.activitys.ChooseOrderActivity
import com.bellevex.JswApp.activitys.CourseAppraiseActivity
import com.bellevex.JswApp.activitys.InvoiceAgreementActivity
import com.bellevex.JswApp.activitys.InvoiceEnterpriseActivity
import com.bellevex.JswApp.activitys.InvoiceHistoryActivity
import com.bellevex.JswApp.activitys.InvoicePersonalActivity
import com.bellevex.JswApp.activitys.InvoiceQueryActivity
import com.bellevex.JswApp.activitys.InvoiceQueryEnterpriseActivity
import com.bellevex.JswApp.activitys.InvoiceQueryPersonalActivity
import com.bellevex.JswApp.activitys.InvoiceSignActivity
import com.bellevex.JswApp.activitys.MyOrderListActivity
import com.bellevex.JswApp.activitys.OrderDetailActivity
import com.bellevex.JswApp.activitys.OrderPayActivity
import com.bellevex.JswApp.activitys.OrderReturnDetailActivity
import com.bellevex.JswApp.activitys.PaySuccessAgreementActivity
import com.bellevex.JswApp.activitys.PdfActivity
import com.bellevex.JswApp.activitys.SignActivity
import com.bellevex.JswApp.activitys.SignSuccessActivity
import com.bellevex.JswApp.activitys.SubmitOrderActivity
import com.bellevex.JswApp.activitys.SupplyAgainDetailDetailActivity
import com.bellevex.JswApp.entity.InvoiceBeforInfo
import com.bellevex.JswApp.entity.InvoiceHistoryBean
import com.bellevex.JswApp.entity.RespClassDetailBean
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.wxapi.WXPayEntryActivity
import com.google.gson.Gson
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * What follows an order: the WeChat pay result, signing, appraisal, reissue and refund details,
 * invoices and the coupon chooser.
 */
class BuyingJobsTest : JobTest() {

    /**
     * Three coupons for the chooser: c1 takes 20 off, c2 is type 2 and shows as 8.5折, and c3 takes
     * 50 off with mutex "1".
     */
    private val coupons = """{"code":0,"timestamp":"1700000000000","data":[
        {"id":"c1","couponType":"1","couponAmt":"20","coupon":{"mutex":"0"}},
        {"id":"c2","couponType":"2","couponAmt":"8.5","coupon":{"mutex":"0"}},
        {"id":"c3","couponType":"1","couponAmt":"50","coupon":{"mutex":"1"}}]}"""

    /**
     * Two orders whose amounts add up to 298.50 (199.00 + 99.50), the total the invoice form is
     * expected to get; the text is spliced into two replies.
     */
    private val invoiceOrders = """{"id":"o1","spocOrderNumber":"N001","skuName":"Java 入门","payAmt":"199.00"},
        {"id":"o2","spocOrderNumber":"N002","skuName":"Python 入门","payAmt":"99.50"}"""

    /**
     * Granted before the screens that save or read files, namely the signing picture and the PDF.
     */
    private fun allowStorage() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** A finger stroke across the signing pad. */
    private fun drawOn(pad: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        .forEachIndexed { i, action -> pad.dispatchTouchEvent(MotionEvent.obtain(0L, i * 10L, action, 20f + 40f * i, 60f, 0)) }

    /** Uploads go to the stand-in server, with the STS token that the app asks for first. */
    private fun serveUploads() {
        app.getSharedPreferences("jswApp", Context.MODE_PRIVATE).edit().putString("ossEndpoint", server.url.trimEnd('/')).commit()
        // The STS reply the upload needs: st1 has to come back as x-oss-security-token, and
        // jsw-files as the bucket in the path.
        server.reply("app/ossTokenGet", """{"code":0,"data":{"accessKeyId":"ak1","accessKeySecret":"sk1",
            "securityToken":"st1","bucketName":"jsw-files"}}""")
        server.reply("app/modifyContractSign", """{"code":0}""")
    }

    /** WeChat's answer as it reaches the app: the SDK's own sender builds the call-back intent. */
    private fun weChatCallBack(resp: BaseResp): Intent {
        // The response's fields go into the bundle that the SDK's sender delivers; wx_token_key is
        // added by hand.
        val bundle = Bundle().also { resp.toBundle(it) }
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = app.packageName + ".wxapi.WXPayEntryActivity"
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        // The call-back is returned as the next intent the app was asked to start, not opened
        // here.
        return nextScreen()!!
    }

    // --- jobs ---

    @Test
    fun aWeChatPaymentComesBackAndTheOrderIsReadForItsNextPage() {
        logIn()
        // The order reply decides which page follows payment; with these values it is
        // PaySuccessAgreementActivity.
        server.reply("app/getUserOrder", """{"code":0,"data":{"payStatus":"2","signType":"1","productType":"1"}}""")
        val pay = open(OrderPayActivity::class.java, Intent().putExtra("orderId", "o9")
            .putExtra("price", "199.00").putExtra("skuId", "s1"))
        tap(pay, R.id.rl_wxpay)
        tap(pay, R.id.tv_pay)
        // the real SDK finds no WeChat app on this machine
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        // ERR_OK is the success case. The entry screen toasts, finishes, fetches order o9 and
        // starts the next page with that id.
        val callBack = weChatCallBack(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals(WXPayEntryActivity::class.java.name, callBack.component!!.className)
        val entry = open(WXPayEntryActivity::class.java, callBack)

        assertTrue(entry.isFinishing)
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals("o9", server.requests("app/getUserOrder").single().param("orderId"))
        val next = nextScreen()!!
        assertEquals(PaySuccessAgreementActivity::class.java.name, next.component!!.className)
        assertEquals("o9", next.getStringExtra("orderId"))
        // The pay screen also closes once payment succeeds.
        assertTrue(pay.isFinishing)
    }

    @Test
    fun theSignatureIsDrawnOnThePadAndSentUp() {
        logIn()
        allowStorage()
        serveUploads()
        val sign = open(SignActivity::class.java, Intent().putExtra("orderId", "o9").putExtra("skuId", "s1")
            .putExtra("signId", "g1").putExtra("name", "李雷").putExtra("number", "11010519491231002X")
            .putExtra("cardType", "1"))
        // On this sign screen the button reads 提交.
        assertEquals("提交", text(sign.window.decorView, R.id.tv_complete))

        // An empty pad is refused before anything is uploaded, so no token is requested.
        tap(sign, R.id.tv_complete)
        assertEquals("请签字", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests("app/ossTokenGet").isEmpty())

        drawOn(sign.findViewById(R.id.tv_sign))
        // Clears the record of the previous tap, so the second tap on the same button is not
        // dropped as a repeat.
        forgetLastTap()
        tap(sign, R.id.tv_complete)
        // The upload does not finish within the tap, so the test waits for the screen to finish,
        // which covers the token request, the PUT and the sign call.
        awaitMain { sign.isFinishing }

        // The token is requested with type "1".
        assertEquals("1", server.requests("app/ossTokenGet").single().param("type"))
        // the saved picture went up under its object key, path-style as the SDK addresses an IP host
        val name = sign.imgPath.substringAfterLast('/')
        // Exactly one PUT is expected among all requests, the picture; its path is the bucket
        // followed by the object key.
        val put = server.requests.single { it.method == "PUT" }
        assertEquals("jsw-files/android/sign/$name", put.path)
        assertEquals("st1", put.headers["x-oss-security-token"])
        val png = File(ToolUtils.getDir(sign), name)
        assertTrue(png.length() > 0)
        // The uploaded byte count equals the saved file's length, so the whole picture was sent.
        assertEquals(png.length().toString(), put.headers["Content-Length"])
        // then the signer and the object key go to the app's server, and the success page opens
        val sent = server.requests("app/modifyContractSign").single()
        // modifyContractSign echoes the sign screen's extras together with the object key, without
        // the bucket.
        assertEquals(listOf("11010519491231002X", "李雷", "1", "g1", "android/sign/$name"),
            listOf("number", "name", "cardType", "signId", "imgPath").map { sent.param(it) })
        val next = nextScreen()!!
        assertEquals(SignSuccessActivity::class.java.name, next.component!!.className)
        assertEquals("o9", next.getStringExtra("orderId"))
    }

    @Test
    fun aRefusedUploadTokenClosesTheWaitDialog() {
        logIn()
        allowStorage()
        // A refused token ends the upload before any PUT.
        server.reply("app/ossTokenGet", """{"code":500,"message":"busy"}""")
        val sign = open(SignActivity::class.java, Intent().putExtra("orderId", "o9").putExtra("skuId", "s1")
            .putExtra("signId", "g1").putExtra("name", "李雷").putExtra("number", "11010519491231002X")
            .putExtra("cardType", "1"))
        drawOn(sign.findViewById(R.id.tv_sign))
        tap(sign, R.id.tv_complete)
        // Waits until the token has been asked for, then idle() runs its reply on the main thread
        // before the checks.
        awaitMain { server.requests("app/ossTokenGet").isNotEmpty() }
        idle()

        // The wait dialog is closed, and the sign screen stays open for a retry.
        assertFalse(sign.customeDialog!!.isShowing)
        assertFalse(sign.isFinishing)
    }

    @Test
    fun submittingAnAppraisalSendsTheStarsTagsAndComment() {
        logIn()
        server.reply("app/listEvaluateByType", """{"code":0,"data":[]}""")
        server.reply("app/listEvaluateTagByType", """{"code":0,"data":[{"id":"t1","tagText":"讲得清楚"},{"id":"t2","tagText":"很实用"}]}""")
        // Star labels load, but no star is ever tapped, yet the submission below is expected to
        // carry degree 5.
        server.reply("app/getListPageStar", """{"code":0,"data":{"records":[{"starText":"非常满意"}]}}""")
        server.reply("app/submitEvaluate", """{"code":0,"message":"ok"}""")
        val screen = open(CourseAppraiseActivity::class.java, Intent().putExtra("skuId", "s1"))
        val tags = rows(screen.findViewById(R.id.appraiseRl))
        assertEquals(listOf("讲得清楚", "很实用"), tags.map { text(it, R.id.tvApprise) })

        // The second tag, t2, is checked, and the comment is set directly on the field.
        tags[1].performClick()
        screen.findViewById<TextView>(R.id.et_comment).text = "老师讲得很好"
        tap(screen, R.id.tv_submit)

        val sent = server.requests("app/submitEvaluate").single()
        assertEquals("s1", sent.param("skuId"))
        // degree is 5 although no star was touched, and tagIds holds only the checked tag.
        assertEquals("5", sent.param("degree"))
        assertEquals("t2", sent.param("tagIds"))
        assertEquals("老师讲得很好", sent.param("content"))
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anAppraisalGoesWithTheTagLeftCheckedAfterAnotherIsUnchecked() {
        logIn()
        server.reply("app/listEvaluateByType", """{"code":0,"data":[]}""")
        server.reply("app/listEvaluateTagByType", """{"code":0,"data":[{"id":"t1","tagText":"讲得清楚"},{"id":"t2","tagText":"很实用"}]}""")
        server.reply("app/submitEvaluate", """{"code":0,"message":"ok"}""")
        val screen = open(CourseAppraiseActivity::class.java, Intent().putExtra("skuId", "s1"))
        val tags = screen.findViewById<RecyclerView>(R.id.appraiseRl)
        // t1 on, t2 on, t2 off, which leaves only t1 checked.
        rows(tags)[0].performClick()
        rows(tags)[1].performClick()
        rows(tags)[1].performClick()
        tap(screen, R.id.tv_submit)

        assertEquals("t1", server.requests("app/submitEvaluate").single().param("tagIds"))
    }

    @Test
    fun aRefundedOrderOpensItsRefundDetailFromTheOrderList() {
        logIn()
        // orderState "7" is a refunded order: its row reads 已退款, and its detail button opens the
        // refund detail.
        val list = openOrderList("""[{"id":"o7","spocOrderNumber":"N007","orderState":"7","orderModel":"1",
            "payAmt":"199","orderItemList":$item}]""")
        val row = rows(list.findViewById(R.id.orderRv)).single()
        assertEquals("已退款", text(row, R.id.orderStateTv))
        row.findViewById<View>(R.id.detailTv).performClick()
        val intent = nextScreen()!!
        assertEquals(OrderReturnDetailActivity::class.java.name, intent.component!!.className)

        // refundList status "2" reads 退款成功, the amount is prefixed with ￥, and payType WX reads
        // 退回微信.
        server.reply("app/getUserOrder", """{"code":0,"timestamp":"0","data":{"productSkuId":"s1","payType":"WX",
            "orderItemList":$item,"refundList":[{"status":"2","amount":"199.00","refundOutNum":"R007"}]}}""")
        val detail = open(OrderReturnDetailActivity::class.java, intent)

        // The detail fetches the order by the id passed from the row, o7.
        assertEquals("o7", server.requests("app/getUserOrder").single().param("orderId"))
        val shown = detail.window.decorView
        assertEquals("退款成功", text(shown, R.id.payTypeTopTv))
        assertEquals("￥199.00", text(shown, R.id.returnMoneyTv))
        assertEquals("退回微信", text(shown, R.id.returnPayTypeTv))
        assertEquals("R007", text(shown, R.id.returnNumberTv))
    }

    @Test
    fun anItemsReissueRequestOpensFromTheOrderDetail() {
        logIn()
        // Item i1 has returnApplyStatus "0" and i2 has none, so only i1 shows the reissue button.
        server.reply("app/getUserOrder", """{"code":0,"timestamp":"0","data":{"orderState":"3","productSkuId":"s1",
            "orderItemList":[{"id":"i1","skuName":"Java 入门","productSkuPicture":"https://img.example/c.png","returnApplyStatus":"0"},
            {"id":"i2","skuName":"Java 教材","productSkuPicture":"https://img.example/b.png"}]}}""")
        val order = open(OrderDetailActivity::class.java, Intent().putExtra("orderId", "o1"))
        val items = rows(order.findViewById(R.id.productRl))
        assertEquals(listOf(View.VISIBLE, View.GONE), items.map { it.findViewById<View>(R.id.reSendTv).visibility })
        assertEquals("补发详情", text(items[0], R.id.reSendTv))
        // The result is dropped, so the next check sees only the screen the button opens.
        startedScreens()

        items[0].findViewById<View>(R.id.reSendTv).performClick()
        val intent = nextScreen()!!
        assertEquals(SupplyAgainDetailDetailActivity::class.java.name, intent.component!!.className)

        // status "0" reads 等待平台处理, and the detail is fetched by the item id, i1.
        server.reply("app/getOrderReturnApplyDetail", """{"code":0,"data":{"id":"r5","status":"0","reason":"教材漏发",
            "orderItem":{"id":"i1","orderId":"o1","skuName":"Java 入门","productSkuPicture":"https://img.example/c.png"}}}""")
        val detail = open(SupplyAgainDetailDetailActivity::class.java, intent)

        assertEquals("i1", server.requests("app/getOrderReturnApplyDetail").single().param("orderItemId"))
        assertEquals("等待平台处理", text(detail.window.decorView, R.id.changeTv))
        assertEquals("教材漏发", text(detail.window.decorView, R.id.reasonTv))
        assertEquals("Java 入门", text(detail.window.decorView, R.id.titleOneTv))
    }

    @Test
    fun chosenOrdersAreInvoicedWithTheirIdsAndTotal() {
        logIn()
        // invoiceFlag 2 makes the apply-invoice button visible on the order list.
        server.reply("app/getUserIsInvoice", """{"code":0,"data":{"invoiceFlag":2}}""")
        val list = openOrderList("[]")
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.applyInvoiceIv).visibility)
        tap(list, R.id.applyInvoiceIv)
        val intent = nextScreen()!!
        assertEquals(ChooseOrderActivity::class.java.name, intent.component!!.className)

        server.reply("app/getUserInvoiceOrderList", """{"code":0,"data":{"invoiceCategory":"培训费",
            "orderList":[$invoiceOrders],"notSignOrderList":[]}}""")
        val screen = open(ChooseOrderActivity::class.java, intent)
        val orders = rows(screen.findViewById(R.id.actsRv))
        assertEquals(listOf("Java 入门", "Python 入门"), orders.map { text(it, R.id.actsItemTitleTv) })
        // Each row shows its number and amount as 订单号：<number>, two spaces, then ￥<amount>.
        assertEquals("订单号：N002  ￥99.50", text(orders[1], R.id.actsItemInfoTv))

        // Both orders are chosen. The bottom button opens a popup asking for the invoice kind, and
        // leftTv picks the personal form.
        orders.forEach { it.performClick() }
        tap(screen, R.id.actsBottomTv)
        val kind = screen.titleWindow!!
        assertTrue(kind.isShowing)
        kind.contentView.findViewById<View>(R.id.leftTv).performClick()

        val form = nextScreen()!!
        assertEquals(InvoicePersonalActivity::class.java.name, form.component!!.className)
        assertEquals("o1,o2", form.getStringExtra("orderIds"))
        // selectPrice is the sum of the chosen amounts with two decimals, 199.00 + 99.50 = 298.50,
        // and orderIds joins the ids with commas.
        assertEquals("298.50", form.getStringExtra("selectPrice"))
        assertEquals("培训费", form.getStringExtra("invoiceCategory"))
    }

    @Test
    fun invoiceHistoryListsTheInvoicesAndOpensTheirRecords() {
        logIn()
        // An invoice count of 2 makes the history button visible.
        server.reply("app/getUserInvoiceNum", """{"code":0,"data":{"count":2}}""")
        val list = openOrderList("[]")
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.invoiceHistoryIv).visibility)
        tap(list, R.id.invoiceHistoryIv)
        val intent = nextScreen()!!
        assertEquals(InvoiceHistoryActivity::class.java.name, intent.component!!.className)

        server.reply("app/getUserInvoiceListPage", """{"code":0,"data":{"records":[
            {"id":"v1","invoiceType":1,"status":5,"invoiceCustName":"个人","invoiceCategory":"培训费","invoiceAmt":"199.00","invoicePdf":"https://files.example/v1.pdf"},
            {"id":"v2","invoiceType":2,"status":4,"invoiceCustName":"示例公司","invoiceCategory":"培训费","invoiceAmt":"99.50","taxpayerNo":"91110000X"}]}}""")
        val history = open(InvoiceHistoryActivity::class.java, intent)
        val call = server.requests("app/getUserInvoiceListPage").single()
        // The first page is requested as pageNum 1 with 10 records per page.
        assertEquals("10", call.param("pageSize"))
        assertEquals("1", call.param("pageNum"))
        val records = rows(history.findViewById(R.id.actsRv))
        // Titles join the buyer name and ￥amount with two spaces; invoiceType 1 reads 电子发票 and 2
        // reads 纸质发票.
        assertEquals(listOf("个人  ￥199.00", "示例公司  ￥99.50"), records.map { text(it, R.id.actsItemTitleTv) })
        assertEquals(listOf("电子发票  培训费", "纸质发票  培训费"), records.map { text(it, R.id.actsItemInfoTv) })

        // The second record opens the enterprise query screen, with the record itself passed as a
        // parcelable extra.
        records[1].performClick()
        val enterprise = nextScreen()!!
        assertEquals(InvoiceQueryEnterpriseActivity::class.java.name, enterprise.component!!.className)
        assertEquals("v2", enterprise.getParcelableExtra<InvoiceHistoryBean.DataBean.RecordsBean>("invoiceBean")!!.id)

        // The first record opens the personal query. Its status 5 reads 开票完成, and queryTv passes
        // the record's PDF link on.
        records[0].performClick()
        val personal = open(InvoiceQueryPersonalActivity::class.java, nextScreen()!!)
        assertEquals("开票完成", text(personal.window.decorView, R.id.stateTv))
        tap(personal, R.id.queryTv)
        val invoice = nextScreen()!!
        assertEquals(InvoiceQueryActivity::class.java.name, invoice.component!!.className)
        assertEquals("https://files.example/v1.pdf", invoice.getStringExtra("pdfLink"))
    }

    @Test
    fun aDiscountCouponShowsAsADiscountAndComesOffTheOrder() {
        logIn()
        // getBySkuId answers with no agreement, and chooseCoupon with no coupon.
        server.reply("app/getBySkuId", """{"code":0,"data":null}""")
        server.reply("app/chooseCoupon", """{"code":0,"data":null}""")
        server.reply("app/chooseCouponList", coupons)
        server.reply("app/saveOrder", """{"code":0,"data":{"id":"o9","payAmt":"169.15"}}""")
        val order = openOrder()
        tap(order, R.id.rl_discountCoupon)
        val request = nextScreen()!!
        assertEquals(ChooseDiscountCouponActivity::class.java.name, request.component!!.className)

        val chooser = open(ChooseDiscountCouponActivity::class.java, request)
        assertEquals("s1", server.requests("app/chooseCouponList").single().param("skuId"))
        val shown = rows(chooser.findViewById(R.id.actsRv))
        // Amount coupons read ¥<amount>, and the type 2 coupon reads as its discount followed by
        // 折.
        assertEquals(listOf("¥20", "8.5折", "¥50"), shown.map { text(it, R.id.actsItemTitleTv) })
        shown[1].performClick()
        tap(chooser, R.id.actsBottomTv)
        // The chooser's result is handed to the order screen by hand, in the way a return from the
        // chooser would deliver it.
        shadowOf(order).receiveResult(request, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)

        // Worked numbers: 169.15 + 29.85 = 199.00, and 199.00 × 0.85 = 169.15, so the 8.5折 coupon
        // takes 29.85 off.
        assertEquals("-￥29.85", text(order.window.decorView, R.id.tv_coupon))
        assertEquals("￥169.15", text(order.window.decorView, R.id.tv_realPriceBottom))
        forgetLastTap()
        tap(order, R.id.submitTv)
        // Only the chosen coupon's id goes with the order.
        assertEquals("c2", server.requests("app/saveOrder").single().param("couponDetailIds"))
    }

    // --- rules ---

    @Test
    fun theAgreementCanBeAgreedOnlyOnceItsReadingTimeIsOver() {
        logIn()
        // A contract in the getBySkuId reply sends the submit through the agreement page.
        server.reply("app/getBySkuId", """{"code":0,"data":{"contractName":"报名协议","path":"https://files.example/a.pdf"}}""")
        server.reply("app/saveOrder", """{"code":0,"data":{"id":"o9","payAmt":"199.00"}}""")
        val order = openOrder()
        tap(order, R.id.submitTv)
        val page = open(AgreePdfActivity::class.java, nextScreen()!!)
        val agree = page.findViewById<TextView>(R.id.tvSubmit)

        assertFalse(agree.isEnabled)
        // The agree button starts disabled, with a 5-second countdown in its text. At 3 s it is
        // still locked; at 6 s it is enabled and shows the agree text.
        assertEquals("（5秒）请阅读协议后进行支付", agree.text.toString())
        later(3000)
        assertFalse(agree.isEnabled)
        later(3000)
        assertTrue(agree.isEnabled)
        assertEquals("同意本条款，继续支付", agree.text.toString())

        tap(page, R.id.tvSubmit)
        assertTrue(page.isFinishing)
        // Agreeing closes the page, and by then exactly one order has been saved.
        assertEquals(1, server.requests("app/saveOrder").size)
    }

    @Test
    fun anAgreementWhoseLinkHasNoPdfEndingStartsLoading() {
        logIn()
        allowStorage()
        // A link that does not end in .pdf: the page is expected not to close, only to show its
        // loading dialog.
        val page = open(PdfActivity::class.java, Intent().putExtra("url_path", "https://files.example/pdf/view?id=7")
            .putExtra("title", "协议详情"))

        assertFalse(page.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun anUnsignedOrderIsSignedForBeforeItIsInvoiced() {
        logIn()
        allowStorage()
        server.reply("app/getUserInvoiceOrderList", """{"code":0,"data":{"invoiceCategory":"培训费",
            "orderList":[$invoiceOrders],"notSignOrderList":[{"id":"o2","productSkuId":"s2"}]}}""")
        val screen = open(ChooseOrderActivity::class.java)
        // Choosing only the unsigned o2 leads to the agreement first, carrying that order's id and
        // amount.
        rows(screen.findViewById(R.id.actsRv))[1].performClick()
        tap(screen, R.id.actsBottomTv)
        val intent = nextScreen()!!
        assertEquals(InvoiceAgreementActivity::class.java.name, intent.component!!.className)
        assertEquals("o2", intent.getStringExtra("orderIds"))
        assertEquals("99.50", intent.getStringExtra("selectPrice"))

        server.reply("app/getBySkuId", """{"code":0,"data":{"contractName":"开票协议","path":"https://files.example/b.pdf"}}""")
        // data null means no sign record exists yet for the order.
        server.reply("app/ContractSign", """{"code":0,"data":null}""")
        val agreement = open(InvoiceAgreementActivity::class.java, intent)
        // The agreement is looked up by the unsigned order's sku, s2.
        assertEquals("s2", server.requests("app/getBySkuId").single().param("skuId"))
        agreement.findViewById<TextView>(R.id.realNameEt).text = "李雷"
        agreement.findViewById<TextView>(R.id.realIdCardEt).text = "11010519491231002X"
        // With the name and ID filled in, goTv leads to the invoice signing pad.
        tap(agreement, R.id.goTv)
        val signIntent = nextScreen()!!
        assertEquals(InvoiceSignActivity::class.java.name, signIntent.component!!.className)

        // no sign record yet: the pad's 提交 makes it for the unsigned order, then sends the picture up
        server.reply("app/ContractSign", """{"code":0,"data":{"id":"g7","skuId":"s2"}}""")
        serveUploads()
        val sign = open(InvoiceSignActivity::class.java, signIntent)
        drawOn(sign.findViewById(R.id.tv_sign))
        tap(sign, R.id.tv_complete)
        awaitMain { sign.isFinishing }
        // Two ContractSign calls for o2: the agreement's lookup and the pad's creation of record
        // g7, whose id then goes with the picture.
        assertEquals(listOf("o2", "o2"), server.requests("app/ContractSign").map { it.param("orderId") })
        assertEquals("g7", server.requests("app/modifyContractSign").single().param("signId"))

        // the upload's end (ModifyContractSignObserver) closes the agreement and reloads the orders
        assertTrue(agreement.isFinishing)
        // Two order-list loads: one on opening and one after the upload.
        assertEquals(2, server.requests("app/getUserInvoiceOrderList").size)
    }

    @Test
    fun aMutexCouponIsChosenAlone() {
        logIn()
        server.reply("app/chooseCouponList", coupons)
        // Opened directly, with only a skuId.
        val chooser = open(ChooseDiscountCouponActivity::class.java, Intent().putExtra("skuId", "s1"))
        val list = chooser.findViewById<RecyclerView>(R.id.actsRv)
        fun tapRow(i: Int) = rows(list)[i].performClick()
        // A row counts as chosen when its info text reads 已选择.
        fun chosen() = rows(list).map { text(it, R.id.actsItemInfoTv) == "已选择" }

        tapRow(0)
        tapRow(1)
        // Two coupons without mutex can be chosen together.
        assertEquals(listOf(true, true, false), chosen())
        tapRow(2)
        // Choosing the mutex coupon clears the other two.
        assertEquals(listOf(false, false, true), chosen())
        tapRow(0)
        // Choosing a plain coupon again clears the mutex one.
        assertEquals(listOf(true, false, false), chosen())
    }
}
