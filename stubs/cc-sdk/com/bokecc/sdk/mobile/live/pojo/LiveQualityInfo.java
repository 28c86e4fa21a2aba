// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.pojo.LiveQualityInfo, one playback line (quality) of a live stream.
package com.bokecc.sdk.mobile.live.pojo;

/** quality: the line's key, as the room names it. */
public class LiveQualityInfo {
    private String quality;

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

}
