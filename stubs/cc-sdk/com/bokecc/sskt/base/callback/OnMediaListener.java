// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.callback.OnMediaListener.
package com.bokecc.sskt.base.callback;

/** A user's microphone or camera is switched, by the user or by the teacher (isByManager). */
public interface OnMediaListener {
    void onAudio(String userId, boolean isAllow, boolean isByManager);

    void onVideo(String userId, boolean isAllow, boolean isByManager);

    void onCameraAngle(String userId, String angle);

    void onScreenShare(String userId, boolean isStart);
}
