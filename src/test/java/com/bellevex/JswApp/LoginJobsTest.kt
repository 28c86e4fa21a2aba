/*
 * Tests four flows: first-run consent on the guide screen, password and SMS login through the
 * captcha page, token refresh and logout in the HTTP layer, and logout from settings. screen()
 * opens each activity through a recorded controller, and destroyScreens tears all of them down
 * after each test. Asserts read the stub server's recorded requests, the "jswApp" preferences,
 * app.user_2 and the intents started. Login requests are sent only after the captcha page's
 * JsBridge callback delivers randstr and ticket. Token tests call the service from RetrofitFactory
 * directly and subscribe with test().
 */
package com.bellevex.JswApp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import com.bellevex.JswApp.activitys.ChooseGuideActivity
import com.bellevex.JswApp.activitys.GuideOneActivity
import com.bellevex.JswApp.activitys.IdentifyingCodeActivity
import com.bellevex.JswApp.activitys.JsInvalidActivity
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.PasswordLoginActivity
import com.bellevex.JswApp.activitys.SettingActivity
import com.bellevex.JswApp.activitys.SmsLoginActivity
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.views.popwindow.ChooseServiceWindow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** First-run consent, password and SMS login, the token rules of HeaderInterceptor, logout. */
class LoginJobsTest : JobTest() {

    /**
     * Every controller opened through screen(), kept so destroyScreens can tear it down.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()
    /**
     * The same preferences file seenGuide writes to, where isAgree, token and refreshToken are
     * read back.
     */
    private val prefs: SharedPreferences get() = app.getSharedPreferences("jswApp", Context.MODE_PRIVATE)

    /**
     * Shared reply for password and SMS login. at-9 is then expected as the bearer token of
     * getUser and as the stored token.
     */
    private val tokens = """{"code":0,"data":{"access_token":"at-9","cc_token":"cc-9","refresh_token":"rt-9"}}"""

    /** Screens an earlier test left open would still hear this test's events. */
    @After
    fun destroyScreens() {
        // Tears down in reverse, latest screen first. runCatching keeps one screen that fails to
        // pause or stop from leaving the rest alive.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun <T : Activity> screen(cls: Class<T>, intent: Intent = Intent()): T {
        // Copies the intent before setting its class, so an intent taken from startedScreens() is
        // opened unchanged against cls.
        val controller = Robolectric.buildActivity(cls, Intent(intent).setClass(app, cls))
        controllers.add(controller)
        // setup() creates, starts and resumes the activity. idle() then runs anything it posted.
        return controller.setup().get().also { idle() }
    }

    private fun List<Intent>.names() = map { it.component?.className }

    /**
     * Null until some popup has been shown in the application.
     */
    private fun latestPopup(): PopupWindow? = shadowOf(app).latestPopupWindow

    private fun click(root: Activity, id: Int) = root.findViewById<View>(id).performClick()

    private fun click(popup: PopupWindow, id: Int) = popup.contentView.findViewById<View>(id).performClick()

    // (1) first run

    @Test
    fun firstRunAsksConsentThenLoginOpensSmsLogin() {
        // The consent popup is posted with a delay: absent at 450 ms, present by 500 ms.
        val guide = screen(ChooseGuideActivity::class.java)
        later(450)
        assertNull("not shown at once", latestPopup())
        later(50)
        val consent = latestPopup()
        assertTrue(consent is ChooseServiceWindow && consent.isShowing)

        // Agreeing writes isAgree as true and dismisses the popup.
        click(consent!!, R.id.rightTv)
        assertTrue(prefs.getBoolean("isAgree", false))
        assertFalse(consent.isShowing)

        // With no session, the guide's login button starts SmsLoginActivity and nothing else.
        click(guide, R.id.rightTv)
        assertEquals(listOf(SmsLoginActivity::class.java.name), startedScreens().names())
    }

    @Test
    fun consentIsAskedAgainUntilAgreed() {
        val first = screen(ChooseGuideActivity::class.java)
        later(500)
        // Declining finishes the screen and writes no isAgree key at all, so the next open asks
        // again.
        click(latestPopup()!!, R.id.leftTv)
        assertTrue("declining closes the app", first.isFinishing)
        assertFalse(prefs.contains("isAgree"))

        screen(ChooseGuideActivity::class.java)
        later(500)
        val asked = latestPopup()!!
        assertTrue(asked.isShowing)
        click(asked, R.id.rightTv)

        screen(ChooseGuideActivity::class.java)
        later(1000)
        // After agreeing, a new guide shows no popup within 1000 ms, so the latest popup is still
        // the earlier one.
        assertSame("no prompt once agreed", asked, latestPopup())
    }

    @Test
    fun loginButtonRoutesAHeldSessionByTag() {
        val guide = screen(ChooseGuideActivity::class.java)
        logIn("""{"id":"u1","tag":"t1"}""")
        click(guide, R.id.rightTv)
        assertEquals(listOf(MainActivity::class.java.name), startedScreens().names())

        logIn("""{"id":"u1","tag":null}""")
        click(guide, R.id.rightTv)
        val guideOne = startedScreens().single()
        assertEquals(GuideOneActivity::class.java.name, guideOne.component?.className)
        assertTrue(guideOne.getBooleanExtra("isLogin", false))
    }

