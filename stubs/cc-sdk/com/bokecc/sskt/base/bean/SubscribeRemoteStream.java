// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.bean.SubscribeRemoteStream, a stream of the room together with its user and what that user is allowed.
package com.bokecc.sskt.base.bean;

import com.bokecc.stream.bean.CCStream;

/** userRole: 0 and 4 are shown first, 1 = a talker (student on the mic), 3 keeps the room-wide audio rule. */
public class SubscribeRemoteStream {
    private String userId;
    private String userName;
    private int userRole;
    private boolean allowAudio;
    private boolean allowVideo;
    private boolean allowDraw;
    private boolean lock;
    private boolean setupTeacher;
    private CCStream remoteStream;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public boolean isAllowAudio() {
        return allowAudio;
    }

    public void setAllowAudio(boolean allowAudio) {
        this.allowAudio = allowAudio;
    }

    public boolean isAllowVideo() {
        return allowVideo;
    }

    public void setAllowVideo(boolean allowVideo) {
        this.allowVideo = allowVideo;
    }

    public boolean isAllowDraw() {
        return allowDraw;
    }

    public void setAllowDraw(boolean allowDraw) {
        this.allowDraw = allowDraw;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public boolean isSetupTeacher() {
        return setupTeacher;
    }

    public void setSetupTeacher(boolean setupTeacher) {
        this.setupTeacher = setupTeacher;
    }

    public CCStream getRemoteStream() {
        return remoteStream;
    }

    public void setRemoteStream(CCStream remoteStream) {
        this.remoteStream = remoteStream;
    }

    /** Stops rendering the stream: its view is let go. */
    public void detach() {
        if (remoteStream != null) {
            remoteStream.setSurfaceView(null);
        }
    }

}
