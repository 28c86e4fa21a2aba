// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.bean.CCInteractBean, the room a join answered with.
package com.bokecc.sskt.base.bean;

import org.json.JSONObject;

/** mediaMode 0 = audio only, 1 = audio and video. audio/video: the intercut (inserted) media of the room, JSON with status ("1" = open), src and current_time (seconds); null when none. */
public class CCInteractBean {
    private String userName;
    private int mediaMode;
    private boolean allAllowAudio;
    private boolean lock;
    private int talkerOpenAudio;
    private UserSetting userSetting;
    private JSONObject audio;
    private JSONObject video;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getMediaMode() {
        return mediaMode;
    }

    public void setMediaMode(int mediaMode) {
        this.mediaMode = mediaMode;
    }

    public boolean isAllAllowAudio() {
        return allAllowAudio;
    }

    public void setAllAllowAudio(boolean allAllowAudio) {
        this.allAllowAudio = allAllowAudio;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getTalkerOpenAudio() {
        return talkerOpenAudio;
    }

    public void setTalkerOpenAudio(int talkerOpenAudio) {
        this.talkerOpenAudio = talkerOpenAudio;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    public void setUserSetting(UserSetting userSetting) {
        this.userSetting = userSetting;
    }

    public JSONObject getAudio() {
        return audio;
    }

    public void setAudio(JSONObject audio) {
        this.audio = audio;
    }

    public JSONObject getVideo() {
        return video;
    }

    public void setVideo(JSONObject video) {
        this.video = video;
    }

    /** Whether an intercut audio or video is going on in the room. */
    public boolean hasMedia() {
        return audio != null || video != null;
    }

}
