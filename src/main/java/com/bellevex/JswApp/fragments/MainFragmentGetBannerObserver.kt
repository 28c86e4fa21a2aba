/*
 * Rebuilds the fragment's main banner from a RespBannerBean response. A non-empty data list
 * replaces the contents of images and bannerList. Only entries with a non-empty imageUrl are kept,
 * so the two lists stay index-aligned. The banner is restarted when at least one image remains.
 */
package com.bellevex.JswApp.fragments

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespBannerBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.banner.Banner

class MainFragmentGetBannerObserver : BaseObserver<RespBannerBean> {
    private var fragment: MainFragment
    constructor(fragment: MainFragment, mContext: FragmentActivity) : super(mContext) {
        this.fragment = fragment
    }

    override fun onSuccess(t: RespBannerBean?) {
        if (t != null && t.data != null) {
            if (t.data != null && t.data.isNotEmpty()) {
                // Clearing happens only when new data exists, so a null or empty response, or a
                // failure, keeps the previous lists.
                fragment.images?.clear()
                fragment.bannerList?.clear()
                for (entity in t.data) {
                    if (entity.imageUrl != null && entity.imageUrl.isNotEmpty()) {
                        fragment.images?.add(entity.imageUrl)
                        fragment.bannerList?.add(entity)
                    }
                }
                if (fragment.images != null && fragment.images!!.isNotEmpty()) {
                    fragment.requireView().findViewById<Banner>(R.id.banner).setImages(fragment.images).setImageLoader(GlideImageLoader()).start()
                }
            }
        }
    }

    override fun onFail(e: ApiException) {
    }
}
