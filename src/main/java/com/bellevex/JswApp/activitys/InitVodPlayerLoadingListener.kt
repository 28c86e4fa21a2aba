/*
 * Gives the player a loading status listener whose begin, progress and end callbacks all do
 * nothing.
 */
package com.bellevex.JswApp.activitys

import com.aliyun.player.IPlayer

class InitVodPlayerLoadingListener : IPlayer.OnLoadingStatusListener {
    override fun onLoadingBegin() {
    }

    override fun onLoadingProgress(percent: Int, netSpeed: Float) {

    }

    override fun onLoadingEnd() {

    }

}
