/*
 * Shows one invoice and lets the user save it to the gallery. initData sends pdfLink to the
 * backend, which resolves it into a full URL. A PDF URL is downloaded through Aria to a local file
 * with a timestamp prefix, and taskComplete then loads that file into the bundled pdf.js viewer in
 * a WebView. Any other URL is shown directly as an image. wholeUrl sets url, filePath and isPdf,
 * and the save button and taskComplete read them later; saveTv is enabled here only once the
 * content is ready.
 */
package com.bellevex.JswApp.activitys

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebSettings

import com.alibaba.android.arouter.launcher.ARouter
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespQrCodeBean
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.MPermissionUtils
import com.bellevex.JswApp.utils.ToolUtils
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.RetrofitFactory
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.loadingview.CustomWaitDialog
import com.tencent.smtt.sdk.TbsReaderView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_query_invoice.*

import java.io.File

/**
 * Navigation to this path carries the pdfLink extra that is injected in initView.
 */
@Route(path = "/app/invoice/InvoiceQueryActivity")
class InvoiceQueryActivity: BaseActivity(), TbsReaderView.ReaderCallback {

    // Filled from the "pdfLink" intent extra by InvoiceQueryActivity$$ARouter$$Autowired
    @JvmField
    var pdfLink: String? = ""
    /**
     * Shown while the link resolves and while a PDF downloads. It is dismissed on image display,
     * download completion, error or destroy.
     */
    var customeDialog: CustomWaitDialog? = null
    /**
     * Chooses how the save button works: true renders the downloaded local file to a bitmap, false
     * fetches url again through Glide.
     */
    var isPdf = false
    /**
     * Holds the full address returned by the backend. It is also the Aria task key that
     * taskComplete compares against.
     */
    var url: String = ""
    /**
     * Local path the PDF is downloaded to. The timestamp prefix gives each view of the same
     * invoice its own file.
     */
    var filePath: String = ""
    override fun getContentView(): Int = R.layout.activity_query_invoice

    override fun initView() {
        // Fills pdfLink, so it has to happen before initData reads it.
        ARouter.getInstance().inject(this)
        // Registering lets the listener proxy send finished downloads to taskComplete.
        Aria.download(this).register()
        setTitle("查看发票")
        isVisibleBack(true)
        customeDialog = CustomWaitDialog(this)
        val mWebSettings: WebSettings = pdfView.getSettings()

        mWebSettings.setJavaScriptEnabled(true)

        mWebSettings.setAllowFileAccess(true)

        mWebSettings.setAllowFileAccessFromFileURLs(true)

        mWebSettings.setAllowUniversalAccessFromFileURLs(false)
    }


    override fun initListener() {
        saveTv.setOnClickListener(this)
    }

    override fun initData() {
        // A null or empty link sends no request and never shows the wait dialog.
        if (pdfLink!=null && pdfLink!!.length>0)
        {
            customeDialog?.show()
            wholeUrl(pdfLink!!)
        }


    }

