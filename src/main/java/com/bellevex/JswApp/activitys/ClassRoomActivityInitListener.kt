/*
 * Implements the doc view manager's talker-auth listener with empty bodies. Every callback, for
 * teacher page, doc, auth and status changes, does nothing.
 */
package com.bellevex.JswApp.activitys

import com.bokecc.ccdocview.CCDocViewManager
import com.bokecc.ccdocview.model.DocInfo

class ClassRoomActivityInitListener : CCDocViewManager.OnTalkerAuthDocListener {
    override fun onSetTeacherToPage(docInfo: DocInfo?, page: Int) {}
    override fun onSetTeacherToDoc(docInfo: DocInfo?, v: Int) {}
    override fun onTeacherToTalkerAuth(code: Int) {}
    override fun onAuth(id: String?, auth: Boolean) {}
    override fun onSetTeacherStatus(id: String?, allOff: Boolean) {}
}
