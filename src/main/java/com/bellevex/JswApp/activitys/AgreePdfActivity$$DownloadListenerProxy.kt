/*
 * Forwards Aria download-completion callbacks to an AgreePdfActivity: setListener must run first
 * to bind the activity, then each finished DownloadTask goes to its taskComplete.
 */
package com.bellevex.JswApp.activitys

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Proxy
 */
class `AgreePdfActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
  private lateinit var obj: AgreePdfActivity

  override fun setListener(target: Any?) {
         this.obj = target as AgreePdfActivity;
     }

  override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task);
     }
}
