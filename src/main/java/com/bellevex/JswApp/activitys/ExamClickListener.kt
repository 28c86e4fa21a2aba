/*
 * Routes View clicks to TakingExamActivity.handleClick, together with the nine Ref.ObjectRef
 * holders captured when the listener was built.
 */
package com.bellevex.JswApp.activitys

import android.view.View
import kotlin.jvm.internal.Ref

class ExamClickListener(
    private val activity: TakingExamActivity,
    private val scanCpu: Ref.ObjectRef<*>,
    private val imgMinus: Ref.ObjectRef<*>,
    private val imgPlus: Ref.ObjectRef<*>,
    private val imgShare: Ref.ObjectRef<*>,
    private val imgCancelCollection: Ref.ObjectRef<*>,
    private val imgCollection: Ref.ObjectRef<*>,
    private val saveReportAndResetTv: Ref.ObjectRef<*>,
    private val saveReportNewInstead: Ref.ObjectRef<*>,
    private val popLayoutView: Ref.ObjectRef<*>
) : View.OnClickListener{
    /**
     * The holders are passed as they are, not unwrapped, so handleClick gets whatever each
     * holder's element contains at click time. p0 may be null, as the signature allows.
     */
    override fun onClick(p0: View?) {
        activity.handleClick(
            scanCpu,
            imgMinus,
            imgPlus,
            imgShare,
            imgCancelCollection,
            imgCollection,
            saveReportAndResetTv,
            saveReportNewInstead,
            popLayoutView,
            p0
        )
    }
}
