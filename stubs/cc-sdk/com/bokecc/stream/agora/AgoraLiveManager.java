// Stand-in for the CC classroom SDK (not served): com.bokecc.stream.agora.AgoraLiveManager, the
// state that AgoraLiveManagerEventHandler reads and writes. There is no native RTC engine here:
// the manager wires the broadcaster to its event handler, keeps the per-uid quality figures and
// the CDN mix (which uids go into the bypass stream, and which URLs it is pushed to).
package com.bokecc.stream.agora;

import android.content.Context;

import com.bokecc.stream.bean.CCStream;
import com.bokecc.stream.bean.CCStreamQuality;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class AgoraLiveManager {

    /** What the room layer hears from the RTC layer. */
    public interface LiveManagerListener {
        void onJoinChannelSuccess();

        void onJoinFailure(int code);

        void onDisconnect();

        void onUserJoined(CCStream stream);

        void onUserOffline(CCStream stream, boolean isMainUser);

        void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

        void onCaptureSoundLevelUpdate(CCStreamSoundLevelInfo info);

        void onSoundLevelUpdate(List<CCStreamSoundLevelInfo> infos);

        void onPublishQuality(CCStreamQuality quality);

        void onPlayQuality(String streamId, CCStreamQuality quality);
    }

    final LiveManagerListener liveManagerListener;
    /** 0 = the presenter, who pushes the mixed CDN stream. */
    final int role;
    final int agoraUid;
    /** 1 = push a mixed stream to agoRtmpCdn. */
    final int pubCdnSwitch;
    final String agoRtmpCdn;

    int localUid;
    int localTxQuality;
    int localRxQuality;
    final Map<Integer, Integer> remoteUids = new ConcurrentHashMap<>();
    final Map<Integer, CCStreamQuality> remoteQualities = new ConcurrentHashMap<>();

    private final AgoraEventBroadcaster broadcaster;
    private final List<Integer> transcodingUids = new ArrayList<>();
    /** CDN push URL -> whether the mixed (transcoded) stream is pushed there. */
    private final Map<String, Boolean> publishUrls = new LinkedHashMap<>();

    public AgoraLiveManager(Context context, int role, int agoraUid, int pubCdnSwitch, String agoRtmpCdn,
                            LiveManagerListener listener) {
        this.role = role;
        this.agoraUid = agoraUid;
        this.pubCdnSwitch = pubCdnSwitch;
        this.agoRtmpCdn = agoRtmpCdn;
        this.liveManagerListener = listener;
        AgoraChannelConfig config = new AgoraChannelConfig();
        config.mClientRole = role;
        config.mUid = agoraUid;
        broadcaster = new AgoraEventBroadcaster(context, config);
        broadcaster.addListener(new AgoraLiveManagerEventHandler(this));
    }

    /** The per-uid quality record, created on first use and shared by all stats callbacks. */
    CCStreamQuality getStreamQuality(int uid) {
        CCStreamQuality quality = remoteQualities.get(uid);
        if (quality == null) {
            quality = new CCStreamQuality();
            remoteQualities.put(uid, quality);
        }
        return quality;
    }

    /**
     * Engine network quality (0 unknown, 1 excellent, 2 good, 3 poor, 4 bad, 5 very bad, 6 down)
     * to the room's three levels: 0 good (1-2), 1 poor (3), 2 bad (4-6); unknown counts as good.
     */
    int convertNetworkQuality(int quality) {
        if (quality <= 2) {
            return 0;
        }
        return quality == 3 ? 1 : 2;
    }

    /** Rebuilds the CDN mix: the local uid first, then the tracked remote uids in order. */
    void updateTranscoding() {
        synchronized (transcodingUids) {
            transcodingUids.clear();
            transcodingUids.add(localUid);
            transcodingUids.addAll(new TreeSet<>(remoteUids.keySet()));
        }
    }

    /** Adds url to the CDN push targets; a null or empty url is ignored. */
    void addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) {
            return;
        }
        synchronized (publishUrls) {
            publishUrls.put(url, transcodingEnabled);
        }
    }
}
