/*
 * Live-view stream control. start commits a task that creates the client, sets the inherited
 * callback and starts preview, and it skips the last two when creation fails. stop halts the
 * monitor at once and destroys the client in a committed task, then zeroes the handle.
 */
package com.oblatix.sdk.streamctrl.impl;

import com.oblatix.sdk.streamctrl.StreamCtrlNativeApi;

/**
 * 预览流控实现
 */
public class StreamControlImplForPreview extends StreamControlImplAbstract {

    public StreamControlImplForPreview(String deviceSerial, int cameraNo) {
        super(BusinessTypeEnum.PREVIEW, deviceSerial, cameraNo);
    }

    @Override
    public void start() {
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                if (createStreamClient(mParamHelper.getInitParam())) {
                    StreamCtrlNativeApi.setCallback(mStreamClientHandle, mStreamCallback);
                    StreamCtrlNativeApi.startPreview(mStreamClientHandle);
                }
            }
        });
    }

    @Override
    public void stop() {
        mStreamMonitor.stop();
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                StreamCtrlNativeApi.destroyClient(mStreamClientHandle);
                mStreamClientHandle = 0;
            }
        });
    }
}
