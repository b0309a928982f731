/*
 * Playback stream control. setPlaybackParam stores the time range, and start, seek,
 * setPlaybackRate and stop each hand a Runnable to commitTaskWithCheckThreadStatus that calls the
 * native API with the inherited mStreamClientHandle. The client is created and started inside
 * start's task, and destroyed inside stop's.
 */
package com.oblatix.sdk.streamctrl.impl;

import com.oblatix.sdk.streamctrl.StreamCtrlNativeApi;
import com.videogo.openapi.EZConstants;
import com.videogo.util.LogUtil;

import java.util.Calendar;

/**
 * 回放流控实现
 */
public class StreamControlImplForPlayback extends StreamControlImplAbstract {

    /**
     * The range is read when start's task runs, so setPlaybackParam has to come before start.
     */
    private Calendar mStartTime;
    private Calendar mStopTime;

    public StreamControlImplForPlayback(String deviceSerial, int cameraNo) {
        super(BusinessTypeEnum.PLAYBACK, deviceSerial, cameraNo);
    }

    public void setPlaybackParam(Calendar startTime, Calendar stopTime) {
        mStartTime = startTime;
        mStopTime = stopTime;
    }

    public void setPlaybackRate(final EZConstants.EZPlaybackRate rate, String currentTimeOfOSD) {
        // currentTimeOfOSD is only logged; the native call receives nothing but the rate's speed.
        LogUtil.i("StreamControlImplForPlayback", "rate " + rate + " at " + currentTimeOfOSD);
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                StreamCtrlNativeApi.setPlaybackRate(mStreamClientHandle, rate.getSpeed());
            }
        });
    }

    public void seek(final Calendar targetTime) {
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                // The Runnable holds the same Calendar object it was given, so changing it before
                // the task runs changes the target.
                StreamCtrlNativeApi.seekPlayback(mStreamClientHandle, targetTime);
            }
        });
    }

    @Override
    public void start() {
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                // When createStreamClient returns false, neither the callback nor playback is set.
                if (createStreamClient(mParamHelper.getInitParam())) {
                    StreamCtrlNativeApi.setCallback(mStreamClientHandle, mStreamCallback);
                    StreamCtrlNativeApi.startPlayback(mStreamClientHandle, mStartTime, mStopTime);
                }
            }
        });
    }

    @Override
    public void stop() {
        // The monitor stops right away, not inside the committed task that destroys the client.
        mStreamMonitor.stop();
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                StreamCtrlNativeApi.destroyClient(mStreamClientHandle);
                // Zeroed so tasks that run afterwards pass 0 rather than the destroyed handle.
                mStreamClientHandle = 0;
            }
        });
    }
}
