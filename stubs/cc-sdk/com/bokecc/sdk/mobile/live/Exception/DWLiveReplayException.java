// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.Exception.DWLiveReplayException.
package com.bokecc.sdk.mobile.live.Exception;

/** An error of the replay part of the SDK (login, playback of a recorded class). */
public class DWLiveReplayException extends DWLiveException {
    public DWLiveReplayException(int code, String message) {
        super(code, message);
    }
}
