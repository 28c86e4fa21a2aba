/*
 * Inflates the correction layout and sets its title and back visibility, and leaves data loading,
 * listeners and click handling empty.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import com.bellevex.JswApp.R

class CorrectionErrorActivity: BaseActivity()  {
    override fun getContentView(): Int {

        return R.layout.activity_correction
    }

    override fun initData() {
    }

    override fun initView() {
        setTitle("纠错")
        isVisibleBack(true)

    }

    override fun initListener() {

    }

    override fun onClick(v: View?) {

    }
}
