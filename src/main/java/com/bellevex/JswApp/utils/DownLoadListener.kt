package com.bellevex.JswApp.utils

import com.arialyy.aria.core.task.DownloadTask
import com.bellevex.JswApp.App
import com.bellevex.JswApp.event.DownLoadProgressEvent
import com.bellevex.JswApp.greenDao.DownLoadEntityDao
import org.greenrobot.eventbus.EventBus

/**
 * The app's listener of Aria's downloads, registered where the app starts (App): each callback
 * writes the task's progress and size into the DownLoadEntity rows of its url, with state 1 while
 * it runs, 3 once complete and 2 (stopped, to be resumed) when it fails, and posts a
 * DownLoadProgressEvent for each row to the download lists. Aria calls it on the main thread
 * through DownLoadListener$$DownloadListenerProxy.
 */
object DownLoadListener {

    fun taskRunning(task: DownloadTask) = update(task, 1)

    fun taskComplete(task: DownloadTask) = update(task, 3)

    fun taskFail(task: DownloadTask) = update(task, 2)

    private fun update(task: DownloadTask, state: Int) {
        val daoSession = App.instance.daoSession ?: return
        // Rows other screens wrote since are read as stored, not from the session's cache.
        daoSession.clear()
        val rows = daoSession.downLoadEntityDao.queryBuilder()
            .where(DownLoadEntityDao.Properties.DownloadUrl.eq(task.key)).build().list()
        for (row in rows) {
            row.state = state
            row.downLocation = task.currentProgress
            row.fileSize = task.fileSize
            daoSession.downLoadEntityDao.update(row)
            EventBus.getDefault().post(DownLoadProgressEvent(row))
        }
    }
}
