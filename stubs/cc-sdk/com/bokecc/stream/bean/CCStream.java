// Stand-in for the CC classroom SDK (not served): com.bokecc.stream.bean.CCStream, one audio/video
// stream in a room with the flags the project sets and reads.
package com.bokecc.stream.bean;

import android.view.SurfaceView;

public class CCStream {
    private String streamId;
    private String userid;
    private Object userInfo;
    private boolean hasVideo;
    private boolean hasAudio;
    private boolean screenStream;
    private boolean hasImprove;
    private boolean interCutVideo;
    private boolean interCutAudio;
    private boolean remoteIsLocal;
    private SurfaceView surfaceView;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Object getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Object userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isScreenStream() {
        return screenStream;
    }

    public void setScreenStream(boolean screenStream) {
        this.screenStream = screenStream;
    }

    public boolean isHasImprove() {
        return hasImprove;
    }

    public void setHasImprove(boolean hasImprove) {
        this.hasImprove = hasImprove;
    }

    public boolean isInterCutVideo() {
        return interCutVideo;
    }

    public void setInterCutVideo(boolean interCutVideo) {
        this.interCutVideo = interCutVideo;
    }

    public boolean isInterCutAudio() {
        return interCutAudio;
    }

    public void setInterCutAudio(boolean interCutAudio) {
        this.interCutAudio = interCutAudio;
    }

    public boolean isRemoteIsLocal() {
        return remoteIsLocal;
    }

    public void setRemoteIsLocal(boolean remoteIsLocal) {
        this.remoteIsLocal = remoteIsLocal;
    }

    /** The view this stream renders into once subscribed; null while not rendered. */
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
}
