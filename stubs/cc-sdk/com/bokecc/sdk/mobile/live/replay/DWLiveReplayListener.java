// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener,
// what the online replay of a recorded class reports: here only its chat lines.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;

import java.util.TreeSet;

public interface DWLiveReplayListener {
    /** The replay's chat lines, ordered by time. */
    void onChatMessage(TreeSet<ReplayChatMsg> msgs);
}
