// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplay, the
// offline replay of a downloaded, unzipped class. The stand-in has no decoder for the SDK's
// offline format: start() reports, on the main thread, that the folder is missing or that it
// cannot be played here, to both the replay listener and the player's event listener.
package com.bokecc.sdk.mobile.live.replay;

import android.view.Surface;

import com.bokecc.common.utils.Tools;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.player.PlayerEvent;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.io.File;

public class DWLiveLocalReplay {
    public static final int ERROR_NO_REPLAY_DIR = 400;
    public static final int ERROR_UNSUPPORTED = 401;

    private static DWLiveLocalReplay instance;

    private DWLiveLocalReplayListener listener;
    private DWReplayPlayer player;
    private DocView docView;
    private String replayDir;

    public static synchronized DWLiveLocalReplay getInstance() {
        if (instance == null) {
            instance = new DWLiveLocalReplay();
        }
        return instance;
    }

    /** listener hears the replay's content, player draws it, docView shows its pages; dir holds the unzipped files. */
    public void setReplayParams(DWLiveLocalReplayListener listener, DWReplayPlayer player, DocView docView, String dir) {
        this.listener = listener;
        this.player = player;
        this.docView = docView;
        this.replayDir = dir;
    }

    public void start(Surface surface) {
        if (player != null && surface != null) {
            player.updateSurface(surface);
        }
        final DWLiveException error;
        if (replayDir == null || !new File(replayDir).isDirectory()) {
            error = new DWLiveException(ERROR_NO_REPLAY_DIR, "No downloaded replay at " + replayDir);
        } else {
            error = new DWLiveException(ERROR_UNSUPPORTED,
                "The downloaded replay in " + replayDir + " cannot be played: no CC replay decoder on this machine");
        }
        final DWLiveLocalReplayListener l = listener;
        final PlayerEvent event = player != null ? player.getPlayerEvent() : null;
        Tools.postToMain(() -> {
            if (event != null) {
                event.onError(error.getCode(), error);
            }
            if (l != null) {
                l.onException(error);
            }
        });
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /** Lets go of what setReplayParams handed in. */
    public void onDestroy() {
        stop();
        listener = null;
        player = null;
        docView = null;
    }
}
