/*
 * PLAYBACK gives the playback implementation; any other value, null included, gives the preview
 * one.
 */
package com.oblatix.sdk.streamctrl.impl;

/**
 * 按业务类型创建流控实现
 */
public class StreamControlImplFactory {
    public static StreamControlImplAbstract createBy(BusinessTypeEnum type, String deviceSerial, int cameraNo) {
        if (type == BusinessTypeEnum.PLAYBACK) {
            return new StreamControlImplForPlayback(deviceSerial, cameraNo);
        }
        return new StreamControlImplForPreview(deviceSerial, cameraNo);
    }
}
