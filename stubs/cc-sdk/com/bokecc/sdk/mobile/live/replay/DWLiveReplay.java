// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.replay.DWLiveReplay, the
// online replay of a recorded class. No CC replay service is reachable from this machine, so a
// login, and a start of the replay, are answered on the main thread with a DWLiveReplayException
// that says so.
package com.bokecc.sdk.mobile.live.replay;

import android.view.Surface;

import com.bokecc.common.utils.Tools;
import com.bokecc.sdk.mobile.live.Exception.DWLiveReplayException;
import com.bokecc.sdk.mobile.live.player.PlayerEvent;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;

public class DWLiveReplay {
    public static final int ERROR_LOGIN_PARAMS = 200;
    public static final int ERROR_NO_SERVICE = 201;
    public static final int ERROR_NO_MEDIA = 202;

    /** Where the replay session stands. */
    private enum State {
        IDLE, PAUSED, STOPPED
    }

    private static DWLiveReplay instance;

    private ReplayLoginInfo loginInfo;
    private DWReplayPlayer player;
    private State state = State.IDLE;

    public static synchronized DWLiveReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveReplay();
        }
        return instance;
    }

    /**
     * Logs in to a recorded class. userId, roomId, liveId, recordId and viewerToken are required;
     * missing ones are reported as such, otherwise the answer is that no replay service can be
     * reached.
     */
    public void startLogin(ReplayLoginInfo info, DWLiveReplayLoginListener loginListener) {
        final DWLiveReplayException error;
        if (info == null || isEmpty(info.getUserId()) || isEmpty(info.getRoomId()) || isEmpty(info.getLiveId())
            || isEmpty(info.getRecordId()) || isEmpty(info.getViewerToken())) {
            error = new DWLiveReplayException(ERROR_LOGIN_PARAMS,
                "userId, roomId, liveId, recordId and viewerToken are required to log in to a replay");
        } else {
            loginInfo = info;
            error = new DWLiveReplayException(ERROR_NO_SERVICE, "Cannot log in to the replay of room "
                + info.getRoomId() + ": no CC replay service is reachable from this machine");
        }
        Tools.postToMain(() -> loginListener.onException(error));
    }

    /**
     * listener hears the replay's chat; player draws the replay and its event listener hears how
     * playing goes. No replay service is reachable, so no chat comes.
     */
    public void setReplayParams(DWLiveReplayListener listener, DWReplayPlayer player) {
        this.player = player;
    }

    /**
     * Plays the replay on surface. No replay media can be had from this machine, so the player's
     * event listener hears that instead.
     */
    public void start(Surface surface) {
        if (player != null && surface != null) {
            player.updateSurface(surface);
        }
        final DWLiveReplayException error = new DWLiveReplayException(ERROR_NO_MEDIA,
            "The replay cannot be played: no CC replay service is reachable from this machine");
        final PlayerEvent event = player != null ? player.getPlayerEvent() : null;
        Tools.postToMain(() -> {
            if (event != null) {
                event.onError(error.getCode(), error);
            }
        });
    }

    public void pause() {
        if (state == State.IDLE) {
            state = State.PAUSED;
        }
    }

    public void stop() {
        state = State.STOPPED;
    }

    /** Ends the replay session and forgets its login and player. */
    public void onDestroy() {
        loginInfo = null;
        player = null;
        state = State.IDLE;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
