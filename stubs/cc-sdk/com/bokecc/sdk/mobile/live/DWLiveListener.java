// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.DWLiveListener, the events a
// live room sends to its viewer (registered with DWLive.setDWLivePlayParams).
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.BanChatBroadcast;
import com.bokecc.sdk.mobile.live.pojo.BroadCastAction;
import com.bokecc.sdk.mobile.live.pojo.BroadCastMsg;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.LiveQualityInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeRankInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.PracticeSubmitResultInfo;
import com.bokecc.sdk.mobile.live.pojo.PrivateChatInfo;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireInfo;
import com.bokecc.sdk.mobile.live.pojo.QuestionnaireStatisInfo;
import com.bokecc.sdk.mobile.live.pojo.SettingInfo;
import com.bokecc.sdk.mobile.live.pojo.TeacherInfo;
import com.bokecc.sdk.mobile.live.pojo.UserRedminAction;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DWLiveListener {

    /** The playback lines of the stream and the one in use. Overriders may call super. */
    public void onHDReceivedVideoQuality(List<LiveQualityInfo> qualityInfos, LiveQualityInfo currentQuality) {
    }

    public abstract void onHistoryQuestionAnswer(List<Question> questions, List<Answer> answers);

    public abstract void onQuestion(Question question);

    public abstract void onPublishQuestion(String questionId);

    public abstract void onAnswer(Answer answer);

    public abstract void onPublicChatMessage(ChatMessage msg);

    public abstract void onSilenceUserChatMessage(ChatMessage msg);

    public abstract void onHistoryChatMessage(ArrayList<ChatMessage> msgs);

    public abstract void onChatMessageStatus(String msgStatusJson);

    public abstract void onPrivateChat(PrivateChatInfo info);

    public abstract void onPrivateChatSelf(PrivateChatInfo info);

    public abstract void onCustomMessage(String msg);

    /** mode 1 = this viewer only, any other value = the whole room. */
    public abstract void onBanChat(int mode);

    public abstract void onUnBanChat(int mode);

    public abstract void HDBanChatBroadcastWithData(BanChatBroadcast broadcast);

    public abstract void onBanDeleteChat(String viewerId);

    public abstract void onAnnouncement(boolean isRemove, String announcement);

    public abstract void onBroadcastMsg(String msg);

    public abstract void onBroadcastMsg(BroadCastMsg msg);

    public abstract void onBroadcastMsgAction(BroadCastAction action);

    public abstract void onHistoryBroadcastMsg(ArrayList<BroadCastMsg> msgs);

    public abstract void onInformation(String msg);

    public abstract void onNotification(String msg);

    public abstract void HDUserRemindWithAction(UserRedminAction action);

    public abstract void onLiveStatus(DWLive.PlayStatus status);

    public abstract void onStreamStart();

    public abstract void onStreamEnd(boolean isNormal);

    public abstract void onBanStream(String reason);

    public abstract void onUnbanStream();

    public abstract void onSwitchSource(String source);

    public abstract void onSwitchVideoDoc(boolean isVideoMain);

    public abstract void isPlayedBack(boolean isPlayedBack);

    public abstract void onLivePlayedTime(int playedTime);

    public abstract void onLivePlayedTimeException(java.lang.Exception exception);

    public abstract void onUserCountMessage(int count);

    public abstract void onOnlineTeachers(List<TeacherInfo> teachers);

    /** codes 10 and 20: the account is watching elsewhere. */
    public abstract void onKickOut(int type);

    public abstract void onInitFinished();

    public abstract void onException(DWLiveException exception);

    public abstract void onRoomSettingInfo(SettingInfo info);

    public abstract void onStatisticsParams(Map<String, String> params);

    public abstract void onPageChange(String docId, String docName, int width, int height, int pageNum, int docTotalPage);

    public abstract void onRollCall(int duration);

    public abstract void onStartLottery(String lotteryId);

    public abstract void onLotteryResult(boolean isWinner, String lotteryCode, String lotteryId, String winnerName);

    public abstract void onStopLottery(String lotteryId);

    public abstract void onPrizeSend(int type, String viewerId, String viewerName);

    public abstract void onVoteStart(int voteCount, int voteType);

    public abstract void onVoteStop();

    public abstract void onVoteResult(JSONObject result);

    public abstract void onQuestionnairePublish(QuestionnaireInfo info);

    public abstract void onQuestionnaireStop(String questionnaireId);

    public abstract void onQuestionnaireStatis(QuestionnaireStatisInfo info);

    public abstract void onExeternalQuestionnairePublish(String title, String externalUrl);

    public abstract void onPracticePublish(PracticeInfo info);

    public abstract void onPracticeSubmitResult(PracticeSubmitResultInfo info);

    public abstract void onPracticStatis(PracticeStatisInfo info);

    public abstract void onPracticRanking(PracticeRankInfo info);

    public abstract void onPracticeStop(String practiceId);

    public abstract void onPracticeClose(String practiceId);
}
