// Stand-in for the video-talk engine's status callback.
package com.oblatix.videotalk;

public interface EZMessageCallBack {
    void onRoomCreated(int roomId);
    void onJoinRoom(int roomId);
    void onQuitRoom(int roomId);
    void onFirstFrameDisplayed(int width, int height);
    void onOtherRefused();
    void onOtherHangedUp();
    void onOtherNoneAnswered();
    void onRcvLucidMsg(String msg);
    void onBadNet(int timeCount);
    void onBadNetStatistics(double lostRate);
    void onResult(int code);
}
