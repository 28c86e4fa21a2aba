/*
 * Turns engine events into the CCStream, CCStreamQuality and CCStreamSoundLevelInfo beans and into
 * state on the live manager, then reports them through liveManagerListener. The manager's fields
 * act as shared state: localUid is set on join, and remoteUids and remoteQualities are kept in
 * step with users joining and leaving. onNetworkQuality stores the local tx/rx values that
 * onRtcStats reads later. A remote user's stream kind is taken from the length and last unsigned
 * digit of its uid, and onUserJoined and onUserOffline apply the same rule. Several paths call
 * liveManagerListener without a null check, so it must be set before events arrive.
 */
package com.bokecc.stream.agora;

import com.bokecc.common.utils.Tools;
import com.bokecc.stream.bean.CCStream;
import com.bokecc.stream.bean.CCStreamQuality;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * AgoraLiveManager中处理{@link AgoraLiveEventListener}接口
 */
class AgoraLiveManagerEventHandler implements AgoraLiveEventListener {
    final AgoraLiveManager liveManager;
    
    AgoraLiveManagerEventHandler(AgoraLiveManager liveManager) {
        this.liveManager = liveManager;
    }
    
    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        
        // A null array is ignored; an empty array reaches the else branch and reports an empty
        // list.
        if (speakers != null) {
            // 对于单人通话，取的是local的值；多人通话，根据uid取
            if (speakers.length == 1 && speakers[0].uid == 0) {
                // Only a lone entry with uid 0 counts as the local capture level, and its user id
                // is the empty string.
                CCStreamSoundLevelInfo uiVolumeInfo = new CCStreamSoundLevelInfo();
                uiVolumeInfo.setUserId("");
                // Volume 0–255 is scaled to percent: 255 becomes 100.0, 128 becomes about 50.2.
                uiVolumeInfo.setSoundLevel(speakers[0].volume * 100.0f / 255);
                liveManager.liveManagerListener.onCaptureSoundLevelUpdate(uiVolumeInfo);
            } else {
                // Used for every other case, including uid 0 entries among others, which are
                // reported with user id "0".
                List<CCStreamSoundLevelInfo> volumeInfos = new ArrayList<>();
                for (int i = 0; i < speakers.length; i++) {
                    IRtcEngineEventHandler.AudioVolumeInfo agoraAudioVolumeInfo = speakers[i];
                    CCStreamSoundLevelInfo uiVolumeInfo = new CCStreamSoundLevelInfo();
                    uiVolumeInfo.setUserId("" + agoraAudioVolumeInfo.uid);
                    uiVolumeInfo.setSoundLevel(agoraAudioVolumeInfo.volume * 100.0f / 255);
                    volumeInfos.add(uiVolumeInfo);
                }
                liveManager.liveManagerListener.onSoundLevelUpdate(volumeInfos);
            }
        }
    }
    
    @Override
    public void onConnectionLost() {
        Tools.log("AgoraLiveManager", "onConnectionLost");
        if (liveManager.liveManagerListener != null) {
            liveManager.liveManagerListener.onDisconnect();
        }
    }
    
    @Override
    public void onError(int error) {
        Tools.log("AgoraLiveManager", "onError:  " + error);
        // Only these two codes are reported, both as onJoinFailure(2001); every other code is just
        // logged.
        if (error == 17 || error == 102) {
            liveManager.liveManagerListener.onJoinFailure(2001);
        }
    }
    
    @Override
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
        Tools.log("AgoraLiveManager", "onFirstRemoteAudioFrame");
    }
    
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Tools.log("AgoraLiveManager", "onFirstRemoteVideoDecoded");
        if (liveManager.liveManagerListener != null) {
            liveManager.liveManagerListener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }
    
    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        Tools.log("AgoraLiveManager", "onFirstRemoteVideoFrame");
    }
    
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Tools.log("AgoraLiveManager", "onJoinChannelSuccess: " + channel + "uid: " + uid);
        // Records the engine-assigned uid before the CDN setup and the listener callback run.
        liveManager.localUid = uid;
        // 旁路配置信息
        if (liveManager.role == 0 && liveManager.pubCdnSwitch == 1) {
            // Runs only when role is 0 and pubCdnSwitch is 1; transcoding is updated before the
            // RTMP address in agoRtmpCdn is added.
            liveManager.updateTranscoding();
            liveManager.addPublishStreamUrl(liveManager.agoRtmpCdn, true);
        }
        // 回调
        liveManager.liveManagerListener.onJoinChannelSuccess();
    }
    
    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {
        Tools.log("AgoraLiveManager", "onLastmileProbeResult");
    }
    
    @Override
    public void onLastmileQuality(int quality) {
        Tools.log("AgoraLiveManager", "onLastmileQuality");
    }
    
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        // uid 0 is the local user: its raw values are stored for onRtcStats and nothing is
        // reported now.
        if (uid == 0) {
            liveManager.localTxQuality = txQuality;
            liveManager.localRxQuality = rxQuality;
        } else {
            // For remote users the values are converted, written into the stored quality object
            // and reported immediately.
            CCStreamQuality quality = liveManager.getStreamQuality(uid);
            quality.setTxQuality(liveManager.convertNetworkQuality(txQuality));
            quality.setRxQuality(liveManager.convertNetworkQuality(rxQuality));
            liveManager.liveManagerListener.onPlayQuality(uid + "", quality);
        }
    }
    
    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        // Only written into the object from getStreamQuality, with no report here;
        // jitterBufferDelay is stored as the rtt value.
        int remoteUserId = stats.uid;
        int webrtcReceivedAudioBitrate = stats.receivedBitrate;
        int latency = stats.jitterBufferDelay;
        CCStreamQuality qualityStats = liveManager.getStreamQuality(remoteUserId);
        qualityStats.setRtt(latency);
        qualityStats.setAkbps(webrtcReceivedAudioBitrate);
    }
    
    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        // Like the audio stats, this only updates the remote user's quality object with video
        // bitrate and packet loss.
        int remoteUserId = stats.uid;
        int receivedVideoBitrate = stats.receivedBitrate;
        int packetLossRate = stats.packetLossRate;
        CCStreamQuality qualityStats = liveManager.getStreamQuality(remoteUserId);
        qualityStats.setVkbps(receivedVideoBitrate);
        qualityStats.setPktLostRate(packetLossRate);
    }
    
    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        if (liveManager.liveManagerListener != null) {
            // A fresh object each call: raw RtcStats values plus the last local tx/rx stored by
            // onNetworkQuality.
            CCStreamQuality publisherAudioStats = new CCStreamQuality();
            int lastmileDelay = stats.lastmileDelay;
            publisherAudioStats.setRtt(lastmileDelay);
            int txPacketLossRate = stats.txPacketLossRate;
            publisherAudioStats.setPktLostRate(txPacketLossRate);
            publisherAudioStats.setTxQuality(liveManager.convertNetworkQuality(liveManager.localTxQuality));
            publisherAudioStats.setRxQuality(liveManager.convertNetworkQuality(liveManager.localRxQuality));
            publisherAudioStats.setAkbps(stats.txAudioKBitRate);
            publisherAudioStats.setVkbps(stats.txVideoKBitRate);
            liveManager.liveManagerListener.onPublishQuality(publisherAudioStats);
        }
    }
    
    @Override
    public void onUserJoined(int uid, int elapsed) {
        Tools.log("AgoraLiveManager", "onUserJoined: uid: " + uid);
        // The uid serves as user info, stream id and user id alike.
        CCStream stream = new CCStream();
        stream.setUserInfo(uid);
        stream.setStreamId(uid + "");
        stream.setUserid(String.valueOf(uid));
        // Negative uids count the minus sign. For example, -123456789 has 10 characters, and its
        // last digit is taken from the unsigned 32-bit value.
        if (String.valueOf(uid).length() < 10) {
            // Short uids are treated as screen streams with video and no audio, and they are not
            // added to remoteUids.
            stream.setHasVideo(true);
            stream.setHasAudio(false);
            stream.setScreenStream(true);
            stream.setHasImprove(false);
        } else {
            // Takes the last decimal digit of the unsigned uid; for example, 1234567892 gives 2,
            // an intercut video stream.
            int lastId = (int) ((uid & 0xFFFFFFFFL) % 10);
            if (lastId == 1) {
                //这是辅屏幕
                stream.setHasVideo(true);
                stream.setHasAudio(false);
                stream.setScreenStream(true);
                stream.setHasImprove(false);
                // 不含插播视频
                stream.setInterCutVideo(false);
                stream.setInterCutAudio(false);
            } else if (lastId == 2) {
                //插播视频流
                stream.setHasVideo(true);
                stream.setHasAudio(false);
                stream.setScreenStream(false);
                stream.setHasImprove(false);
                stream.setInterCutVideo(true);
                stream.setInterCutAudio(false);
            } else if (lastId == 3) {
                //插播音频流
                stream.setHasVideo(true);
                stream.setHasAudio(false);
                stream.setScreenStream(false);
                stream.setHasImprove(false);
                stream.setInterCutVideo(false);
                stream.setInterCutAudio(true);
            } else if (lastId == 4) {
                //高清上传流
                stream.setHasVideo(true);
                stream.setHasAudio(false);
                stream.setScreenStream(false);
                stream.setHasImprove(true);
                stream.setInterCutVideo(false);
                stream.setInterCutAudio(false);
            } else {
                // Digits 0 and 5–9 mean a regular stream with both video and audio.
                stream.setRemoteIsLocal(false);
                stream.setHasVideo(true);
                stream.setHasAudio(true);
                stream.setScreenStream(false);
                stream.setHasImprove(false);
            }
            
            // Only uids of 10 or more characters are recorded, with the uid as both key and value.
            liveManager.remoteUids.put(uid, uid);
        }
        // 混流
        if (liveManager.role == 0 && liveManager.pubCdnSwitch == 1) {
            // The mix layout is refreshed on each join, under the same role and switch condition
            // as on channel join.
            liveManager.updateTranscoding();
        }
        if (liveManager.liveManagerListener != null) {
            liveManager.liveManagerListener.onUserJoined(stream);
        }
    }
    
    @Override
    public void onUserOffline(int uid, int reason) {
        Tools.log("AgoraLiveManager", "onUserOffline: uid: " + uid);
        // Starts from audio and video both true, so a short uid reports hasAudio true here, unlike
        // in onUserJoined.
        CCStream stream = new CCStream();
        stream.setUserid(String.valueOf(uid));
        stream.setUserInfo(uid);
        stream.setStreamId(uid + "");
        stream.setRemoteIsLocal(false);
        stream.setHasVideo(true);
        stream.setHasAudio(true);
        stream.setHasImprove(false);
        stream.setScreenStream(false);
        if (String.valueOf(uid).length() < 10) {
            stream.setScreenStream(true);
        } else {
            // Removal happens only for long uids, matching where onUserJoined added them.
            liveManager.remoteUids.remove(Integer.valueOf(uid));
            // Same last-digit rule as in onUserJoined, but only the one matching flag is set.
            int lastId = (int) ((uid & 0xFFFFFFFFL) % 10);
            if (lastId == 1) {
                stream.setScreenStream(true);
            } else if (lastId == 2) {
                stream.setInterCutVideo(true);
            } else if (lastId == 3) {
                stream.setInterCutAudio(true);
            } else if (lastId == 4) {
                stream.setHasImprove(true);
            }
        }
        // 混流
        if (liveManager.role == 0 && liveManager.pubCdnSwitch == 1) {
            liveManager.updateTranscoding();
        }
        
        if (liveManager.liveManagerListener != null) {
            // The second argument is true only when the departing uid equals agoraUid.
            liveManager.liveManagerListener.onUserOffline(stream, liveManager.agoraUid == uid);
        }
        // The user's quality entry is dropped last, after the listener has been notified.
        liveManager.remoteQualities.remove(Integer.valueOf(uid));
    }
    
    /**
     * Only logged; the leave event carries no data at this level.
     */
    @Override
    public void onLeaveChannel() {
        Tools.log("AgoraLiveManager", "OnLeaveChannel");
    }
}
