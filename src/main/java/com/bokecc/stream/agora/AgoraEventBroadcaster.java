/*
 * Keeps registered listeners as keys of a concurrent map whose value is always 0, so it behaves as
 * a thread-safe set. It also owns the forwarder that the engine calls, and that forwarder walks
 * the same map on each event.
 */
package com.bokecc.stream.agora;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 将Agora的{@link IRtcEngineEventHandler}回调分发给已注册的{@link AgoraLiveEventListener}
 */
public class AgoraEventBroadcaster {
    // 回调
    final ConcurrentMap<AgoraLiveEventListener, Integer> listeners = new ConcurrentHashMap<>();
    // 注册回调的路由
    final IRtcEngineEventHandler engineEventHandler = new AgoraEngineEventForwarder(this);
    
    private final Context mContext;
    private final AgoraChannelConfig config;
    
    public AgoraEventBroadcaster(final Context ctx, final AgoraChannelConfig channelConfig) {
        mContext = ctx;
        config = channelConfig;
    }
    
    public void removeListener(AgoraLiveEventListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
        
    }
    
    public void addListener(AgoraLiveEventListener listener) {
        // Adding the same listener twice keeps one entry; a null listener makes ConcurrentHashMap
        // throw NullPointerException.
        listeners.put(listener, 0);
    }
}
