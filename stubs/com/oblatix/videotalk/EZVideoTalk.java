// Stand-in for the video-talk engine: no camera, codec or network; a call creates (role 0) or joins a room, shows the
// other side's first frame and reports a refusal or no-answer reason (50101/50102) as its result.
package com.oblatix.videotalk;

import android.content.Context;
import android.view.Surface;
import android.view.View;

import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;

public class EZVideoTalk {
    private static int nextRoom = 1000;
    private EZMessageCallBack listener;
    private int roomId;
    private VideoConfiguration videoConfiguration;

    public EZVideoTalk(View localView, Context context) {
    }

    public void setCameraConfiguration(CameraConfiguration c) {
    }

    public void setVideoConfiguration(VideoConfiguration c) {
        videoConfiguration = c;
    }

    public void setOnTalkStatusChangeListener(EZMessageCallBack l) {
        listener = l;
    }

    public void switchCamera() {
    }

    public void refreshWindow() {
    }

    public void setDisplay(Surface surface) {
    }

    public void setLogPrintEnable(boolean print) {
    }

    public void start(JNAApi.EZ_TALK_PARAM p) {
        EZMessageCallBack l = listener;
        if (l == null) return;
        if (p.m_iReason != 0) {
            l.onResult(p.m_iReason);
            return;
        }
        if (p.m_iCltRole == 0) {
            roomId = nextRoom++;
            l.onRoomCreated(roomId);
        } else {
            roomId = p.m_iRoomId;
            l.onJoinRoom(roomId);
        }
        l.onFirstFrameDisplayed(videoConfiguration.width, videoConfiguration.height);
    }

    public void stop() {
        if (listener != null) listener.onQuitRoom(roomId);
    }

    public void release() {
    }
}
