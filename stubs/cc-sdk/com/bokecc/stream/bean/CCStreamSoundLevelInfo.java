// Stand-in for the CC classroom SDK (not served): com.bokecc.stream.bean.CCStreamSoundLevelInfo,
// the sound level of one user (empty userId = the local capture).
package com.bokecc.stream.bean;

public class CCStreamSoundLevelInfo {
    private String userId;
    private float soundLevel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 0 to 100. */
    public float getSoundLevel() {
        return soundLevel;
    }

    public void setSoundLevel(float soundLevel) {
        this.soundLevel = soundLevel;
    }
}
