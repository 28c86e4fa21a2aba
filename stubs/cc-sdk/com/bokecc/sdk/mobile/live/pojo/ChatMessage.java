// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.pojo.ChatMessage, one chat line of a live room.
package com.bokecc.sdk.mobile.live.pojo;

/** status "0" = shown to viewers; groupId empty or null = sent to every group; userCustomMark set on gift lines. */
public class ChatMessage {
    private String userId;
    private String userName;
    private String userRole;
    private String avatar;
    private String message;
    private String groupId;
    private String status;
    private String userCustomMark;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

}
