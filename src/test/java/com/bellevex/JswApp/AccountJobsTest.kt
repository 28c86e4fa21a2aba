package com.bellevex.JswApp

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.activitys.AccountCancelActivity
import com.bellevex.JswApp.activitys.BindPhoneActivity
import com.bellevex.JswApp.activitys.ChangePhoneActivity
import com.bellevex.JswApp.activitys.GuideOneActivity
import com.bellevex.JswApp.activitys.IdentifyingCodeActivity
import com.bellevex.JswApp.activitys.JsInvalidActivity
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.PasswordLoginActivity
import com.bellevex.JswApp.activitys.PersonalActivity
import com.bellevex.JswApp.activitys.PersonalArchivesActivity
import com.bellevex.JswApp.activitys.SetPwdActivity
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.activitys.UpdatePwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The code step for each of its uses, password, phone, account cancel, logout, the exam guide, archives. */
class AccountJobsTest : JobTest() {

    /**
     * The preferences file in which these tests find the app's token, refreshToken, saved user and
     * guideId.
     */
    private val prefs get() = app.getSharedPreferences("jswApp", Context.MODE_PRIVATE)
    /**
     * Canned getUser reply. Its phone, 13800000000, is the number the password and phone steps are
     * expected to carry.
     */
    private val user = """{"code":0,"data":{"id":"u1","nickname":"Li","phone":"13800000000","tag":"t1"}}"""

    /**
     * Null-safe, so an assertion on a missing intent compares against null instead of throwing.
     */
    private fun Intent?.name() = this?.component?.className

    /** 个人信息 of a logged-in user; isSetPwd tells whether the account has a password (0) or not (1000). */
    private fun openPersonal(hasPwd: Int = 0): PersonalActivity {
        // isSetPwd is answered with only a code: 0 makes the page read 修改密码 and 1000 makes it read
        // 设置密码, as the tests below check.
        logIn()
        server.reply("app/getUser", user)
        server.reply("app/isSetPwd", """{"code":$hasPwd}""")
        return open(PersonalActivity::class.java)
    }

    /** Opens the code step the app asked for, past the captcha page it asks for, and sends [code]. */
    private fun enterCode(step: Intent?, code: String = "135790"): IdentifyingCodeActivity {
        // Fails first if the intent is not the code screen, so the !! below only runs on a real
        // intent.
        assertEquals(IdentifyingCodeActivity::class.java.name, step.name())
        val screen = open(IdentifyingCodeActivity::class.java, step!!)
        // Opening the code screen must start exactly one screen, the captcha page, before the code
        // is typed and sent with codeLoginTv.
        assertEquals(JsInvalidActivity::class.java.name, startedScreens().single().name())
        type(screen, R.id.codeEt, code)
        tap(screen, R.id.codeLoginTv)
        return screen
    }

    // (1) the code step

    @Test
    fun bindingANewWechatAccountsPhoneSendsTheUnionIdAndLogsIn() {
        // The bind reply hands out new tokens. The checks below expect the next getUser call to
        // use at-5 as its bearer and both tokens to be stored.
        server.reply("app/wechatBindPhone", """{"code":0,"data":{"access_token":"at-5","cc_token":"cc-5","refresh_token":"rt-5"}}""")
        server.reply("app/getUser", user)
        open(SmsLoginActivity::class.java)
        val bind = open(BindPhoneActivity::class.java, Intent().putExtra("unionId", "wx-union-1"))
        // The result is dropped, so that the single() after the tap sees only the screen the tap
        // starts.
        startedScreens()
        type(bind, R.id.phoneEt, "13912345678")
        tap(bind, R.id.loginTv)
        val step = startedScreens().single()
        // Type 2 marks the WeChat-bind use of the code step.
        assertEquals(2, step.getIntExtra("type", -1))

        val codeScreen = enterCode(step)

        // The bind call carries the typed phone, the code from enterCode and the unionId extra the
        // bind screen was opened with.
        val sent = server.requests("app/wechatBindPhone").single()
        assertEquals("13912345678", sent.param("phone"))
        assertEquals("135790", sent.param("code"))
        assertEquals("wx-union-1", sent.param("unionId"))
        assertEquals("Bearer at-5", server.requests("app/getUser").single().headers["Authorization"])
        assertEquals("u1", app.user_2?.id)
        assertEquals("at-5", prefs.getString("token", null))
        assertEquals("rt-5", prefs.getString("refreshToken", null))
        // MainActivity may be started more than once here; distinct() allows that, but no other
        // screen may be started.
        assertEquals(MainActivity::class.java.name, startedScreens().map { it.name() }.distinct().single())
        assertTrue(codeScreen.isFinishing)
        assertTrue(bind.isFinishing)
    }

