// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.DWLivePlayer, the player a
// live room's stream is drawn by. It keeps the surface, volume and play state it is given and
// reports its state changes to its PlayerEvent.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.player.PlayerEvent;

public class DWLivePlayer {
    private final Context context;
    private PlayerEvent playerEvent;
    private Surface surface;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean playing;
    private boolean released;

    public DWLivePlayer(Context context) {
        this.context = context;
    }

    public void setPlayerEventListener(PlayerEvent playerEvent) {
        this.playerEvent = playerEvent;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        if (playerEvent != null) {
            playerEvent.onVideoPause();
        }
    }

    public void stop() {
        boolean wasPlaying = playing;
        playing = false;
        if (wasPlaying && playerEvent != null) {
            playerEvent.onVideoStop();
        }
    }

    /** Frees the player; it plays no more and forgets its surface and listener. */
    public void release() {
        playing = false;
        released = true;
        surface = null;
        playerEvent = null;
    }
}
