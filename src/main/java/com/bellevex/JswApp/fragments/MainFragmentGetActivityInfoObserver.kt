/*
 * Feeds an optional capsule image from an ActivityAppEntity response into the fragment's second
 * banner. On success with code 0 and a non-blank capsuleImg, the image is appended to images2, and
 * an entry of type 2 is appended to bannerList2. Both lists belong to MainFragment. Afterwards,
 * and also on failure, the same check runs: bannerMock is hidden when images2 is null or empty,
 * and otherwise started with every image in the list.
 */
package com.bellevex.JswApp.fragments

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.Glide.GlideImageLoader
import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.ActivityAppEntity
import com.bellevex.JswApp.entity.ActivityAppUrlEntity
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException
import com.bellevex.JswApp.views.banner.Banner

class MainFragmentGetActivityInfoObserver : BaseObserver<ActivityAppEntity> {
    private var fragment: MainFragment
    constructor(fragment: MainFragment, mContext: FragmentActivity) : super(mContext) {
        this.fragment = fragment
    }

    override fun onSuccess(t: ActivityAppEntity?) {
        if (t != null && t.code == 0 && t.data != null && t.data.capsuleImg != null && !t.data.capsuleImg.isBlank()) {
            // This appends rather than replaces, so entries already in images2 stay, and each
            // successful call adds one more.
            fragment.images2!!.add(t.data.capsuleImg)
            fragment.bannerList2!!.add(ActivityAppUrlEntity(t.data.capsuleImg, 2))
            fragment.requireView().findViewById<Banner>(R.id.bannerMock).visibility = View.VISIBLE
        }
        // This runs even when the response was rejected, so the banner still shows whatever
        // images2 already held.
        if (fragment.images2.isNullOrEmpty()) {
            fragment.requireView().findViewById<Banner>(R.id.bannerMock).visibility = View.GONE
        } else {
            fragment.requireView().findViewById<Banner>(R.id.bannerMock).setImages(fragment.images2).setImageLoader(GlideImageLoader()).start()
        }
    }

    override fun onFail(e: ApiException) {
        if (fragment.images2.isNullOrEmpty()) {
            fragment.requireView().findViewById<Banner>(R.id.bannerMock).visibility = View.GONE
        } else {
            fragment.requireView().findViewById<Banner>(R.id.bannerMock).setImages(fragment.images2).setImageLoader(GlideImageLoader()).start()
        }
    }
}
