// Stand-in for the Agora RTC SDK (not served): io.agora.rtc.IRtcEngineEventHandler, the callbacks
// and stats classes this project overrides and reads.
package io.agora.rtc;

/**
 * Receives the engine's events. Each callback does nothing by default; a handler overrides the
 * ones it needs, as with the real SDK's adapter-style base class.
 */
public abstract class IRtcEngineEventHandler {

    /** Volume of one speaker; uid 0 is the local user. volume runs from 0 to 255. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;

        @Override
        public String toString() {
            return "AudioVolumeInfo{uid=" + uid + ", volume=" + volume + "}";
        }
    }

    /** Result of a last-mile network probe. */
    public static class LastmileProbeResult {
        public short state;
        public int rtt;

        @Override
        public String toString() {
            return "LastmileProbeResult{state=" + state + ", rtt=" + rtt + "}";
        }
    }

    /** Call statistics of the local user, reported every two seconds. */
    public static class RtcStats {
        public int lastmileDelay;
        public int txPacketLossRate;
        public int txAudioKBitRate;
        public int txVideoKBitRate;

        @Override
        public String toString() {
            return "RtcStats{lastmileDelay=" + lastmileDelay + ", txPacketLossRate=" + txPacketLossRate
                + ", txAudioKBitRate=" + txAudioKBitRate + ", txVideoKBitRate=" + txVideoKBitRate + "}";
        }
    }

    /** Audio statistics of one remote user. */
    public static class RemoteAudioStats {
        public int uid;
        public int receivedBitrate;
        public int jitterBufferDelay;
    }

    /** Video statistics of one remote user. */
    public static class RemoteVideoStats {
        public int uid;
        public int receivedBitrate;
        public int packetLossRate;
    }

    /** Audio statistics of the local user. */
    public static class LocalAudioStats {
    }

    /** Video statistics of the local user. */
    public static class LocalVideoStats {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onConnectionLost() {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onLocalAudioStateChanged(int state, int error) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onLocalAudioStats(LocalAudioStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