    @Test
    fun settingAPasswordAtLoginChecksTheCodeThenOpensThePasswordForm() {
        // The code check answers with a token string as its data; it comes back below as the
        // stsToken extra.
        server.reply("app/checkSmsCode", """{"code":0,"data":"sts-1"}""")
        val login = open(PasswordLoginActivity::class.java, Intent().putExtra("phone", "13912345678"))
        login.showPop() // what the login offers a phone that has no password yet
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.setPasswordTv).performClick()
        val step = startedScreens().single()
        // Type 1 marks setting a password from the login screen.
        assertEquals(1, step.getIntExtra("type", -1))

        val codeScreen = enterCode(step)

        val sent = server.requests("app/checkSmsCode").single()
        // The code check sends its use as the string "1", together with the phone and the code.
        assertEquals(listOf("13912345678", "135790", "1"), listOf(sent.param("phone"), sent.param("code"), sent.param("type")))
        val form = startedScreens().single()
        assertEquals(UpdatePwdActivity::class.java.name, form.name())
        assertEquals("13912345678", form.getStringExtra("phone"))
        // The password form receives the check's data unchanged as stsToken.
        assertEquals("sts-1", form.getStringExtra("stsToken"))
        assertTrue(codeScreen.isFinishing)
    }

    @Test
    fun changingThePasswordChecksTheCodeAndTheFormSendsItsToken() {
        server.reply("app/checkSmsCode", """{"code":0,"data":"sts-3"}""")
        server.reply("app/setPwd4NotLogin", """{"code":0}""")
        val personal = openPersonal(hasPwd = 0)
        // hasPwd = 0, so an account that already has a password is offered 修改密码.
        assertEquals("修改密码", text(personal.window.decorView, R.id.updatePsdTv))
        tap(personal, R.id.updatePsdRl)
        val step = startedScreens().single()
        // Type 3, with the logged-in user's phone taken from the canned reply.
        assertEquals(3, step.getIntExtra("type", -1))
        assertEquals("13800000000", step.getStringExtra("phone"))

        enterCode(step)
        assertEquals("3", server.requests("app/checkSmsCode").single().param("type"))
        // The form is opened from the intent that the code screen started after the check.
        val form = open(UpdatePwdActivity::class.java, startedScreens().single())
        type(form, R.id.psdEt, "abc12345")
        type(form, R.id.psdNextEt, "abc12345")
        tap(form, R.id.loginTv)

        val sent = server.requests("app/setPwd4NotLogin").single()
        // The empty query shows that setPwd4NotLogin's values go as body fields, not as URL
        // parameters.
        assertTrue(sent.query.isEmpty())
        assertEquals("abc12345", sent.field("newPwd"))
        assertEquals("13800000000", sent.field("phone"))
        assertEquals("sts-3", sent.field("stsToken"))
        assertTrue(form.isFinishing)
    }

    @Test
    fun changingThePhoneVerifiesTheOldOneThenChangesToTheNewOne() {
        // oldSign is the token from checking the old phone; updatePhone has to send it back
        // together with the new phone's code.
        server.reply("app/checkSmsCode", """{"code":0,"data":"old-sign-4"}""")
        server.reply("app/phoneIsReg", """{"code":0}""")
        server.reply("app/updatePhone", """{"code":0}""")
        val personal = openPersonal()
        tap(personal, R.id.editPhoneRl)
        val oldStep = startedScreens().single()
        assertEquals(4, oldStep.getIntExtra("type", -1))

        val oldCode = enterCode(oldStep, "111111")
        // For the old-phone step (type 4) the button reads 下一步, because another step follows.
        assertEquals("下一步", text(oldCode.window.decorView, R.id.codeLoginTv))
        val change = startedScreens().single()
        assertEquals(ChangePhoneActivity::class.java.name, change.name())
        assertEquals("old-sign-4", change.getStringExtra("oldSign"))
        assertTrue(oldCode.isFinishing)

        val changeScreen = open(ChangePhoneActivity::class.java, change)
        type(changeScreen, R.id.phoneEt, "13712345678")
        tap(changeScreen, R.id.goTv)
        val newStep = startedScreens().single()
        // Type 5 is the code step for the new number typed on ChangePhoneActivity.
        assertEquals(5, newStep.getIntExtra("type", -1))
        val newCode = enterCode(newStep, "222222")

        val sent = server.requests("app/updatePhone").single()
        // The update combines the new phone, the second code and the sign from the first check.
        assertEquals(listOf("13712345678", "222222", "old-sign-4"), listOf(sent.param("phone"), sent.param("code"), sent.param("oldSign")))
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(newCode.isFinishing)
        assertTrue(changeScreen.isFinishing)
        // Two getUser calls: one when the personal page opened and one after the phone change.
        assertEquals("the personal page reloads the account", 2, server.requests("app/getUser").size)
    }

    @Test
    fun aRefusedOrMissingCodeOpensNothing() {
        // A refusal that carries a message; that message is what the toast should show.
        server.reply("app/checkSmsCode", """{"code":61005,"message":"验证码错误"}""")
        val step = Intent(app, IdentifyingCodeActivity::class.java).putExtra("type", 4).putExtra("phone", "13800000000")

        // A blank code is refused on the device with a toast, and no request is sent.
        val blank = enterCode(step, " ")
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests("app/checkSmsCode").isEmpty())

        type(blank, R.id.codeEt, "000000")
        tap(blank, R.id.codeLoginTv)
        // The retry reaches the server once and is refused; no screen opens and the code screen
        // stays open.
        assertEquals(1, server.requests("app/checkSmsCode").size)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(startedScreens().isEmpty())
        assertFalse(blank.isFinishing)
    }

    // (2) setting a password

    @Test
    fun anAccountWithoutPasswordSetsOne() {
        server.reply("app/setPwd", """{"code":0}""")
        // 1000 means no password yet, so the row offers 设置密码 and leads to SetPwdActivity.
        val personal = openPersonal(hasPwd = 1000)
        assertEquals("设置密码", text(personal.window.decorView, R.id.updatePsdTv))
        tap(personal, R.id.updatePsdRl)
        val form = open(SetPwdActivity::class.java, startedScreens().single().also {
            assertEquals(SetPwdActivity::class.java.name, it.name())
        })
        // Queued again with code 0 before submitting, so that when the personal page asks again
        // after the set it reads 修改密码, as the last check expects.
        server.reply("app/isSetPwd", """{"code":0}""")
        type(form, R.id.psdEt, "abc12345")
        type(form, R.id.psdNextEt, "abc12345")
        tap(form, R.id.loginTv)

        val sent = server.requests("app/setPwd").single()
        assertTrue(sent.query.isEmpty())
        assertEquals("abc12345", sent.field("newPwd"))
        // setPwd sends the password and its confirmation as body fields.
        assertEquals("abc12345", sent.field("confirmPwd"))
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
        assertEquals("修改密码", text(personal.window.decorView, R.id.updatePsdTv))
    }

    @Test
    fun aPasswordIsSentOnlyWhenStrongAndConfirmed() {
        logIn()
        val form = open(SetPwdActivity::class.java)
        // Each pair is typed and submitted. Digits only break the letters-and-digits rule, and a
        // different confirmation breaks the match rule; each refusal is a toast with no request.
        for ((first, again, said) in listOf(
            Triple("12345678", "12345678", "为了更好的保障您的账户安全，请输入6-18位数字加字母组合密码"),
            Triple("abc12345", "abc12346", "请确认两次输入密码一致"))) {
            type(form, R.id.psdEt, first)
            type(form, R.id.psdNextEt, again)
            tap(form, R.id.loginTv)
            assertEquals(said, ShadowToast.getTextOfLatestToast())
        }
        assertTrue(server.requests("app/setPwd").isEmpty())

        server.reply("app/setPwd", """{"code":500,"message":"设置失败"}""")
        // psdEt still holds abc12345 from the last pair, so fixing only the confirmation makes the
        // pair valid and the request goes out.
        type(form, R.id.psdNextEt, "abc12345")
        tap(form, R.id.loginTv)
        // The server's message is shown, and the form stays open for another try.
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
    }

    // (3) account cancel

    @Test
    fun cancellingTheAccountEndsTheSession() {
        server.reply("app/cancelAccount", """{"code":0}""")
        val personal = openPersonal()
        // Written after openPersonal so both tokens have known values: the checks below can see
        // token-1 sent as the bearer and both values emptied afterwards.
        prefs.edit().putString("token", "token-1").putString("refreshToken", "rt-1").commit()
        tap(personal, R.id.deleteUserRv)
        val cancel = open(AccountCancelActivity::class.java, startedScreens().single())
        tap(cancel, R.id.cancelTv)
        val ask = shadowOf(app).latestPopupWindow!!
        // rightTv confirms the cancel popup, and idle() lets the reply and what follows it run.
        ask.contentView.findViewById<View>(R.id.rightTv).performClick()
        idle()

        assertEquals("Bearer token-1", server.requests("app/cancelAccount").single().headers["Authorization"])
        assertNull(app.user_2)
        // Cancelling leaves empty strings for both tokens, not missing keys.
        assertEquals("", prefs.getString("token", null))
        assertEquals("", prefs.getString("refreshToken", null))
        assertEquals(SmsLoginActivity::class.java.name, startedScreens().single().name())
        assertTrue(cancel.isFinishing)
        assertTrue("AccountCancelEvent closes it", personal.isFinishing)
    }

    @Test
    fun aDeclinedOrRefusedCancelKeepsTheSession() {
        logIn()
        val cancel = open(AccountCancelActivity::class.java)
        tap(cancel, R.id.cancelTv)
        // leftTv declines the cancel, and no request goes out.
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.leftTv).performClick()
        assertTrue(server.requests("app/cancelAccount").isEmpty())

        server.reply("app/cancelAccount", """{"code":70001,"message":"有未完成的订单"}""")
        tap(cancel, R.id.cancelTv)
        // This time the cancel is confirmed but the server refuses it; its message is shown, and
        // the session and the screen remain.
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.rightTv).performClick()
        idle()
        assertEquals(1, server.requests("app/cancelAccount").size)
        assertEquals("有未完成的订单", ShadowToast.getTextOfLatestToast())
        assertNotNull(app.user_2)
        assertFalse(cancel.isFinishing)
    }

    // (4) the exam guide

    private fun openGuide(): GuideOneActivity {
        // A single tag, t5, so the first row is the only exam to choose.
        server.reply("app/getTagTreeListById", """{"code":0,"data":[{"id":"t5","name":"教师资格"}]}""")
        return open(GuideOneActivity::class.java, Intent().putExtra("isLogin", true))
    }

    private fun chooseFirst(guide: GuideOneActivity) {
        // idle() lets the save reply and its follow-ups run before the checks.
        rows(guide.findViewById<RecyclerView>(R.id.actsRv)).first().performClick()
        idle()
    }

    @Test
    fun theChosenExamIsSavedToTheAccount() {
        // A user with an empty tag, so the choice is a new one.
        logIn("""{"id":"u8","phone":"13912345678","tag":""}""")
        server.reply("app/updateUserTag", """{"code":0}""")
        val guide = openGuide()
        chooseFirst(guide)

        // The choice is kept in four places: sent as tag, set on app.user_2, written into the
        // stored user JSON and stored as guideId.
        assertEquals("t5", server.requests("app/updateUserTag").single().param("tag"))
        assertEquals("t5", app.user_2?.tag)
        assertTrue(prefs.getString("user", "")!!.contains("\"tag\":\"t5\""))
        assertEquals("t5", prefs.getString("guideId", null))
        assertEquals(MainActivity::class.java.name, startedScreens().single().name())
        assertTrue(guide.isFinishing)
    }

    @Test
    fun aRefusedSaveStaysOnTheGuideAndALoggedOutChoiceStaysOnTheDevice() {
        logIn("""{"id":"u8","tag":""}""")
        server.reply("app/updateUserTag", """{"code":500,"message":"保存失败"}""")
        val guide = openGuide()
        chooseFirst(guide)
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
        // A refused save stores nothing on the device, and the guide stays open.
        assertNull(prefs.getString("guideId", null))
        assertFalse(guide.isFinishing)

        // An empty token counts as logged out. The next choice sends nothing, only stores guideId,
        // and the guide closes.
        app.token = ""
        chooseFirst(guide)
        assertEquals("no save without an account", 1, server.requests("app/updateUserTag").size)
        assertEquals("t5", prefs.getString("guideId", null))
        assertTrue(guide.isFinishing)
    }

    // (5) logout

    @Test
    fun logoutFromPersonalInfoSendsTheTokenItEnds() {
        // The logout call carries the session token as a parameter; token-1 is the token logIn()
        // leaves, as the check below expects.
        server.reply("auth/logout/userAuth/token", """{"code":0}""")
        val personal = openPersonal()
        tap(personal, R.id.loginOutTv)
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.rightTv).performClick()
        idle()

        assertEquals("token-1", server.requests("auth/logout/userAuth/token").single().param("token"))
        assertNull(app.user_2)
        assertTrue(personal.isFinishing)
    }

    // (6) personal archives

    @Test
    fun archivesOpenFromPersonalInfoAndConfirmSendsTheForm() {
        val personal = openPersonal()
        tap(personal, R.id.archivesRl)
        val archives = startedScreens().single()
        assertEquals(PersonalArchivesActivity::class.java.name, archives.name())
        // Queued again before the archives screen opens, so that screen loads these values; sex
        // "2" shows as 女.
        server.reply("app/getUser", """{"code":0,"data":{"id":"u1","sex":"2","education":"3","realname":"李明","birthday":"1995-05-01"}}""")
        server.reply("app/updateUserInfo", """{"code":0}""")
        val screen = open(PersonalArchivesActivity::class.java, archives)
        assertEquals("女", text(screen.window.decorView, R.id.sexTv))

        // tv_right confirms without any edits, so the form sends back exactly the values it
        // loaded.
        tap(screen, R.id.tv_right)

        val sent = server.requests("app/updateUserInfo").single()
        assertEquals(listOf("2", "3", "李明", "1995-05-01"),
            listOf(sent.param("sex"), sent.param("education"), sent.param("realname"), sent.param("birthday")))
        assertTrue(screen.isFinishing)
    }
}
