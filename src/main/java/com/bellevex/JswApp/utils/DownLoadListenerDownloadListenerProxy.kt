package com.bellevex.JswApp.utils

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

// Aria resolves this listener by the name "<listener>$$DownloadListenerProxy"
class `DownLoadListener$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

    private lateinit var obj: DownLoadListener

    override fun onTaskRunning(task: DownloadTask) {
        obj.taskRunning(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
    }

    // A task Aria refuses before it starts comes as null: it has no row to update.
    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        if (task != null) obj.taskFail(task)
    }

    override fun setListener(target: Any) {
        this.obj = target as DownLoadListener
    }
}
