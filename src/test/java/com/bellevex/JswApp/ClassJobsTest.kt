/*
 * Drives the class tab's screens in Robolectric against a local reply server. Each test queues
 * JSON replies with server.reply, then opens a screen or taps into one. It then checks the bound
 * rows, the intent a click starts and the parameters of the requests the server recorded. The
 * setup marks the beginner guides as seen before any screen opens. Download tests also serve
 * files, pick a free port for the app's playlist proxy and read the records the app's DAO sessions
 * stored, following a chosen lesson to its stored file and to the URL the offline player is given.
 */
package com.bellevex.JswApp

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bellevex.JswApp.activitys.ClassNoticeActivity
import com.bellevex.JswApp.activitys.DownLoadListActivity
import com.bellevex.JswApp.activitys.MainActivity
import com.bellevex.JswApp.activitys.MyClassDetailActivity
import com.bellevex.JswApp.activitys.MySpecialClassDetailActivity
import com.bellevex.JswApp.activitys.RePlayActivity
import com.bellevex.JswApp.activitys.RePlayLocalRecordingActivity
import com.bellevex.JswApp.activitys.RePlayRecordingActivity
import com.bellevex.JswApp.entity.QualityBean
import com.bellevex.JswApp.entity.RecordProgressEntity
import com.bellevex.JswApp.fragments.ClassDetailWrittenFragment
import com.bellevex.JswApp.fragments.CourseFragment
import com.bellevex.JswApp.fragments.DownCourseFragment
import com.bellevex.JswApp.fragments.RePlayRecordingAboutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CountDownLatch

/**
 * My classes (the 班级 tab): the class list, a class's detail with its chapters, notices and coming
 * lives, replays and recorded lessons, and downloading a lesson to play it offline.
 */
@Config(qualifiers = "w360dp-h3000dp")
class ClassJobsTest : JobTest() {

    /**
     * Runs before every test: logs in, then sets the three beginners_guide_* flags in the "jswApp"
     * preferences with commit(), so each value is written before the first screen reads it.
     */
    @Before
    fun loggedInWithTheGuidesSeen() {
        logIn()
        for (guide in listOf("beginners_guide_myclass", "beginners_guide_myclass_detail", "beginners_guide_recording")) {
            app.getSharedPreferences("jswApp", 0).edit().putBoolean(guide, true).commit()
        }
    }

    @Test
    fun classListBindsItsRowsAndOpensEachClassInItsOwnScreen() {
        // Two records: spuType "1" and "2" pick the detail screen a click starts. The first
        // record's lesson has status "40" and runs 09:00:00 to 10:00:00, and it is expected to
        // render as "已结束：09:00-10:00 第一讲", with the times cut to hours and minutes.
        server.reply("app/mySkuVoAllLimitList", """{"code":0,"data":{"records":[
            {"id":"k-1","skuName":"笔试系统班","spuType":"1","listLesperiod":[{"id":"les-1","name":"第一讲","status":"40",
                "beginDate":"2024-03-01 09:00:00","endDate":"2024-03-01 10:00:00","teacherName":"王老师"}]},
            {"id":"k-2","skuName":"申论专题课","spuType":"2"}]}}""")
        val main = open(MainActivity::class.java)
        tap(main, R.id.ll_course)

        val list = page<CourseFragment>(main).requireView().findViewById<RecyclerView>(R.id.courseRv)
        val shown = rows(list)
        assertEquals(listOf("笔试系统班", "申论专题课"), shown.map { text(it, R.id.titleTv) })
        assertEquals("已结束：09:00-10:00 第一讲", text(shown[0], R.id.lper))
        // Clears what was started so far, so each nextScreen() below reads the intent of the click
        // just before it.
        startedScreens()

        shown[0].performClick()
        val detail = nextScreen()!!
        assertEquals(MyClassDetailActivity::class.java.name, detail.component?.className)
        // The skuId extra carries the record's id, not its name.
        assertEquals("k-1", detail.getStringExtra("skuId"))

        shown[1].performClick()
        val special = nextScreen()!!
        assertEquals(MySpecialClassDetailActivity::class.java.name, special.component?.className)
        assertEquals("k-2", special.getStringExtra("skuId"))
    }

