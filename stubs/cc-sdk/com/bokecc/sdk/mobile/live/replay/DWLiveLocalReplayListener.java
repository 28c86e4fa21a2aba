// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.replay.DWLiveLocalReplayListener,
// what the offline replay of a downloaded class reports.
package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

public interface DWLiveLocalReplayListener {
    void onInfo(TemplateInfo templateInfo, RoomInfo roomInfo);

    void onInitFinished();

    void onChatMessage(TreeSet<ReplayChatMsg> msgs);

    void onQuestionAnswer(TreeSet<ReplayQAMsg> msgs);

    void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> msgs);

    void onPageInfoList(ArrayList<ReplayPageInfo> pageInfos);

    void onPageChange(String docId, String pageId, int currentStep, int totalStep);

    void onException(DWLiveException exception);
}
