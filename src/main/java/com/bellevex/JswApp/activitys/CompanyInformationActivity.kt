/*
 * Shows one certificate image, loaded from a fixed URL into infoIv, and opens it in an
 * ImageWatcher viewer when tapped. initView builds the helper, initData loads the picture and
 * records its Uri, and onClick passes both the view and the Uri list to the helper.
 */
package com.bellevex.JswApp.activitys

import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.views.GlideSimpleLoader

class CompanyInformationActivity : BaseActivity() {

    private var iwHelper: ImageWatcherHelper? = null
    private val imageList: ArrayList<Uri> = ArrayList()

    override fun initView() {
        setTitle("证件信息")
        isVisibleBack(true, 0)
        // onClick dereferences this helper with !!, so it must be created before any tap reaches
        // onClick.
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
    }

    override fun getContentView(): Int {
        return R.layout.activity_setting_companyinfo
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.infoIv).setOnClickListener(this)
    }

    override fun initData() {
        GlideImageLoader().displayImageView(
            this,
            "https://files.company.example/common/yyzz/bjjsyyzz.png",
            findViewById<ImageView>(R.id.infoIv)
        )
        // This is the same URL as the displayed image, so position 0 of imageList matches the
        // thumbnail.
        imageList.add(Uri.parse("https://files.company.example/common/yyzz/bjjsyyzz.png"))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.infoIv -> {
                val srcView = SparseArray<ImageView>()
                // Key 0 pairs this thumbnail with the first Uri in imageList.
                srcView.put(0, findViewById<ImageView>(R.id.infoIv))
                iwHelper!!.show(findViewById<ImageView>(R.id.infoIv), srcView, imageList)
            }
        }
    }
}
