// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.DWLive, the viewer's side of
// a live room (login, playback, chat, questions, calls). No CC live service is reachable from this
// machine, so each request that needs the room is answered, on the main thread, with a
// DWLiveException that says so; the objects handed in (player, document view, renders, listeners)
// are kept and used as the real SDK would.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.view.Surface;

import com.bokecc.common.utils.Tools;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.LiveInfo;
import com.bokecc.sdk.mobile.live.pojo.LoginInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.rtc.CCRTCRender;
import com.bokecc.sdk.mobile.live.rtc.RtcClient;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.io.IOException;

public class DWLive {
    public static final int ERROR_LOGIN_PARAMS = 100;
    public static final int ERROR_NO_SERVICE = 101;

    /** State of the room's broadcast, reported by DWLiveListener.onLiveStatus. */
    public enum PlayStatus {
        PLAYING, PREPARING
    }

    /** Whether the stream is played as video or as sound only. */
    public enum LivePlayMode {
        PLAY_MODE_TYEP_AUDIO, PLAY_MODE_TYEP_VIDEO
    }

    /** Told when changePlayMode has switched the mode. */
    public interface OnChangePlayModeListener {
        void onChanged(LivePlayMode mode);
    }

    private static DWLive instance;

    private LoginInfo loginInfo;
    // Filled from the room once logged in; no room is reachable here, so they stay null.
    private Viewer viewer;
    private LiveInfo liveInfo;
    private String announcement;

    private DWLivePlayer player;
    private DocView docView;
    private RtcClient rtcClient;
    private DWLiveListener listener;
    private Context context;
    private Surface surface;
    private LivePlayMode playMode = LivePlayMode.PLAY_MODE_TYEP_VIDEO;

    public static synchronized DWLive getInstance() {
        if (instance == null) {
            instance = new DWLive();
        }
        return instance;
    }

    /**
     * Logs a viewer in to a room. roomId, userId and viewerToken are required; missing ones are
     * reported as such, otherwise the answer is that no live service can be reached.
     */
    public void startLogin(LoginInfo info, DWLiveLoginListener loginListener) {
        final DWLiveException error;
        if (info == null || isEmpty(info.getRoomId()) || isEmpty(info.getUserId()) || isEmpty(info.getViewerToken())) {
            error = new DWLiveException(ERROR_LOGIN_PARAMS, "roomId, userId and viewerToken are required to log in");
        } else {
            loginInfo = info;
            error = noService("log in to room " + info.getRoomId());
        }
        Tools.postToMain(() -> loginListener.onException(error));
    }

    public Viewer getViewer() {
        return viewer;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setDWLivePlayer(DWLivePlayer player) {
        this.player = player;
    }

    public void setDWLivePlayDocView(DocView docView) {
        this.docView = docView;
    }

    public void setRtcClientParameters(RtcClient.RtcClientListener rtcListener, CCRTCRender localRender,
                                       CCRTCRender remoteRender) {
        rtcClient = new RtcClient(rtcListener, localRender, remoteRender);
    }

    public void setDWLivePlayParams(DWLiveListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /** Starts playing the room on surface (the player draws there); the room can't be reached. */
    public void start(Surface surface) {
        this.surface = surface;
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
        report(noService("play the live stream"));
    }

    /** Plays the room again on surface after a call; throws as the stream can't be reached. */
    public void restartVideo(Surface surface) throws IOException, DWLiveException {
        this.surface = surface;
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
        throw noService("restart the live stream");
    }

    public void changePlayMode(LivePlayMode mode, OnChangePlayModeListener changeListener) {
        playMode = mode;
        if (changeListener != null) {
            changeListener.onChanged(mode);
        }
    }

    public void sendPublicChatMsg(String msg) {
        report(noService("send the chat message \"" + msg + "\""));
    }

    public void sendQuestionMsg(String msg) {
        report(noService("send the question \"" + msg + "\""));
    }

    public void getPracticeStatis(String practiceId) {
        report(noService("fetch the practice statistics"));
    }

    /** Asks the teacher for a video call; the answer comes to the RtcClientListener. */
    public void startRtcConnect() {
        if (rtcClient != null) {
            rtcClient.startRtcConnect(noService("start a call").getMessage());
        }
    }

    public void disConnectApplySpeak() {
        if (rtcClient != null) {
            rtcClient.disConnectApplySpeak();
        }
    }

    public void disConnectSpeak() {
        if (rtcClient != null) {
            rtcClient.disConnectSpeak();
        }
    }

    public void closeCamera() {
        if (rtcClient != null) {
            rtcClient.closeCamera();
        }
    }

    public void removeLocalRender() {
        if (rtcClient != null) {
            rtcClient.removeLocalRender();
        }
    }

    /** Leaves the room: forgets the login, the player, views and listeners handed in. */
    public void onDestroy() {
        loginInfo = null;
        viewer = null;
        liveInfo = null;
        announcement = null;
        player = null;
        docView = null;
        rtcClient = null;
        listener = null;
        context = null;
        surface = null;
        playMode = LivePlayMode.PLAY_MODE_TYEP_VIDEO;
    }

    private void report(DWLiveException e) {
        final DWLiveListener l = listener;
        if (l != null) {
            Tools.postToMain(() -> l.onException(e));
        }
    }

    private static DWLiveException noService(String what) {
        return new DWLiveException(ERROR_NO_SERVICE,
            "Cannot " + what + ": no CC live service is reachable from this machine");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
