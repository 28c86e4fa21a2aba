// Stand-in for the CC classroom SDK's chat library (not served): com.example.ccchatlibrary.CCChatManager,
// the chat of a small class. Sending and fetching the history need the room; they fail, on the
// main thread, while CCAtlasClient is in no room, which is always the case here (no CC classroom
// service is reachable from this machine).
package com.example.ccchatlibrary;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.ChatMsg;
import com.bokecc.sskt.base.bean.ChatMsgHistory;

public class CCChatManager {

    /** A chat message arrives (from, message, whether it is this user's own), or sending failed. */
    public interface OnChatListener {
        void onReceived(CCUser from, ChatMsg msg, boolean isSelf);

        void onError(String errMsg);
    }

    /** The teacher gags the whole room, or one user (by userId). */
    public interface OnGagListener {
        void onChatGagAll(boolean isGag);

        void onChatGagOne(String userId, boolean isGag);
    }

    private static CCChatManager instance;

    private boolean gag;
    private boolean roomGag;
    private OnChatListener chatListener;
    private OnGagListener gagListener;

    public static synchronized CCChatManager getInstance() {
        if (instance == null) {
            instance = new CCChatManager();
        }
        return instance;
    }

    /** Whether this user is gagged. */
    public boolean isGag() {
        return gag;
    }

    /** Whether the whole room is gagged. */
    public boolean isRoomGag() {
        return roomGag;
    }

    public void setOnChatListener(OnChatListener listener) {
        chatListener = listener;
    }

    public void setOnGagListener(OnGagListener listener) {
        gagListener = listener;
    }

    public void getChatHistory(CCChatCallBack<ChatMsgHistory> callBack) {
        if (callBack != null) {
            Tools.postToMain(() -> callBack.onFailure(notInRoom("fetch the chat history")));
        }
    }

    /** Sends msg to the room; the chat listener hears onError when it can't be sent. */
    public void sendMsg(String msg) {
        final OnChatListener l = chatListener;
        if (l != null) {
            Tools.postToMain(() -> l.onError(notInRoom("send \"" + msg + "\"")));
        }
    }

    private static String notInRoom(String what) {
        String why = CCAtlasClient.getInstance().getInteractBean() == null
            ? "not in a room (no CC classroom service is reachable from this machine)"
            : "no CC chat service is reachable from this machine";
        return "Cannot " + what + ": " + why;
    }
}
