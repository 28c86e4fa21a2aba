// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.bean.UserSetting, what one user of a room is allowed.
package com.bokecc.sskt.base.bean;

public class UserSetting {
    private boolean allowAudio;
    private boolean allowVideo;
    private boolean allowDraw;
    private boolean setupTeacher;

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

    public boolean isSetupTeacher() {
        return setupTeacher;
    }

    public void setSetupTeacher(boolean setupTeacher) {
        this.setupTeacher = setupTeacher;
    }

}