    override fun onCallBackAction(type: Int?, first: Any?, second: Any?) {

    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.saveTv -> {
                // A second click on the same view within 1500 ms of the previous one is ignored.
                if (ButtonUtils.isFastDoubleClick(v.id, 1500)) {
                    return
                }
                // onRequestPermissionsResult forwards the results, and they end up in this
                // listener.
                MPermissionUtils.requestPermissionsResult(this, 21, arrayOf<String>(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : MPermissionUtils.OnPermissionListener{
                            override fun onPermissionGranted() {
                                this@InvoiceQueryActivity.runOnUiThread {
                                    if (isPdf){

                                        var bitmap =
                                                ToolUtils.pdfToBitmap(this@InvoiceQueryActivity, File(filePath));
                                        ToolUtils.saveInvoiceImageToGallery(this@InvoiceQueryActivity, bitmap)
                                    }else{

                                        Glide.with(this@InvoiceQueryActivity).asBitmap()
                                                .load(url)
                                                .into(object : SimpleTarget<Bitmap>(){
                                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                        // The gallery title is the text after the last
                                                        // slash; for example, ".../a/inv.jpg" gives
                                                        // "inv.jpg".
                                                        MediaStore.Images.Media.insertImage(contentResolver, resource, url.substring(url.lastIndexOf("/") + 1, url.length), null);
                                                        val intent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                                Uri.parse(url))

                                                        sendBroadcast(intent);
                                                        toast("保存成功")
                                                    }
                                                })
                                    }

                                }
                            }

                            override fun onPermissionDenied() {
                                MPermissionUtils.showTipsDialog(this@InvoiceQueryActivity, "获取手机信息、读写手机存储")
                            }

                        }, ll_about, "示例应用需要申请文件存储权限，以便您能保存重要文件")
            }
        }
    }

    //下载任务完成
    fun taskComplete(task: DownloadTask){
        // Only the download whose key equals the current url is handled; any other task is
        // ignored.
        if (url == task.key){
            this.runOnUiThread {
                customeDialog?.dismiss()
                pdfView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=file://"+task.filePath)
                saveTv.isEnabled = true

            }
        }
    }


    /**
     * fileName is pdfLink, and the response's data field carries the resolved URL.
     */
    private fun wholeUrl(fileName: String){
        RetrofitFactory.getFactory().createService().wholeUrl(fileName)
                .compose(this@InvoiceQueryActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<RespQrCodeBean>(this@InvoiceQueryActivity){
                    override fun onSuccess(t: RespQrCodeBean?) {
                        // Captured here because inside the apply blocks below, this refers to the
                        // response and then to the data string.
                        val observer = this
                        t?.apply {
                            // Success needs both a code of 0 and non-null data; anything else
                            // falls through to the message branch.
                            if (code == 0 && data != null){
                                data?.apply {
                                    url = this
                                    // The match needs no dot, so both "inv.pdf" and "invpdf" count
                                    // as PDFs.
                                    if (url.endsWith("pdf")){
                                        isPdf = true
                                        imageViewer?.visibility = View.GONE
                                        pdfView?.visibility = View.VISIBLE
                                        //下载文件
                                        filePath = File(ToolUtils.getDir(this@InvoiceQueryActivity), System.currentTimeMillis().toString() + url.substring(url.lastIndexOf("/") + 1, url.length)).absolutePath
                                        Aria.download(observer)
                                                .load(url)
                                                .setFilePath(filePath)
                                                .create()
                                    }else{
                                        // This catches ".pdf" in the last segment followed by more
                                        // text, such as ".../inv.pdf?t=1", which the endsWith
                                        // check misses.
                                        if (url.lastIndexOf(".pdf") > url.lastIndexOf("/")){
                                            isPdf = true
                                            imageViewer?.visibility = View.GONE
                                            pdfView?.visibility = View.VISIBLE
                                            //下载文件
                                            filePath = File(ToolUtils.getDir(this@InvoiceQueryActivity), System.currentTimeMillis().toString() + url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".pdf") + 4)).absolutePath
                                            Aria.download(observer)
                                                    .load(url)
                                                    .setFilePath(filePath)
                                                    .create()
                                        }else{
                                            // Any other URL is treated as an image. Nothing needs
                                            // downloading, so the wait dialog closes and saving is
                                            // allowed at once.
                                            customeDialog?.dismiss()
                                            isPdf = false
                                            saveTv.isEnabled = true
                                            //显示图片 imageViewer
                                            imageViewer?.visibility = View.VISIBLE
                                            pdfView?.visibility = View.GONE
                                            var imageLoader = GlideImageLoader()
                                            imageLoader.displayImageView(this@InvoiceQueryActivity, url, imageViewer)
                                        }
                                    }
                                }
                            }else{
                                // On a non-zero code or null data, the server message is shown if
                                // there is one.
                                customeDialog?.dismiss()
                                if (message!=null)
                                    toast(message)

                            }
                        }
                    }

                    override fun onFail(e: ApiException) {
                        customeDialog?.dismiss()
                    }

                })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here is how the listener registered in onClick receives granted or denied.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun onDestroy() {
        // Dismissing before super keeps the dialog from outliving the activity's window.
        customeDialog?.dismiss()

            super.onDestroy()
    }

}
