// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo, a private message to this viewer.
package com.bokecc.sdk.mobile.live.pojo;

public class PrivateChatInfo {
    private String fromUserName;
    private String msg;

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
