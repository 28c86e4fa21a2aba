// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.replay.DWReplayPlayer, the
// player a replay is drawn by. It plays only media that its replay has prepared; the position moves
// with the clock at the chosen speed while playing, up to the duration.
package com.bokecc.sdk.mobile.live.replay;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.player.PlayerEvent;

public class DWReplayPlayer {
    public static final int ERROR_NOT_PREPARED = 300;

    private final Context context;
    private PlayerEvent playerEvent;
    private Surface surface;
    private long durationMs;
    private boolean playing;
    private float speed = 1f;
    private long positionMs;
    private long playStartedAt;

    public DWReplayPlayer(Context context) {
        this.context = context;
    }

    public void setPlayerEvent(PlayerEvent playerEvent) {
        this.playerEvent = playerEvent;
    }

    public void updateSurface(Surface surface) {
        this.surface = surface;
    }

    /** Length of the prepared media in ms; 0 while none is prepared (the stand-in's replays prepare none). */
    public long getDuration() {
        return durationMs;
    }

    public synchronized long getCurrentPosition() {
        if (!playing) {
            return positionMs;
        }
        long moved = (long) ((SystemClock.uptimeMillis() - playStartedAt) * speed);
        return Math.min(positionMs + moved, durationMs);
    }

    public synchronized boolean isPlaying() {
        return playing && getCurrentPosition() < durationMs;
    }

    public synchronized void seekTo(long positionMs) {
        this.positionMs = Math.max(0, Math.min(positionMs, durationMs));
        playStartedAt = SystemClock.uptimeMillis();
    }

    /** Plays from the current position; without prepared media the event listener hears an error. */
    public synchronized void start() {
        if (durationMs <= 0) {
            if (playerEvent != null) {
                playerEvent.onError(ERROR_NOT_PREPARED,
                    new DWLiveException(ERROR_NOT_PREPARED, "No replay media has been prepared for this player"));
            }
            return;
        }
        if (!playing) {
            playing = true;
            playStartedAt = SystemClock.uptimeMillis();
        }
    }

    public synchronized void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    /** 0.8, 1.0, 1.25, 1.5 ...; the position so far is kept. */
    public synchronized void setSpeed(float speed) {
        if (playing) {
            positionMs = getCurrentPosition();
            playStartedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
    }

    public synchronized void stop() {
        playing = false;
        positionMs = 0;
    }

    /** Frees the player; it forgets its media, surface and listener. */
    public synchronized void release() {
        stop();
        durationMs = 0;
        surface = null;
        playerEvent = null;
    }

    PlayerEvent getPlayerEvent() {
        return playerEvent;
    }
}
