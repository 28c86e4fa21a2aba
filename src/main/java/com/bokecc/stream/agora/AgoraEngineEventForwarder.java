/*
 * Receives the engine's event callbacks and relays most of them, unchanged, to every listener
 * registered in the broadcaster's map. Some callbacks are only logged (first local frame, rejoin,
 * RTMP state, warnings), and some are ignored entirely. Each relay loop walks the keys of a
 * ConcurrentHashMap, whose iterator is weakly consistent: listeners added or removed during a
 * dispatch do not throw ConcurrentModificationException, and call order is not registration order.
 * An exception thrown by one listener ends the loop, so the remaining listeners miss that event.
 */
package com.bokecc.stream.agora;

import com.bokecc.common.utils.Tools;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Iterator;

/**
 * {@link IRtcEngineEventHandler}的实现，对{@link AgoraEventBroadcaster}的消息进行了转发
 */
class AgoraEngineEventForwarder extends IRtcEngineEventHandler {
    /**
     * Only its listeners map is read, afresh on every callback, so listeners registered later
     * still receive events.
     */
    final AgoraEventBroadcaster broadcaster;
    
    AgoraEngineEventForwarder(AgoraEventBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }
    
    /**
     * The super call runs first; then every listener receives the same speakerInfos array
     * instance, not a copy.
     */
    @Override
    public void onAudioVolumeIndication(final AudioVolumeInfo[] speakerInfos, final int totalVolume) {
        super.onAudioVolumeIndication(speakerInfos, totalVolume);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onAudioVolumeIndication(speakerInfos, totalVolume);
        }
    }
    
    /**
     * Forwarded without logging and without calling super.
     */
    @Override
    public void onConnectionLost() {
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onConnectionLost();
        }
    }
    
    /**
     * Logged, then forwarded unchanged; mapping codes to outcomes is left to the listeners.
     */
    @Override
    public void onError(final int err) {
        super.onError(err);
        Tools.log("onError " + err);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onError(err);
        }
    }
    
    /**
     * Logged only; no listener method receives this event.
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        Tools.log("onFirstLocalVideoFrame " + width + " " + height + " " + elapsed);
    }
    
    /**
     * Logs the uid as a signed int, unlike the video callbacks below.
     */
    @Override
    public void onFirstRemoteAudioFrame(final int uid, int elapsed) {
        Tools.log("onFirstRemoteAudioFramedev-->" + "onFirstRemoteAudioFrame: " + uid);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onFirstRemoteAudioFrame(uid, elapsed);
        }
    }
    
    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        // uid & 0xFFFFFFFFL logs the uid unsigned: -1 prints as 4294967295, while listeners still
        // get the signed int.
        Tools.log("onFirstRemoteVideoDecoded " + (uid & 0xFFFFFFFFL) + " " + width + " " + height + " " + elapsed);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
        
    }
    
    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        Tools.log("onFirstRemoteVideoFrame " + (uid & 0xFFFFFFFFL) + " " + width + " " + height + " " + elapsed);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }
    }
    
    /**
     * Logs both the signed and the unsigned form of the uid, then forwards the signed int.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Tools.log("onJoinChannelSuccess " + channel + " " + uid + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }
    
    @Override
    public void onLastmileProbeResult(final IRtcEngineEventHandler.LastmileProbeResult result) {
        Tools.log("onLastmileProbeResult " + result);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onLastmileProbeResult(result);
        }
    }
    
    @Override
    public void onLastmileQuality(final int quality) {
        Tools.log("onLastmileQuality " + quality);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onLastmileQuality(quality);
        }
    }
    
    /**
     * The stats are logged but not passed on; listeners get a call with no arguments.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        Tools.log("dev----->onLeaveChannel " + stats);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onLeaveChannel();
        }
    }
    
    /**
     * Only delegates to super; listeners never see local audio state changes.
     */
    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        super.onLocalAudioStateChanged(state, error);
    }
    
    /**
     * The uid is passed through unchanged, so the listener side decides what uid 0 means.
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onNetworkQuality(uid, txQuality, rxQuality);
        }
        
    }
    
    /**
     * Logged only; a rejoin does not repeat onJoinChannelSuccess for listeners.
     */
    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        Tools.log("onRejoinChannelSuccess " + channel + " " + uid + " " + elapsed);
    }
    
    /**
     * The stats object is shared by every listener, with no logging on this frequent callback.
     */
    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onRemoteAudioStats(stats);
        }
        
    }
    
    /**
     * Same pattern as remote audio stats: one shared object, forwarded in map order.
     */
    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onRemoteVideoStats(stats);
        }
        
        
    }
    
    /**
     * Forwarded without logging or calling super.
     */
    @Override
    public void onRtcStats(RtcStats stats) {
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onRtcStats(stats);
        }
    }
    
    /**
     * Uses the two-argument log form; the streaming state is not forwarded to listeners.
     */
    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
        Tools.log("onRtmpStreamingStateChanged",
            "dev--->onRtmpStreamingStateChanged: " + url + "----->" + state + "---->" + errCode);
        
    }
    
    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Logged unsigned, forwarded signed, as in the other uid callbacks.
        Tools.log("onUserJoined " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onUserJoined(uid, elapsed);
        }
    }
    
    /**
     * Ignored; listeners are not told when a remote user mutes video.
     */
    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
    }
    
    /**
     * Forwarded without logging; the offline reason code passes through unchanged.
     */
    @Override
    public void onUserOffline(final int uid, int reason) {
        for (Iterator<AgoraLiveEventListener> iterator = broadcaster.listeners.keySet().iterator(); iterator
            .hasNext(); ) {
            AgoraLiveEventListener listener = iterator.next();
            listener.onUserOffline(uid, reason);
        }
    }
    
    /**
     * Logged only; warnings never reach listeners.
     */
    @Override
    public void onWarning(int warn) {
        Tools.log("onWarning " + warn);
    }
    
    /**
     * Intentionally empty override; local audio stats are dropped.
     */
    @Override
    public void onLocalAudioStats(IRtcEngineEventHandler.LocalAudioStats stats) {
    
    }
    
    /**
     * Intentionally empty override; local video stats are dropped.
     */
    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

    }
}
