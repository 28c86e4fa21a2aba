/*
 * Holds per-channel settings (name, client role, uid, video size); reset clears only the channel
 * name and leaves the others.
 */
package com.bokecc.stream.agora;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class AgoraChannelConfig {
    public String channelName;
    public int mClientRole;
    public int mUid;
    public VideoEncoderConfiguration.VideoDimensions videoDimensions;
    
    AgoraChannelConfig() {
        
    }
    
    public void reset() {
        channelName = null;
    }
}
