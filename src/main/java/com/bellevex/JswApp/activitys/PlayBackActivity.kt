package com.bellevex.JswApp.activitys

import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.bellevex.JswApp.R

/**
 * The live room route MainFragment opens once the live or replay SDK login has succeeded: with
 * isLive it opens LiveActivity (tempId is the viewer's user id), otherwise RePlayActivity, passing
 * on the extras each of them reads, and closes itself.
 */
@Route(path = "/app/operate/liveroom/PlayBackActivity")
class PlayBackActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_acts_plain

    override fun initView() {
        isVisibleBack(true)
    }

    override fun initListener() {
    }

    override fun initData() {
        val title = intent.getStringExtra("title") ?: ""
        setTitle(title)
        val next = if (intent.getBooleanExtra("isLive", false)) {
            Intent(this, LiveActivity::class.java)
                .putExtra("teacherId", intent.getStringExtra("teacherId") ?: "")
                .putExtra("roomId", intent.getStringExtra("roomId") ?: "")
                .putExtra("userId", intent.getStringExtra("tempId") ?: "")
                .putExtra("lesperiodId", intent.getStringExtra("lesperiodId") ?: "")
                .putExtra("skuId", intent.getStringExtra("skuId") ?: "")
                .putExtra("isMiniClass", intent.getBooleanExtra("isMiniClass", false))
                // LiveActivity takes the extra's presence for a public class, so it goes only then.
                .apply { if (intent.getBooleanExtra("isPublic", false)) putExtra("isPublicClass", true) }
        } else {
            Intent(this, RePlayActivity::class.java)
                .putExtra("teacherId", intent.getStringExtra("teacherId") ?: "")
                .putExtra("title", title)
                .putExtra("relationId", intent.getStringExtra("relationId") ?: "")
                .putExtra("examType", intent.getStringExtra("examType") ?: "")
                .putExtra("skuId", intent.getStringExtra("skuId") ?: "")
                .putExtra("isPublicClass", intent.getBooleanExtra("isPublic", false))
        }
        startActivity(next)
        finish()
    }

    override fun onClick(v: View?) {
    }
}
