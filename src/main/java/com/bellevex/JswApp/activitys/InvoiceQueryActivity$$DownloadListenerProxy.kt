/*
 * Passes Aria download-complete events to an InvoiceQueryActivity's taskComplete. setListener must
 * run before any completion arrives, because the activity field is lateinit.
 */
package com.bellevex.JswApp.activitys

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `InvoiceQueryActivity$$DownloadListenerProxy`:AptNormalTaskListener<DownloadTask>(){
private lateinit var activity:InvoiceQueryActivity
override fun onTaskComplete(task:DownloadTask?){
activity.taskComplete(task!!)
}
override fun setListener(target:Any?){
activity=target as InvoiceQueryActivity
}
}
