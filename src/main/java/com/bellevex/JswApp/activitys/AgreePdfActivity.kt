/*
 * Shows an agreement PDF in a web view through the bundled pdf.js viewer, and holds the pay button
 * behind a countdown. A local path from the play_path extra loads at once. A url_path extra first
 * needs storage permission, is then downloaded with Aria into the app directory, and is shown when
 * taskComplete sees a finished task whose key equals url. The handler counts num down once per
 * second, then enables tvSubmit and clears isFirst. Every exit posts an AgreePdfEvent with the
 * button's enabled state and isFirst, then finishes.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.bellevex.JswApp.R
import com.bellevex.JswApp.event.AgreePdfEvent
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File
import kotlinx.android.synthetic.main.activity_agree_pdf.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/app/home/AgreePdfActivity")
class AgreePdfActivity : BaseActivity(), TbsReaderView.ReaderCallback {

    private var customeDialog: CustomWaitDialog? = null

    /**
     * Filled by ARouter's inject in initView; when false, initData skips the countdown and enables
     * the button at once.
     */
    @Autowired
    @JvmField
    var isFirst: Boolean = true

    private var url = ""

    /**
     * Seconds left on the countdown: with 5 the label shows 5, 4, 3, 2, 1 on successive ticks, and
     * the sixth tick, at 0, enables the button.
     */
    private var num = 5

    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    if (num > 0) {
                        tvSubmit.text = "（" + num + "秒）请阅读协议后进行支付"
                        // Decrements and then schedules the next tick one second later, so the
                        // loop keeps running until num reaches 0.
                        num--
                        this.sendEmptyMessageDelayed(1, 1000)
                    } else {
                        tvSubmit.text = "同意本条款，继续支付"
                        tvSubmit.setTextColor(ContextCompat.getColor(this@AgreePdfActivity, R.color.white))
                        tvSubmit.setBackgroundResource(R.drawable.shape_ellipse_solid_37c1bc_22dp)
                        tvSubmit.isEnabled = true
                        // Cleared so that events posted after the countdown report false.
                        isFirst = false
                    }
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_agree_pdf
    }

    override fun onCallBackAction(code: Int?, data1: Any?, data2: Any?) {
    }

    override fun initView() {
        // Registers this activity with Aria so that its @Download.onTaskComplete method is called
        // when a download it creates finishes.
        Aria.download(this).register()
        ARouter.getInstance().inject(this)
        setTitle("协议详情")
        isVisibleBack(true, 0, this)
        customeDialog = CustomWaitDialog(this)
        val settings = pdfView.settings
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        settings.setAllowFileAccessFromFileURLs(true)
        settings.setAllowUniversalAccessFromFileURLs(false)
    }

    override fun initListener() {
        tvSubmit.setOnClickListener(this)
    }

    override fun initData() {
        if (intent.hasExtra("play_path")) {
            pdfView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://" + intent.getStringExtra("play_path"));
        }

        if (intent.hasExtra("url_path")) {
            // Request code 15; the system's answer arrives through onRequestPermissionsResult,
            // which hands it back to this listener.
            MPermissionUtils.requestPermissionsResult(this, 15, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), object : MPermissionUtils.OnPermissionListener {
                override fun onPermissionGranted() {
                    runOnUiThread {
                        customeDialog?.show()
                        // Stored so that taskComplete can match the finished task's key against
                        // it; the !! throws if the extra holds null.
                        url = intent.getStringExtra("url_path")!!
                        if (url.endsWith("pdf")) {
                            Aria.download(this)
                                    .load(url)
                                    .setFilePath(File(ToolUtils.getDir(this@AgreePdfActivity), System.currentTimeMillis().toString() + url.substring(url.lastIndexOf("/") + 1, url.length)).absolutePath)
                                    .create()
                        } else if (url.lastIndexOf(".pdf") > url.lastIndexOf("/")) {
                            Aria.download(this)
                                    .load(url)
                                    .setFilePath(File(ToolUtils.getDir(this@AgreePdfActivity), System.currentTimeMillis().toString() + url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".pdf") + 4)).absolutePath)
                                    .create()
                        } else {
                            // Without ".pdf" in the last segment, the name is just the millis plus
                            // ".pdf".
                            Aria.download(this)
                                    .load(url)
                                    .setFilePath(File(ToolUtils.getDir(this@AgreePdfActivity), System.currentTimeMillis().toString() + ".pdf").absolutePath)
                                    .create()
                        }
                    }

                }

                override fun onPermissionDenied() {
                    MPermissionUtils.showTipsDialog(this@AgreePdfActivity, "读写手机存储")
                }

            }, ll_about, "示例学堂需要申请文件存储权限，以便您能预览文件")
        }
        if (isFirst) {
            handler.sendEmptyMessage(1)
        } else {
            tvSubmit.text = "同意本条款，继续支付"
            tvSubmit.setTextColor(ContextCompat.getColor(this, R.color.white))
            tvSubmit.setBackgroundResource(R.drawable.shape_ellipse_solid_37c1bc_22dp)
            tvSubmit.isEnabled = true
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSubmit -> {
                // The event carries tvSubmit's current enabled state together with isFirst; back
                // paths always send false for the first value.
                EventBus.getDefault().post(AgreePdfEvent(tvSubmit.isEnabled, isFirst))
                finish()
            }
            R.id.ll_back -> {
                EventBus.getDefault().post(AgreePdfEvent(false, isFirst))
                finish()
            }
        }
    }

    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        // Downloads whose key differs from url are ignored, so only this screen's file replaces
        // the viewer content.
        if (url == task.key) {
            runOnUiThread {
                customeDialog?.dismiss()
                // getFilePath returns the path set when the download was created, so the viewer
                // opens the saved copy.
                pdfView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://" + task.getFilePath());
            }
        }
    }

    override fun onBackPressed() {
        EventBus.getDefault().post(AgreePdfEvent(false, isFirst))
        finish()
    }

    override fun onDestroy() {
        // Drops pending countdown ticks so the handler does not touch tvSubmit after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
        customeDialog?.dismiss()
        super.onDestroy()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so MPermissionUtils can call onPermissionGranted or
        // onPermissionDenied on the listener passed above.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
