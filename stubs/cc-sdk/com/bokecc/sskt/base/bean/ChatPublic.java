// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.bean.ChatPublic, one public chat message: its sender and text.
package com.bokecc.sskt.base.bean;

public class ChatPublic {
    private CCUser from;
    private ChatMsg msg;

    public CCUser getFrom() {
        return from;
    }

    public void setFrom(CCUser from) {
        this.from = from;
    }

    public ChatMsg getMsg() {
        return msg;
    }

    public void setMsg(ChatMsg msg) {
        this.msg = msg;
    }

}
