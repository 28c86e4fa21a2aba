/*
 * Shows a popup picture with a close button. The factory stores the title, image URL, jump URL and
 * jump type in the arguments. initView loads the picture from them, and a tap on the picture reads
 * them back to pick the jump before it dismisses the popup.
 */
package com.bellevex.TVideos.fragments.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.activitys.CourseDetailActivity
import com.bellevex.JswApp.activitys.NewsDetailActivity
import com.bellevex.JswApp.activitys.WebsActivity
import com.bellevex.JswApp.fragments.dialog.BaseDialogFragment
import com.bellevex.JswApp.utils.ButtonUtils
import com.bellevex.JswApp.utils.ToolUtils

/**
 * 首页弹窗: the popup's picture; a tap on it closes the popup and opens its target the way the
 * home page's hover button does (jumpType "1": an app link to a class, an article or a slkb page;
 * any other type: the jump URL in WebsActivity, titled with the popup's title).
 */
class CoursePopFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * The four strings travel only in the argument bundle, under the same keys that initView and
     * onClick read back.
     */
    fun newInstance(title: String, imageUrl: String, jumpUrl: String, jumpType: String): CoursePopFragment {
        val fragment = CoursePopFragment()
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("imageUrl", imageUrl)
        bundle.putString("jumpUrl", jumpUrl)
        bundle.putString("jumpType", jumpType)
        fragment.arguments = bundle
        return fragment
    }

    override fun getContentView(): Int {
        return R.layout.dialog_course_pop
    }

    override fun initView() {
        GlideImageLoader().displayImageView(activity, arguments?.getString("imageUrl"), requireView().findViewById(R.id.popIv))
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.popIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        // A tap that ButtonUtils counts as a fast repeat does nothing, not even closing the popup.
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.popIv -> {
                // Missing arguments become empty strings, and jump treats those as nothing to
                // open; the popup is dismissed either way.
                jump(arguments?.getString("title") ?: "", arguments?.getString("jumpUrl") ?: "", arguments?.getString("jumpType") ?: "")
                dismiss()
            }
            R.id.closeIv -> dismiss()
        }
    }

    private fun jump(title: String, jumpUrl: String, jumpType: String) {
        // A blank URL opens nothing, whatever the type.
        if (jumpUrl.isBlank()) return
        // Type "1" is matched against three app-link prefixes, and the skuId or id value is read
        // from the URL's parameters. A type "1" link that matches none of the prefixes opens
        // nothing.
        if (jumpType == "1") {
            if (jumpUrl.contains("JswApp://classDetail?")) {
                startActivity(Intent(activity, CourseDetailActivity::class.java)
                    .putExtra("skuId", ToolUtils.getUrlPramNameAndValue(jumpUrl)["skuId"]))
            } else if (jumpUrl.contains("JswApp://teacherInformationDetail?")) {
                startActivity(Intent(activity, NewsDetailActivity::class.java)
                    .putExtra("id", ToolUtils.getUrlPramNameAndValue(jumpUrl)["id"])
                    .putExtra("title", title))
            } else if (jumpUrl.contains("JswApp://slkb?skuId=")) {
                // The slkb page is reached by its ARouter path rather than by class, with the
                // popup title passed as hoverTitle.
                ARouter.getInstance().build("/app/slkb/SlkbActivity")
                    .withString("skuId", ToolUtils.getUrlPramNameAndValue(jumpUrl)["skuId"])
                    .withString("hoverTitle", title)
                    .navigation()
            }
        } else {
            // Any type other than "1", the empty type included, loads the URL itself in
            // WebsActivity.
            startActivity(Intent(activity, WebsActivity::class.java)
                .putExtra("webUrl", jumpUrl).putExtra("title", title))
        }
    }
}
