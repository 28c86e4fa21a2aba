package com.bellevex.JswApp.activitys

import android.util.Log
import com.example.ccbarleylibrary.CCBarLeyCallBack

/**
 * The answer to leaving the mic in the small classroom. The screen has already been put back to
 * its listening state when the request is sent, so only a refusal is noted in the log.
 */
class HandsDownCallBack : CCBarLeyCallBack<Void> {
    override fun onSuccess(t: Void?) {
        Log.d(TAG, "handsDown done")
    }

    override fun onFailure(errMsg: String?) {
        Log.w(TAG, "handsDown failed: $errMsg")
    }

    companion object {
        private const val TAG = "HandsDownCallBack"
    }
}
