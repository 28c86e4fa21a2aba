/*
 * Launches the app the way a device's launcher would, under Robolectric with native graphics, and
 * records what appears. start resolves the manifest's launcher activity, opens it against a
 * running StandInServer and lets the main looper run for one second. save then draws every root
 * view from windowViews onto a white, screen-sized bitmap, while collectTexts gathers the texts
 * each one shows. If the launcher class cannot be loaded, only that message is written to
 * texts.txt.
 */
package com.bellevex.JswApp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.bellevex.JswApp.server.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The program's start (README: `mvn -B test -Dtest=AppStart`): Robolectric boots App from the
 * manifest, the stand-in server runs with the app's base URL pointed at it, and the manifest's
 * launcher activity opens. The screen, popups included, is saved as target/start/screen.png and
 * its visible texts as target/start/texts.txt. This class plays the host's part only.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * Created together with its directories when the class is instantiated, so both outputs can be
     * written without further checks.
     */
    private val out = File("target/start").apply { mkdirs() }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("started " + app.javaClass.name)
        // use closes the server after the screen is saved, and also after the early return below.
        StandInServer().start().useAsBaseUrl(app).use {
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // The first matching activity is taken, so the manifest has to declare a launcher
            // activity.
            val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
            // Loading the class by name lets the launcher be absent from the build without a
            // compile error; in that case only the message is written.
            val screen = try {
                Class.forName(info.name).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                report("could not open ${info.name}: the class is not in the build (README lists what is not yet)")
                return
            }
            launch.setClassName(app, info.name)
            // setup() takes the activity through create, start, resume and becoming visible.
            val activity = Robolectric.buildActivity(screen, launch).setup().get()
            // a second passes, as on a device, for what the screen posts with a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            save(activity)
        }
    }

    private fun report(text: String) {
        println(text)
        File(out, "texts.txt").writeText(text + "\n")
    }

    /** Draws every window of the app (the activity's and its popups') into one picture. */
    private fun save(activity: Activity) {
        val metrics = activity.resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val texts = ArrayList<String>()
        for (root in windowViews()) {
            if (root.visibility != View.VISIBLE) continue
            // A window that has not been laid out yet, such as a popup that was just shown, is
            // measured with the screen as its upper bound and placed at its own size.
            if (root.width == 0 || root.height == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
                root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            }
            val lp = root.layoutParams as? WindowManager.LayoutParams
            val place = Rect()
            // The window's gravity and x/y offsets decide where it lands; without params it goes
            // to the top with no offset. Example: a 600×400 window with CENTER on a 1080×1920
            // screen lands at (240, 760).
            Gravity.apply(lp?.gravity ?: Gravity.TOP, root.width, root.height, Rect(0, 0, width, height),
                lp?.x ?: 0, lp?.y ?: 0, place)
            // A dimming window darkens everything drawn so far before the window itself is drawn
            // on top; for example, dimAmount 0.5 gives black at alpha 127.
            if (lp != null && lp.dimAmount > 0 && lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            }
            canvas.save()
            canvas.translate(place.left.toFloat(), place.top.toFloat())
            root.draw(canvas)
            canvas.restore()
            collectTexts(root, texts)
        }
        // PNG is lossless, so the quality of 100 has no effect.
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        report(activity.javaClass.name + "\n" + texts.joinToString("\n"))
        println("saved target/start/screen.png")
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        // WindowManagerGlobal is hidden API, so it is reached by reflection. Its mViews list holds
        // each window's root view in the order the windows were added, so later windows paint on
        // top.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        // Copied, so that drawing cannot change the list being iterated.
        return ArrayList(field.get(instance) as List<View>)
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // isShown is also false when any ancestor is hidden, so texts in hidden subtrees are left
        // out; blank texts are skipped as well.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