    // (2) password login

    @Test
    fun passwordLoginThroughCaptchaLogsIn() {
        server.reply("app/phonePwd", tokens)
        server.reply("app/getUser", """{"code":0,"data":{"id":"u7","nickname":"Wang","phone":"13912345678","tag":"t2"}}""")
        val login = screen(PasswordLoginActivity::class.java, Intent().putExtra("phone", "13912345678"))
        login.findViewById<EditText>(R.id.psdEt).setText("secret1")
        click(login, R.id.psdLoginTv)
        // Pressing login with phone and password only starts the captcha page and sends no
        // request.
        assertTrue("no request before the captcha", server.requests.isEmpty())

        val captcha = startedScreens().single()
        assertEquals(JsInvalidActivity::class.java.name, captcha.component?.className)
        val page = screen(JsInvalidActivity::class.java, captcha)
        // the captcha page's script answers through the bridge
        JsInvalidActivity.JsBridge().getData("""{"ret":"0","randstr":"rs-1","ticket":"tk-1"}""")
        idle()

        // the password goes in the form body of a POST, never in the URL
        val sent = server.requests("app/phonePwd").single()
        // The phone, password, randstr and ticket go in the POST form body, with an empty query
        // string.
        assertEquals("POST", sent.method)
        assertTrue(sent.query.isEmpty())
        assertEquals("13912345678", sent.field("phone"))
        assertEquals("secret1", sent.field("pwd"))
        assertEquals("rs-1", sent.field("randstr"))
        assertEquals("tk-1", sent.field("ticket"))
        // getUser is called with the new access token as a Bearer header. Its id becomes
        // app.user_2, and both tokens are saved.
        assertEquals("Bearer at-9", server.requests("app/getUser").single().headers["Authorization"])
        assertEquals("u7", app.user_2?.id)
        assertEquals("at-9", prefs.getString("token", null))
        assertEquals("rt-9", prefs.getString("refreshToken", null))
        // Success starts MainActivity and finishes both the captcha page and the login screen.
        assertEquals(MainActivity::class.java.name, startedScreens().names().single())
        assertTrue(page.isFinishing)
        assertTrue(login.isFinishing)
    }

    /**
     * Fields are checked before the captcha. An empty password fails first. Then a 10-digit number
     * and one beginning with 12 are both refused as invalid phone numbers.
     */
    @Test
    fun passwordLoginChecksFieldsBeforeTheCaptcha() {
        val login = screen(PasswordLoginActivity::class.java)
        val phone = login.findViewById<EditText>(R.id.phoneEt)
        val psd = login.findViewById<EditText>(R.id.psdEt)

        phone.setText("13912345678")
        click(login, R.id.psdLoginTv)
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast())

        psd.setText("secret1")
        for (wrong in listOf("1391234567", "12912345678")) {
            // Clears the previous toast, so each wrong number must raise its own.
            ShadowToast.reset()
            phone.setText(wrong)
            click(login, R.id.psdLoginTv)
            assertEquals(wrong, "请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        }
        assertTrue(startedScreens().isEmpty())
    }

    @Test
    fun refusedPasswordShowsServerMessageAndKeepsLoggedOut() {
        // A 200 reply with a non-zero code counts as refused. Its message is shown as a toast,
        // getUser is not called, no user is set and the login screen stays.
        server.reply("app/phonePwd", """{"code":61001,"message":"密码错误"}""")
        val login = screen(PasswordLoginActivity::class.java, Intent().putExtra("phone", "13912345678"))
        login.findViewById<EditText>(R.id.psdEt).setText("wrong")
        click(login, R.id.psdLoginTv)
        screen(JsInvalidActivity::class.java, startedScreens().single())
        JsInvalidActivity.JsBridge().getData("""{"ret":"0","randstr":"rs-1","ticket":"tk-1"}""")
        idle()

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests("app/getUser").isEmpty())
        assertNull(app.user_2)
        assertFalse(login.isFinishing)
    }

    // (3) SMS code login

