package com.bellevex.JswApp.fragments

import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.bellevex.JswApp.R
import com.bellevex.JswApp.entity.RespNewMessageBean
import com.bellevex.JswApp.utils.http.BaseObserver
import com.bellevex.JswApp.utils.http.exception.ApiException

class MainFragmentExitNewMsgInboxObserver : BaseObserver<RespNewMessageBean> {
    private var fragment: MainFragment
    constructor(fragment: MainFragment, mContext: FragmentActivity) : super(mContext) {
        this.fragment = fragment
    }

    /**
     * Toggles the new-message dot and reloads the navigation icons; a null response or a non-zero
     * code leaves both as they were.
     */
    override fun onSuccess(t: RespNewMessageBean?) {
        if (t != null) {
            if (t.code == 0) {
                if (t.isData) {
                    // Must run while the fragment's view exists, because requireView throws
                    // IllegalStateException otherwise.
                    fragment.requireView().findViewById<ImageView>(R.id.iv_message_tips).visibility = View.VISIBLE
                } else {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_message_tips).visibility = View.GONE
                }
                // The navigation icons are read again for their unread counts.
                fragment.getNavigationList()
            }
        }
    }

    override fun onFail(e: ApiException) {
    }
}
