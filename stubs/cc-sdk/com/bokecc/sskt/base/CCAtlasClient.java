// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.CCAtlasClient, a student's side
// of a small interactive class (join, streams, publishing the own camera, leave). No CC classroom
// service is reachable from this machine: a join is answered, on the main thread, with a failure
// that says so, and requests that need the room fail the same way. Local things (renderers, the
// local stream's settings, listeners) are kept as the real SDK keeps them.
package com.bokecc.sskt.base;

import android.content.Context;
import android.view.SurfaceView;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnClassStatusListener;
import com.bokecc.sskt.base.callback.OnMediaListener;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.sskt.base.common.exception.StreamException;
import com.bokecc.stream.bean.CCStream;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CCAtlasClient {
    public static final int MEDIA_MODE_AUDIO = 0;
    public static final int MEDIA_MODE_BOTH = 1;

    public static final int ERROR_JOIN_PARAMS = 1000;
    public static final int ERROR_NO_SERVICE = 1001;
    public static final int ERROR_NOT_IN_ROOM = 1002;
    public static final int ERROR_NOT_PUBLISHED = 1003;

    /** The teacher controls a user's video (for example puts it in the main area). */
    public interface OnVideoControlListener {
        void onVideoControl(String userId, String type);
    }

    /** The teacher starts, changes or closes an intercut (inserted) audio or video; JSON with "handler". */
    public interface OnInterludeMediaListener {
        void onInterludeMedia(JSONObject media);
    }

    /** The room's current position in an intercut media, to keep local playback in step. */
    public interface OnMediaSyncListener {
        void onMediaSync(JSONObject sync);
    }

    private static CCAtlasClient instance;

    // The room; filled by a successful join, which needs the CC service.
    private CCInteractBean interactBean;
    private String userId;
    private String userIdInPusher;
    private String liveTime;
    private boolean roomLive;
    private final List<SubscribeRemoteStream> subscribeRemoteStreams = new CopyOnWriteArrayList<>();
    private final List<CCUser> userList = new CopyOnWriteArrayList<>();

    private boolean autoSubscribe;
    private final Set<String> subscribedStreamIds = new HashSet<>();
    private final Set<String> audioPausedStreamIds = new HashSet<>();

    // The local stream.
    private final List<SurfaceView> initialisedSurfaces = new ArrayList<>();
    private final List<SurfaceView> surfaceViewList = new ArrayList<>();
    private int localMediaMode = MEDIA_MODE_BOTH;
    private boolean frontCamera = true;
    private boolean portrait = true;
    private boolean localStreamCreated;
    private boolean published;
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;

    private OnClassStatusListener classStatusListener;
    private OnNotifyStreamListener notifyStreamListener;
    private OnMediaListener mediaListener;
    private OnVideoControlListener videoControlListener;
    private OnInterludeMediaListener interludeMediaListener;
    private OnMediaSyncListener mediaSyncListener;

    public static synchronized CCAtlasClient getInstance() {
        if (instance == null) {
            instance = new CCAtlasClient();
        }
        return instance;
    }

    /**
     * Joins room roomId with the session the app's server created, as userAccount in area
     * areaCode. All three ids are required; the answer is that no classroom service can be reached.
     */
    public void join(String roomId, String sessionId, String userAccount, String areaCode, boolean autoPublish,
                     CCAtlasCallBack<CCInteractBean> callBack) {
        if (isEmpty(roomId) || isEmpty(sessionId) || isEmpty(userAccount)) {
            fail(callBack, ERROR_JOIN_PARAMS, "roomId, sessionId and userAccount are required to join a room");
            return;
        }
        fail(callBack, ERROR_NO_SERVICE, "Cannot join room " + roomId + " (area " + areaCode
            + "): no CC classroom service is reachable from this machine");
    }

    public boolean isRoomLive() {
        return roomLive;
    }

    public CCInteractBean getInteractBean() {
        return interactBean;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIdInPusher() {
        return userIdInPusher;
    }

    /** When the class went live, epoch ms as text; null while not live. */
    public String getLiveTime() {
        return liveTime;
    }

    public List<CCUser> getUserList() {
        return userList;
    }

    public List<SubscribeRemoteStream> getSubscribeRemoteStreams() {
        return subscribeRemoteStreams;
    }

    /** From now on remote streams are announced; those already in the room are announced at once. */
    public void setSubscribeRemoteStreams() {
        autoSubscribe = true;
        final OnNotifyStreamListener l = notifyStreamListener;
        if (l == null) {
            return;
        }
        for (final SubscribeRemoteStream stream : subscribeRemoteStreams) {
            Tools.postToMain(() -> l.onStreamAllowSub(stream));
        }
    }

    /** Prepares view for drawing video into. */
    public void initSurfaceContext(SurfaceView view) {
        if (view != null && !initialisedSurfaces.contains(view)) {
            initialisedSurfaces.add(view);
        }
    }

    public void SubscribeStream(CCStream stream, int quality, CCAtlasCallBack<CCStream> callBack) throws StreamException {
        if (stream == null) {
            throw new StreamException("No stream to subscribe");
        }
        if (interactBean == null) {
            fail(callBack, ERROR_NOT_IN_ROOM, "Cannot subscribe stream " + stream.getStreamId() + ": not in a room");
            return;
        }
        subscribedStreamIds.add(stream.getStreamId());
        Tools.postToMain(() -> callBack.onSuccess(stream));
    }

    public void unSubscribeStream(CCStream stream, CCAtlasCallBack<Void> callBack) throws StreamException {
        if (stream == null) {
            throw new StreamException("No stream to unsubscribe");
        }
        subscribedStreamIds.remove(stream.getStreamId());
        audioPausedStreamIds.remove(stream.getStreamId());
        succeed(callBack);
    }

    /** Stops playing the sound of stream (its video goes on). */
    public void pauseAudio(CCStream stream, CCAtlasCallBack<Void> callBack) {
        if (stream == null) {
            fail(callBack, ERROR_NOT_IN_ROOM, "No stream to pause");
            return;
        }
        audioPausedStreamIds.add(stream.getStreamId());
        succeed(callBack);
    }

    public void setCameraType(boolean front) {
        frontCamera = front;
    }

    public void setAppOrientation(boolean portrait) {
        this.portrait = portrait;
    }

    /** The room's media mode once joined; before that, the local stream's. */
    public int getMediaMode() {
        return interactBean != null ? interactBean.getMediaMode() : localMediaMode;
    }

    /** Creates the local stream (camera and microphone, or microphone only for MEDIA_MODE_AUDIO). */
    public void createLocalStream(Context context, int mediaMode, boolean frontCamera) {
        localMediaMode = mediaMode;
        this.frontCamera = frontCamera;
        localStreamCreated = true;
        surfaceViewList.clear();
    }

    /** Shows the local camera in view; the views showing it are listed by getSurfaceViewList. */
    public void attachLocalCameraStram(SurfaceView view) {
        if (!localStreamCreated || view == null) {
            return;
        }
        initSurfaceContext(view);
        if (!surfaceViewList.contains(view)) {
            surfaceViewList.add(view);
        }
    }

    public List<SurfaceView> getSurfaceViewList() {
        return surfaceViewList;
    }

    /** Publishes the local stream to the room. */
    public void publish(CCAtlasCallBack<Void> callBack) {
        if (interactBean == null) {
            fail(callBack, ERROR_NOT_IN_ROOM, "Cannot publish: not in a room");
            return;
        }
        published = true;
        succeed(callBack);
    }

    public void unpublish(CCAtlasCallBack<Void> callBack) {
        if (!published) {
            fail(callBack, ERROR_NOT_PUBLISHED, "Nothing is published");
            return;
        }
        published = false;
        succeed(callBack);
    }

    public void enableAudio(boolean enable) {
        audioEnabled = enable;
    }

    public void disableAudio(boolean disable) {
        audioEnabled = !disable;
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    /** Leaves the room: room state, subscriptions and the local stream are dropped. Always succeeds. */
    public void leave(CCAtlasCallBack<Void> callBack) {
        interactBean = null;
        userId = null;
        userIdInPusher = null;
        liveTime = null;
        roomLive = false;
        subscribeRemoteStreams.clear();
        userList.clear();
        autoSubscribe = false;
        subscribedStreamIds.clear();
        audioPausedStreamIds.clear();
        surfaceViewList.clear();
        localStreamCreated = false;
        published = false;
        succeed(callBack);
    }

    public void setOnClassStatusListener(OnClassStatusListener listener) {
        classStatusListener = listener;
    }

    public void setOnNotifyStreamListener(OnNotifyStreamListener listener) {
        notifyStreamListener = listener;
    }

    public void setOnMediaListener(OnMediaListener listener) {
        mediaListener = listener;
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        videoControlListener = listener;
    }

    public void setOnInterludeMediaListener(OnInterludeMediaListener listener) {
        interludeMediaListener = listener;
    }

    public void setOnMediaSyncListener(OnMediaSyncListener listener) {
        mediaSyncListener = listener;
    }

    private static <T> void succeed(CCAtlasCallBack<T> callBack) {
        if (callBack != null) {
            Tools.postToMain(() -> callBack.onSuccess(null));
        }
    }

    private static <T> void fail(CCAtlasCallBack<T> callBack, int code, String msg) {
        if (callBack != null) {
            Tools.postToMain(() -> callBack.onFailure(code, msg));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
