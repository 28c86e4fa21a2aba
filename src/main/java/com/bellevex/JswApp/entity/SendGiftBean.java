package com.bellevex.JswApp.entity;

import com.bellevex.JswApp.views.gift.bean.GiftIdentify;

/**
 * A gift sent in a live room: who sent it (id, name, avatar), which gift (id, name, picture) and
 * how long its combo stays on screen. Each send counts one; RewardLayout adds combos up in
 * theGiftCount. isCheck marks it chosen in the gift window.
 */
public class SendGiftBean implements GiftIdentify, Cloneable {
    private final String theUserId;
    private final int theGiftId;
    private final String userName;
    private final String giftName;
    private final int giftImg;
    private final long theGiftStay;
    private final String userImg;
    private int theGiftCount;
    private int theSendGiftSize = 1;
    private long theLatestRefreshTime;
    private boolean isCheck;

    public SendGiftBean(String theUserId, int theGiftId, String userName, String giftName, int giftImg,
                        long theGiftStay, String userImg) {
        this.theUserId = theUserId;
        this.theGiftId = theGiftId;
        this.userName = userName;
        this.giftName = giftName;
        this.giftImg = giftImg;
        this.theGiftStay = theGiftStay;
        this.userImg = userImg;
    }

    @Override public int getTheGiftId() { return theGiftId; }
    @Override public String getTheUserId() { return theUserId; }
    @Override public int getTheGiftCount() { return theGiftCount; }
    @Override public void setTheGiftCount(int count) { theGiftCount = count; }
    @Override public int getTheSendGiftSize() { return theSendGiftSize; }
    @Override public long getTheGiftStay() { return theGiftStay; }
    @Override public long getTheLatestRefreshTime() { return theLatestRefreshTime; }
    @Override public void setTheLatestRefreshTime(long time) { theLatestRefreshTime = time; }

    public String getUserName() { return userName; }
    public String getGiftName() { return giftName; }
    public int getGiftImg() { return giftImg; }
    public String getUserImg() { return userImg; }
    public boolean isCheck() { return isCheck; }
    public void setCheck(boolean check) { isCheck = check; }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
