// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.rtc.RtcClient, the video/audio
// call ("lianmai") of a viewer with the teacher, driven through DWLive. With no live service on
// this machine, a call request is answered with a speak error and no call is ever entered.
package com.bokecc.sdk.mobile.live.rtc;

import android.view.View;

import com.bokecc.common.utils.Tools;

public class RtcClient {

    /** What the call reports to the viewer's screen. */
    public interface RtcClientListener {
        void onAllowSpeakStatus(boolean isAllowSpeak);

        void onEnterSpeak(boolean isVideoRtc, boolean needAdjust, String videoSize);

        void onDisconnectSpeak();

        void onSpeakError(java.lang.Exception e);

        void onCameraOpen(int width, int height);
    }

    private final RtcClientListener listener;
    private CCRTCRender localRender;
    private final CCRTCRender remoteRender;
    private boolean applying;
    private boolean speaking;

    public RtcClient(RtcClientListener listener, CCRTCRender localRender, CCRTCRender remoteRender) {
        this.listener = listener;
        this.localRender = localRender;
        this.remoteRender = remoteRender;
    }

    /** Asks the teacher for a call; the request cannot reach a live room from here. */
    public void startRtcConnect(String reason) {
        if (applying || speaking) {
            return;
        }
        applying = true;
        Tools.postToMain(() -> {
            applying = false;
            if (listener != null) {
                listener.onSpeakError(new java.lang.Exception(reason));
            }
        });
    }

    /** Withdraws a pending request. */
    public void disConnectApplySpeak() {
        applying = false;
    }

    /** Hangs up a running call; the listener hears onDisconnectSpeak. */
    public void disConnectSpeak() {
        applying = false;
        if (!speaking) {
            return;
        }
        speaking = false;
        Tools.postToMain(() -> {
            if (listener != null) {
                listener.onDisconnectSpeak();
            }
        });
    }

    /** Closes the camera preview: the local render is hidden. */
    public void closeCamera() {
        if (localRender != null) {
            localRender.setVisibility(View.GONE);
        }
    }

    /** Stops drawing the local camera; the remote party keeps its render. */
    public void removeLocalRender() {
        localRender = null;
    }
}
