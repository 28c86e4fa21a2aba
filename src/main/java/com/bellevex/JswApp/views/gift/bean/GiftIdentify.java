package com.bellevex.JswApp.views.gift.bean;

/**
 * A gift shown by RewardLayout. Gifts from the same sender of the same kind add up into one combo;
 * a combo stays on screen getTheGiftStay() ms after its latest gift.
 */
public interface GiftIdentify {
    int getTheGiftId();

    String getTheUserId();

    int getTheGiftCount();

    void setTheGiftCount(int count);

    int getTheSendGiftSize();

    long getTheGiftStay();

    long getTheLatestRefreshTime();

    void setTheLatestRefreshTime(long time);
}
