// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.pojo.LoginSub, the result of
// a successful login in one object (the one-argument onLogin form of the login listeners).
package com.bokecc.sdk.mobile.live.pojo;

public class LoginSub {
    private final TemplateInfo templateInfo;
    private final RoomInfo roomInfo;

    public LoginSub(TemplateInfo templateInfo, RoomInfo roomInfo) {
        this.templateInfo = templateInfo;
        this.roomInfo = roomInfo;
    }

    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }
}
