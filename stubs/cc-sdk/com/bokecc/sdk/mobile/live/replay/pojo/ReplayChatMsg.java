// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg, one chat line of a recorded class.
package com.bokecc.sdk.mobile.live.replay.pojo;

/** time: seconds from the start of the recording; status "0" = shown to viewers; userCustomMark set on gift lines. */
public class ReplayChatMsg implements Comparable<ReplayChatMsg> {
    private int time;
    private String userName;
    private String userRole;
    private String avatar;
    private String content;
    private String status;
    private String userCustomMark;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserCustomMark() {
        return userCustomMark;
    }

    public void setUserCustomMark(String userCustomMark) {
        this.userCustomMark = userCustomMark;
    }

    /** Replay chat is kept in a TreeSet, ordered by time; equal times fall back to the text. */
    @Override
    public int compareTo(ReplayChatMsg other) {
        int byTime = Integer.compare(time, other.time);
        if (byTime != 0) {
            return byTime;
        }
        return String.valueOf(content).compareTo(String.valueOf(other.content));
    }

}
