/*
 * Call events: room creation, connection with picture size, the other side refusing, hanging up or
 * not answering, text messages and bad-network reports.
 */
package com.oblatix.sdk.videotalk;

/**
 * 视频通话消息回调
 */
public interface EvcMsgCallback {
    void onMessage(int code, String desc);

    void onRoomCreated(int roomId);

    void onCallEstablished(int width, int height);

    void onOtherRefused();

    void onOtherHangedUp();

    void onOtherNoneAnswered();

    void onRcvLucidMsg(String msg);

    void onBadNet(int timeCount);

    void onBadNetStatistics(double lostRate);
}
