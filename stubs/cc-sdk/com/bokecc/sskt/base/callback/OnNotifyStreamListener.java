// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.callback.OnNotifyStreamListener.
package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.stream.bean.CCStreamQuality;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;

import java.util.List;

/** Streams of the room coming and going, and the state of the connection to the media server. */
public interface OnNotifyStreamListener {
    void onStreamAllowSub(SubscribeRemoteStream stream);

    void onStreamRemoved(SubscribeRemoteStream stream);

    void onStreamError();

    void onStudentDownMai();

    void onTryToConnection();

    void onServerConnected();

    void onServerInitSuccess();

    void onServerInitFail();

    void onServerPublishSuc();

    void onServerPublishFail();

    void onServerReconnect();

    void onServerDisconnected();

    void onStartRouteOptimization();

    void onStopRouteOptimization();

    void onRouteOptimizationError(String errMsg);

    void onReloadPreview();

    void onSoundLevelUpdate(List<CCStreamSoundLevelInfo> infos);

    void onCaptureSoundLevelUpdate(CCStreamSoundLevelInfo info);

    void onPublishQuality(CCStreamQuality quality);

    void onPlayQuality(String streamId, CCStreamQuality quality);
}
