// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.bean.ChatMsg, the text of one chat message.
package com.bokecc.sskt.base.bean;

public class ChatMsg {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
