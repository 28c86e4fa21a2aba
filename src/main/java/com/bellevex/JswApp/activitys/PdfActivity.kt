/*
 * Shows a PDF inside a WebView through the bundled pdf.js viewer page, taking the document from
 * one of two intent extras. A local "play_path" is handed to the viewer straight away. A remote
 * "url_path" first needs storage permission; once granted, a wait dialog shows, the activity
 * registers with Aria and queues a download into ToolUtils.getDir. When Aria reports completion
 * through taskComplete, the matching task's local file is loaded into the same viewer. Permission
 * results must be forwarded to MPermissionUtils, or the grant callback never fires.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.annotations.Download
import com.bellevex.JswApp.R
import com.bellevex.JswApp.utils.CLog
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

@Route(path = "/app/home/PdfActivity")
class PdfActivity:BaseActivity(), TbsReaderView.ReaderCallback {

    /**
     * Holds the remote address from "url_path"; it stays empty otherwise, so taskComplete ignores
     * any finished task.
     */
    private var url=""
    private var customeDialog: CustomWaitDialog? = null

    override fun onCallBackAction(type: Int?, data: Any?, extra: Any?) {
    }

    override fun onClick(v: View?) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        setTitle("")
        isVisibleBack(true)
        customeDialog = CustomWaitDialog(this)
        var webSet=findViewById<WebView>(R.id.pdfView).settings
        webSet.javaScriptEnabled=true
        webSet.allowFileAccess=true
        webSet.allowFileAccessFromFileURLs=true
        webSet.allowUniversalAccessFromFileURLs=false
    }
    override fun initListener() {

    }
    @SuppressLint("JavascriptInterface")
    override fun initData() {
        if (intent.hasExtra("play_path")){
            findViewById<WebView>(R.id.pdfView).loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://"+intent.getStringExtra("play_path"))
             setTitle(intent.getStringExtra("title"))
        }

        if (intent.hasExtra("url_path")){
            url=intent.getStringExtra("url_path")!!
            setTitle(intent.getStringExtra("title"))
            // Request code 15 ties the result forwarded in onRequestPermissionsResult back to this
            // listener; the layout and message are used for the explanation shown while asking.
            MPermissionUtils.requestPermissionsResult(this@PdfActivity, 15, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            ), object : MPermissionUtils.OnPermissionListener{
                override fun onPermissionGranted(){
                    runOnUiThread {
                        customeDialog?.show()
                        // Registering before create lets Aria deliver the @Download.onTaskComplete
                        // callback through the generated listener proxy.
                        Aria.download(this@PdfActivity).register()
                        //已授权
                         if (url.endsWith("pdf")){
                            // The URL ends with "pdf", so its last path segment is the name,
                            // prefixed with the current millis to avoid clashes, e.g.
                            // ".../a/b.pdf" gives "<millis>b.pdf".
                            Aria.download(this@PdfActivity)
                                .load(url)
                                .setFilePath(File(ToolUtils.getDir(this@PdfActivity), System.currentTimeMillis().toString()+url.substring(url.lastIndexOf("/")+1,url.length)).absolutePath)
                                .create()
                        }else if (url.contains("pdf")){
                            val nameStart = url.lastIndexOf("/")+1
                            val nameEnd = url.lastIndexOf(".pdf")+4
                            val name = if (nameEnd > nameStart) url.substring(nameStart, nameEnd) else ".pdf"
                            Aria.download(this@PdfActivity)
                                .load(url)
                                .setFilePath(File(ToolUtils.getDir(this@PdfActivity), System.currentTimeMillis().toString()+name).absolutePath)
                                .create()
                        }else{
                            // With no "pdf" anywhere in the URL, the file is named by the millis
                            // timestamp plus ".pdf".
                            Aria.download(this@PdfActivity)
                                .load(url)
                                .setFilePath(File(ToolUtils.getDir(this@PdfActivity), System.currentTimeMillis().toString()+".pdf").absolutePath)
                                .create()
                        }
                    }
                }
                override fun onPermissionDenied() {
                    //不同意授权
                    MPermissionUtils.showTipsDialog(this@PdfActivity,"读写手机存储")
                }
            }, findViewById<LinearLayout>(R.id.ll_about), "示例应用需要申请文件存储权限，以便您能查看协议")
        }
    }
    override fun getContentView(): Int {
        return R.layout.activity_pdf
    }

    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        CLog.e("AA",task.key+"===")
        // Only the download whose key equals the requested URL is shown.
        if(url==task.key){
            // Dialog and WebView calls are posted to the main thread.
            runOnUiThread {
                customeDialog?.dismiss()
                findViewById<WebView>(R.id.pdfView).loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://"+task.filePath)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on so the listener given at the permission request gets its grant or
        // deny call.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window.
        customeDialog?.dismiss()
        super.onDestroy()
    }

}