    @Test
    fun smsCodeLoginLogsInAndSendsANewUserToTheGuide() {
        server.reply("app/smsLogin", tokens)
        server.reply("app/getUser", """{"code":0,"data":{"id":"u8","phone":"13912345678","tag":""}}""")
        val sms = screen(SmsLoginActivity::class.java)
        val next = sms.findViewById<View>(R.id.loginTv)
        // The next button stays disabled with 10 digits and enables at 11.
        sms.findViewById<EditText>(R.id.phoneEt).setText("1391234567")
        assertFalse(next.isEnabled)
        sms.findViewById<EditText>(R.id.phoneEt).setText("13912345678")
        assertTrue(next.isEnabled)
        next.performClick()

        val step = startedScreens().single()
        assertEquals(IdentifyingCodeActivity::class.java.name, step.component?.className)
        assertEquals("13912345678", step.getStringExtra("phone"))
        // The code screen is opened with type 0 and the phone number.
        assertEquals(0, step.getIntExtra("type", -1))
        val codeScreen = screen(IdentifyingCodeActivity::class.java, step)
        // Drains the captcha page the code screen starts for sending the code, so the later
        // single() sees only the guide.
        startedScreens() // the captcha page it asks for to send the code
        codeScreen.findViewById<EditText>(R.id.codeEt).setText("246810")
        click(codeScreen, R.id.codeLoginTv)

        // The phone and the code go as request parameters.
        val sent = server.requests("app/smsLogin").single()
        assertEquals("13912345678", sent.param("phone"))
        assertEquals("246810", sent.param("code"))
        assertEquals("Bearer at-9", server.requests("app/getUser").single().headers["Authorization"])
        assertEquals("u8", app.user_2?.id)
        assertEquals("at-9", prefs.getString("token", null))
        // An empty tag sends the new user to GuideOneActivity with isLogin, like a null tag.
        val guide = startedScreens().single()
        assertEquals(GuideOneActivity::class.java.name, guide.component?.className)
        assertTrue(guide.getBooleanExtra("isLogin", false))
    }

    // (4) token rules

    @Test
    fun expiredTokenIsRefreshedOnceAndTheCallRetried() {
        // A 401 from getUser with a refreshToken saved calls app/refresh once with that token. The
        // call is then retried with the new access token.
        logIn()
        prefs.edit().putString("refreshToken", "rt-old").commit()
        server.reply("app/getUser", """{"code":401,"message":"expired"}""", 401)
        server.reply("app/refresh", """{"code":0,"data":{"access_token":"at-new","cc_token":"cc-new","refresh_token":"rt-new"}}""")

        // Calls the service directly and subscribes with test(), so no screen is involved.
        RetrofitFactory.getFactory().createService().user.test()

        val refresh = server.requests("app/refresh").single()
        assertEquals("rt-old", refresh.param("refreshToken"))
        // The first getUser carries the token logIn set, and the retry carries at-new.
        assertEquals(listOf("Bearer token-1", "Bearer at-new"),
            server.requests("app/getUser").map { it.headers["Authorization"] })
        // The new access and refresh tokens land both in app.token and in the preferences.
        assertEquals("at-new", app.token)
        assertEquals("at-new", prefs.getString("token", null))
        assertEquals("rt-new", prefs.getString("refreshToken", null))
        assertNotNull("still logged in", app.user_2)
    }

    @Test
    fun failedRefreshLogsOut() {
        // A refresh failure ends the session, whether it is a 200 reply with an error code or a
        // 500 status. The user is cleared, both tokens are set to "", and SmsLoginActivity is the
        // last screen started.
        for ((status, body) in listOf(200 to """{"code":40001,"message":"invalid"}""", 500 to """{"code":500}""")) {
            logIn()
            prefs.edit().putString("token", "token-1").putString("refreshToken", "rt-old").commit()
            screen(SettingActivity::class.java)
            server.reply("app/getUser", """{"code":401}""", 401)
            server.reply("app/refresh", body, status)

            RetrofitFactory.getFactory().createService().user.test()

            // The status in the message tells which of the two cases failed.
            assertNull("$status", app.user_2)
            assertEquals("", prefs.getString("token", null))
            assertEquals("", prefs.getString("refreshToken", null))
            assertEquals(SmsLoginActivity::class.java.name, startedScreens().last().component?.className)
        }
    }

    @Test
    fun noRefreshWithoutRefreshTokenNorForLogout() {
        logIn()
        server.reply("app/getUser", """{"code":401}""", 401)
        RetrofitFactory.getFactory().createService().user.test()
        assertTrue(server.requests("app/refresh").isEmpty())
        assertNotNull(app.user_2)

        prefs.edit().putString("refreshToken", "rt-old").commit()
        server.reply("auth/logout/userAuth/token", """{"code":401}""", 401)
        RetrofitFactory.getFactory().createService().loginOut("token-1").test()
        // The logout request is sent once, not retried after its 401.
        assertEquals(1, server.requests("auth/logout/userAuth/token").size)
        assertTrue(server.requests("app/refresh").isEmpty())
        assertNotNull(app.user_2)
    }

    // (5) logout

    @Test
    fun logoutFromSettingsClearsTheSession() {
        logIn()
        prefs.edit().putString("token", "token-1").putString("refreshToken", "rt-1").commit()
        server.reply("auth/logout/userAuth/token", """{"code":0}""")
        val setting = screen(SettingActivity::class.java)
        // loginOutTv only opens a confirm popup; its rightTv logs out.
        click(setting, R.id.loginOutTv)
        val ask = latestPopup()!!
        assertTrue(ask.isShowing)
        click(ask, R.id.rightTv)

        // Confirming clears the user and both tokens, sends the stored token to the logout
        // endpoint, closes the popup and finishes settings.
        assertNull(app.user_2)
        assertEquals("", prefs.getString("token", null))
        assertEquals("", prefs.getString("refreshToken", null))
        assertEquals("token-1", server.requests("auth/logout/userAuth/token").single().param("token"))
        assertFalse(ask.isShowing)
        assertTrue(setting.isFinishing)
    }
}
