/*
 * Relays Aria's task-complete callback to PdfActivity. setListener must run before onTaskComplete,
 * or reading the lateinit target throws.
 */
package com.bellevex.JswApp.activitys

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

// Aria resolves this listener by the name "<Activity>$$DownloadListenerProxy"
public class `PdfActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

  private lateinit var obj: PdfActivity

  override fun onTaskComplete(task: DownloadTask) {

    obj.taskComplete(task);

  }

  override fun setListener(target: Any) {

    this.obj = target as PdfActivity;

  }

}
