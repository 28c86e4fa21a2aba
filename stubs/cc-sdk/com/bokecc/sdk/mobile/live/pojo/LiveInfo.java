// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.pojo.LiveInfo, the running broadcast of a room.
package com.bokecc.sdk.mobile.live.pojo;

/** liveDuration: seconds since the broadcast started, -1 when unknown. */
public class LiveInfo {
    private int liveDuration;

    public int getLiveDuration() {
        return liveDuration;
    }

    public void setLiveDuration(int liveDuration) {
        this.liveDuration = liveDuration;
    }

}
