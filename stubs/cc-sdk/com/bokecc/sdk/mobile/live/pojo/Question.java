// Stand-in for the CC live SDK (not served): com.bokecc.sdk.mobile.live.pojo.Question, a question a viewer asks in a live room.
package com.bokecc.sdk.mobile.live.pojo;

public class Question {
    private String questionUserId;
    private String questionUserName;
    private String userAvatar;
    private String content;

    public String getQuestionUserId() {
        return questionUserId;
    }

    public void setQuestionUserId(String questionUserId) {
        this.questionUserId = questionUserId;
    }

    public String getQuestionUserName() {
        return questionUserName;
    }

    public void setQuestionUserName(String questionUserName) {
        this.questionUserName = questionUserName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