    @Test
    fun classDetailCountsItsComingLivesAndItsNoticeEntryOpensTheNotices() {
        server.reply("app/myCScourseDetailVo", """{"code":0,"data":{"skuName":"笔试系统班","writeLesNum":1}}""")
        // A plain number as data; the lately-course block is expected visible, with this count
        // shown as "3个直播".
        server.reply("app/getAppDayLesListInfo3", """{"code":0,"data":3}""")
        server.reply("app/getListBySkuId", """{"code":0,"data":[{"noticeContent":"<p>周六停课一次</p>","showStartDate":"2024-03-01"}]}""")
        val detail = open(MyClassDetailActivity::class.java, classDetail())

        // The count is asked for once, with the skuId "k-1" that classDetail() put in the intent.
        assertEquals("k-1", server.requests("app/getAppDayLesListInfo3").single().param("skuId"))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.latelyCourseLl).visibility)
        assertEquals("3个直播", text(detail.window.decorView, R.id.latelyTitleTv))

        startedScreens()
        tap(detail, R.id.noticeLl)
        val notices = nextScreen()!!
        assertEquals(ClassNoticeActivity::class.java.name, notices.component?.className)
        // The notice screen is opened from the very intent the tap built, so its skuId comes from
        // the detail screen, not from the test.
        val screen = open(ClassNoticeActivity::class.java, notices)
        assertEquals("k-1", server.requests("app/getListBySkuId").single().param("skuId"))
        val row = rows(screen.findViewById(R.id.noticeRv)).single()
        // The reply's <p> markup is not part of the shown text; only "周六停课一次" remains.
        assertEquals("周六停课一次", text(row, R.id.tv_content))
        assertEquals("2024-03-01", text(row, R.id.tv_time))
    }

    @Test
    fun aChapterOpensOnceAndPlaysItsRecordedLesson() {
        // A recorded lesson (type "2") whose HD link points at the reply server.
        chapterOf("""{"id":"les-2","name":"第二讲","type":"2","urlVideoHd":"${server.url}v/les-2.mp4"}""")
        val detail = open(MyClassDetailActivity::class.java, classDetail())
        val chapters = page<ClassDetailWrittenFragment>(detail).requireView().findViewById<RecyclerView>(R.id.writtenRv)

        // Open, close, open: the single listUserCourseLespByCourseId request checked below shows
        // that the second opening reuses the lessons the first one loaded for chapter "c1".
        openChapter(chapters)
        tapHeader(chapters)   // closes it
        openChapter(chapters)  // its lessons are loaded already: no second request
        assertEquals("c1", server.requests("app/listUserCourseLespByCourseId").single().param("courseId"))
        // Row 0 is the chapter header and row 1 its one lesson, as openChapter checks.
        val lesson = rows(chapters)[1]
        assertEquals("第二讲", text(lesson, R.id.title))

        startedScreens()
        lesson.findViewById<View>(R.id.itemLl).performClick()
        val player = nextScreen()!!
        assertEquals(RePlayRecordingActivity::class.java.name, player.component?.className)
        assertEquals("les-2", player.getStringExtra("relationId"))
        // The player gets its links as a parcelable list of QualityBean; one HD link gives one
        // entry.
        val urls = player.getParcelableArrayListExtra<QualityBean>("url")!!
        assertEquals(listOf("${server.url}v/les-2.mp4"), urls.map { it.url })
    }

    @Test
    fun aReplayOfTheChapterStartsOnTheStandInAndShowsItsAnswer() {
        // A finished live lesson (type "1", status "40") whose playback link carries the room id
        // R1 that the toast below names.
        chapterOf("""{"id":"les-3","name":"直播回放","type":"1","status":"40","teacherId":"t-1",
            "urlLivePlayback":"https://view.example/?userid=U1&roomid=R1&liveid=L1&recordid=C1"}""")
        val detail = open(MyClassDetailActivity::class.java, classDetail())
        val chapters = page<ClassDetailWrittenFragment>(detail).requireView().findViewById<RecyclerView>(R.id.writtenRv)
        openChapter(chapters)
        rows(chapters)[1].findViewById<View>(R.id.itemLl).performClick()
        idle()
        // the replay login, as the stand-in answers it
        assertEquals("Cannot log in to the replay of room R1: no CC replay service is reachable from this machine",
            ShadowToast.getTextOfLatestToast())

        // the replay screen as a login opens it: it hands its player to the replay and starts it
        val replay = open(RePlayActivity::class.java, Intent().putExtra("teacherId", "t-1")
            .putExtra("relationId", "les-3").putExtra("examType", "1").putExtra("title", "直播回放").putExtra("skuId", "k-1"))
        // Opening the replay screen asks lastLesperiodRecordByLesperiodId once, with the lesson's
        // relationId.
        assertEquals("les-3", server.requests("app/lastLesperiodRecordByLesperiodId").single().param("relationId"))
        assertEquals("The replay cannot be played: no CC replay service is reachable from this machine",
            ShadowToast.getTextOfLatestToast())
        // After the failed start, the start button is expected to stay unselected.
        assertFalse(replay.findViewById<View>(R.id.replayStartIv).isSelected)
    }

    @Test
    fun relatedCoursesOfAPublicRecordedLessonListWithTheirImages() {
        // One related course; its priceSale "99" is expected to show as "¥99".
        server.reply("app/getSkuRelationByType", """{"code":0,"data":[{"id":"k-9","skuName":"面试精讲","spuType":"1","priceSale":"99","priceView":"199"}]}""")
        val screen = open(RePlayRecordingActivity::class.java, Intent().putExtra("isPublicClass", true)
            .putParcelableArrayListExtra("url", arrayListOf(QualityBean().apply { url = server.url + "v/p-1.mp4"; title = "高清" }))
            .putExtra("relationId", "p-1").putExtra("title", "公开课").putExtra("skuId", "k-8"))

        val courses = page<RePlayRecordingAboutFragment>(screen).requireView().findViewById<RecyclerView>(R.id.classRv)
        val row = rows(courses).single()
        assertEquals("面试精讲", text(row, R.id.nameTv))
        assertEquals("¥99", text(row, R.id.nowSaleTv))
    }

    @Test
    fun aChosenLessonDownloadsFromTheServerShowsCachedAndPlaysOfflineThroughTheLocalProxy() {
        // the local video proxy on a free port
        val port = ServerSocket(0).use { it.localPort }
        app.getSharedPreferences("jswApp", 0).edit().putInt("m3u8Port", port).commit()
        // Plain ASCII, so its character count equals its byte count, which is what the stored
        // fileSize is compared with below.
        val playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nles-1-0.ts\n#EXT-X-ENDLIST\n"
        val served = CountDownLatch(1)
        // The latch is counted down only after the "缓存中" check, so the served file cannot complete
        // before that check runs.
        server.file("v/les-1.m3u8", playlist.toByteArray(), served)

        // the special class's download button: its one lesson chosen
        val (_, chapters) = chooseTheLessonToDownload("les-1", "${server.url}v/les-1.m3u8")
        // The lesson rows sit in a nested listRv inside chapter row 0.
        val lessons = rows(chapters)[0].findViewById<RecyclerView>(R.id.listRv)

        assertEquals("缓存中", text(rows(lessons)[0], R.id.downTv))
        served.countDown()
        // Aria downloads on its own threads and reports on the main looper
        awaitMain { text(rows(rows(chapters)[0].findViewById(R.id.listRv))[0], R.id.downTv) == "已缓存" }
        // greenDAO's DaoSession.clear() drops cached entities, so loadAll() reads the row as
        // stored, not an object held in memory.
        app.daoSession.clear()
        val stored = app.daoSession.downLoadEntityDao.loadAll().single()
        assertEquals(3, stored.state)
        assertEquals(playlist.length.toLong(), stored.fileSize)
        assertEquals(playlist, File(stored.filePath).readText())

        // the class's downloads: the lesson plays through the local proxy
        val downloads = open(DownLoadListActivity::class.java, Intent().putExtra("skuId", "k-2").putExtra("title", "申论专题课"))
        val courses = page<DownCourseFragment>(downloads).requireView().findViewById<RecyclerView>(R.id.downRv)
        // The first click expands the course row; its lessons then show in the nested
        // item_list_rv, whose first row starts the player.
        rows(courses)[0].performClick()
        idle()
        startedScreens()
        rows(rows(courses)[0].findViewById(R.id.item_list_rv))[0].performClick()
        val play = nextScreen()!!
        assertEquals(RePlayLocalRecordingActivity::class.java.name, play.component?.className)
        assertEquals("http://127.0.0.1:$port${stored.filePath}", play.getStringExtra("filePath"))

        // The player is set up before the URL is read, and destroy() runs in finally so a failed
        // read still tears the activity down.
        val player = Robolectric.buildActivity(RePlayLocalRecordingActivity::class.java, play).setup()
        try {
            assertEquals(playlist, URL(play.getStringExtra("filePath")).readText())
        } finally {
            player.destroy()
        }
    }

    @Test
    fun aDownloadedLessonLeftWithoutANetworkKeepsItsRecordAndCloses() {
        val player = Robolectric.buildActivity(RePlayLocalRecordingActivity::class.java, Intent(app, RePlayLocalRecordingActivity::class.java)
            .putExtra("filePath", "${server.url}v/les-1.m3u8").putExtra("relationId", "les-1").putExtra("skuId", "k-2")).setup()
        try {
            // With no active network, leaving the player is expected to keep the progress record
            // locally and send no addUserCourseActionLog.
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            forgetLastTap()
            player.get().onBackPressed()
            // The back press shows a popup; its rightTv confirms leaving.
            shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.rightTv).performClick()
            idle()

            assertTrue(player.get().isFinishing)
            assertEquals("les-1", app.progressDaoSession.recordProgressEntityDao.loadAll().single().lesperiodId)
            assertTrue(server.requests("app/addUserCourseActionLog").isEmpty())
        } finally {
            player.destroy()
        }
    }

    @Test
    fun savedProgressTheServerRefusesStaysForTheNextNetwork() {
        logIn()
        val saved = app.progressDaoSession.recordProgressEntityDao
        // Two records saved earlier, les-1 before les-2.
        saved.insert(RecordProgressEntity(null, "u1", "les-1", "2024-05-01 10:00:00", 60, "30", "1", "android"))
        saved.insert(RecordProgressEntity(null, "u1", "les-2", "2024-05-01 11:00:00", 90, "45", "1", "android"))
        // Every upload is refused with code 500.
        server.reply("app/addUserCourseActionLog", """{"code":500,"message":"服务繁忙"}""")
        open(MainActivity::class.java)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))   // the network is back: the saved progress goes up, a record at a time

        // Waits for the first upload, then sleeps and idles so that a second upload, if one were
        // sent, would appear in the checks below.
        awaitMain { server.requests("app/addUserCourseActionLog").isNotEmpty() }
        Thread.sleep(500)
        idle()
        // Exactly one upload, for les-1: after the refusal the second record is not sent, and both
        // records stay saved in their order.
        assertEquals("les-1", server.requests("app/addUserCourseActionLog").single().param("relationId"))
        assertEquals(listOf("les-1", "les-2"), saved.loadAll().map { it.lesperiodId })
    }

    @Test
    fun aLessonWhoseLinkHasNoExtensionDownloadsToo() {
        // A served file whose link has no extension; the stored file must hold exactly the served
        // text.
        server.file("v/les-9", "第九讲".toByteArray())
        val (_, chapters) = chooseTheLessonToDownload("les-9", "${server.url}v/les-9")

        awaitMain { text(rows(rows(chapters)[0].findViewById(R.id.listRv))[0], R.id.downTv) == "已缓存" }
        app.daoSession.clear()
        assertEquals("第九讲", File(app.daoSession.downLoadEntityDao.loadAll().single().filePath).readText())
    }

    // ---- helpers ----

    /** As the class list opens a bought class. */
    private fun classDetail(): Intent = Intent().putExtra("skuId", "k-1").putExtra("spuType", "1").putExtra("title", "笔试系统班")

    /** A class with one chapter, "第一章", holding [lesson]. */
    private fun chapterOf(lesson: String) {
        server.reply("app/myCScourseDetailVo", """{"code":0,"data":{"skuName":"笔试系统班","writeLesNum":1}}""")
        // One chapter, id "c1", which the lesson request in openChapter must carry.
        server.reply("app/listCourseNew", """{"code":0,"data":{"records":[{"id":"c1","name":"第一章"}]}}""")
        server.reply("app/listUserCourseLespByCourseId", """{"code":0,"data":[$lesson]}""")
    }

    /**
     * Toggles the chapter header at row 0, then calls idle() and later(20) before the rows are
     * read again.
     */
    private fun tapHeader(chapters: RecyclerView) {
        rows(chapters)[0].performClick()
        idle()
        later(20)
    }

    /**
     * After opening, the list must hold the header "第一章" and its one lesson, two rows in all.
     */
    private fun openChapter(chapters: RecyclerView) {
        tapHeader(chapters)
        assertEquals("第一章", text(rows(chapters)[0], R.id.title))
        assertEquals(2, rows(chapters).size)
    }

    /**
     * Reified F lets filterIsInstance check the type at run time; first() throws
     * NoSuchElementException when the screen holds no fragment of that type.
     */
    private inline fun <reified F> page(screen: FragmentActivity): F =
        screen.supportFragmentManager.fragments.filterIsInstance<F>().first()
}
