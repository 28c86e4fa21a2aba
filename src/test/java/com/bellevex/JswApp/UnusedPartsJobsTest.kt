/*
 * Drives two app screens under Robolectric against canned server replies and checks which screen
 * each tap starts and with what extras. One test taps the single refund-records button of an order
 * row. The other confirms the balance popup of a disabled class and expects the order pay screen.
 */
package com.bellevex.JswApp

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.OrderPayActivity
import com.bellevex.JswApp.activitys.RefundRecordListActivity
import com.bellevex.JswApp.fragments.CourseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** First-commit parts that the screens now use: the order list's refund buttons, a class's balance payment. */
class UnusedPartsJobsTest : JobTest() {

    @Test
    fun anOrderRefundedManyTimesShowsItsRefundRecordsButtonAndOpensThem() {
        logIn()
        // The test expects refundButtonStatus 3 together with refundRightShowStatus 4 to give
        // exactly one button in the row's inner list; single() below throws on zero or several
        // rows.
        val list = openOrderList("""[{"id":"o1","spocOrderNumber":"N001","orderState":"3","orderModel":"1",
            "payAmt":"199","refundButtonStatus":"3","refundRightShowStatus":"4","orderItemList":$item}]""")
        val row = rows(list.findViewById(R.id.orderRv)).single()
        val refundButton = rows(row.findViewById(R.id.refoundRv)).single()
        assertEquals("退款记录", text(refundButton, R.id.refoundTv))

        refundButton.performClick()

        val intent = nextScreen()!!
        assertEquals(RefundRecordListActivity::class.java.name, intent.component!!.className)
        assertEquals("o1", intent.getStringExtra("orderId"))
    }

    @Test
    fun anExpiredPrepaidClassPaysItsBalanceOnTheOrdersPayPage() {
        logIn()
        app.getSharedPreferences("jswApp", 0).edit().putBoolean("beginners_guide_myclass", true).commit()
        server.reply("app/mySkuVoAllLimitList", """{"code":0,"data":{"records":[
            {"id":"k-1","skuName":"笔试系统班","spuType":"1","isDisabled":1}]}}""")
        server.reply("app/getListBySkuIdAndUserId", """{"code":0,"data":[{"userId":"u1"}]}""")
        // The one id here, o5, is what the balance confirmation must send as orderId to
        // app/getUserOrder and then pass to the pay screen.
        server.reply("app/getTailMoneyOrderList", """{"code":0,"data":["o5"]}""")
        // Traced to the pay screen: signType 1 is expected to arrive as sign = true, and payAmt
        // 800.00 as the price extra unchanged.
        server.reply("app/getUserOrder", """{"code":0,"data":{"orderState":"1","signType":"1","payAmt":"800.00"}}""")
        val main = open(MainActivity::class.java)
        tap(main, R.id.ll_course)
        val classes = main.supportFragmentManager.fragments.filterIsInstance<CourseFragment>().first()
        startedScreens()

        rows(classes.requireView().findViewById<RecyclerView>(R.id.courseRv)).single().performClick()
        idle()
        // Robolectric's shadow application records the latest popup window; the !! fails the test
        // at once if the row tap showed none.
        val balance = shadowOf(app).latestPopupWindow!!
        assertTrue(balance.isShowing)
        balance.contentView.findViewById<View>(R.id.tv_sure).performClick()
        idle()

        assertEquals("o5", server.requests("app/getUserOrder").single().param("orderId"))
        val pay = nextScreen()!!
        assertEquals(OrderPayActivity::class.java.name, pay.component!!.className)
        assertEquals("o5", pay.getStringExtra("orderId"))
        assertEquals("k-1", pay.getStringExtra("skuId"))
        assertTrue(pay.getBooleanExtra("sign", false))
        assertEquals("800.00", pay.getStringExtra("price"))
    }
}
