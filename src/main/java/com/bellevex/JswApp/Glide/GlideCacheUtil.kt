package com.bellevex.JswApp.Glide

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File

/** Size and clearing of Glide's image caches (its disk folder and its memory cache). */
class GlideCacheUtil private constructor() {

    /** Bytes held in Glide's disk cache folder. */
    fun getCacheSize(context: Context): Long = folderSize(Glide.getPhotoCacheDir(context))

    /** Clears the memory cache now (main thread) and the disk cache on a background thread. */
    fun clearImageAllCache(context: Context) {
        val app = context.applicationContext
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory()
            Thread { Glide.get(app).clearDiskCache() }.start()
        } else {
            Glide.get(app).clearDiskCache()
        }
    }

    private fun folderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0
    }

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance(): GlideCacheUtil = instance
    }
}
