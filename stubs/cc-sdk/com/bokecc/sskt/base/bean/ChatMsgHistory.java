// Stand-in for the CC classroom SDK (not served): com.bokecc.sskt.base.bean.ChatMsgHistory, the chat of a room so far.
package com.bokecc.sskt.base.bean;

import java.util.List;

public class ChatMsgHistory {
    private List<ChatPublic> chatHistoryData;

    public List<ChatPublic> getChatHistoryData() {
        return chatHistoryData;
    }

    public void setChatHistoryData(List<ChatPublic> chatHistoryData) {
        this.chatHistoryData = chatHistoryData;
    }

}
